package com.mobile.slidetolovecn.chat;

import android.app.ProgressDialog;
import android.content.Intent;

import com.mobile.slidetolovecn.ImageEditActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.util.CommonUtil;

import java.util.ArrayList;

/**
 * Turns a picked or captured image into a file path and opens the image editor with request code
 * 97.
 */
class ChatActivity$14 implements Runnable
{
    final ChatActivity this$0;
    final Intent val$datas;
    final ProgressDialog val$progressDialog;

    ChatActivity$14(ChatActivity activity, Intent datas, ProgressDialog progressDialog)
    {
        this.this$0 = activity;
        this.val$datas = datas;
        this.val$progressDialog = progressDialog;
    }

    public void run()
    {
        try {
            String path;
            // Picker results carry a data URI. A camera capture has none, so the saved capture URI
            // is used instead.
            if (this.val$datas != null && this.val$datas.getData() != null) {
                path = CommonUtil.getPath(this.this$0, this.val$datas.getData());
            } else {
                path = CommonUtil.getPath(this.this$0, this.this$0.mImageCaptureUri);
            }
            // If no path can be resolved, or anything throws, the same alert with only a confirm
            // button is shown.
            if (path == null) {
                CommonAlertDialog dialog = new CommonAlertDialog(this.this$0, this.this$0.getString(R.string.app_name), this.this$0.getString(R.string.dialog_view_56), this.this$0.getString(R.string.dialog_button_2), this.this$0.getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
            } else {
                ArrayList list = new ArrayList();
                ImageFile file = new ImageFile();
                file.setIsCheck(true);
                file.setOriginalPath(path);
                list.add(file);
                // The progress dialog is dismissed only on this success path; the failure paths
                // leave it as it is.
                this.val$progressDialog.dismiss();
                Intent intent = new Intent(this.this$0, ImageEditActivity.class);
                // The editor expects a list, even for a single image, and this one is marked as
                // checked.
                intent.putExtra("image", list);
                intent.putExtra("profile", false);
                this.this$0.startActivityForResult(intent, 97);
            }
        } catch (Exception e) {
            CommonAlertDialog errorDialog = new CommonAlertDialog(this.this$0, this.this$0.getString(R.string.app_name), this.this$0.getString(R.string.dialog_view_56), this.this$0.getString(R.string.dialog_button_2), this.this$0.getString(R.string.dialog_button_1));
            errorDialog.setShowCancelBtn(false);
            errorDialog.show();
            e.printStackTrace();
        }
    }
}
