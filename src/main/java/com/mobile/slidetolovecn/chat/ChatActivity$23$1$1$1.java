package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;

import org.json.JSONObject;

/**
 * Shows the server's errmsg when there is one and continues to the video call once the dialog is
 * dismissed.
 */
class ChatActivity$23$1$1$1 extends Handler
{
    final ChatActivity$23$1$1 this$3;

    ChatActivity$23$1$1$1(ChatActivity$23$1$1 outer)
    {
        this.this$3 = outer;
    }

    public void handleMessage(Message message)
    {
        JSONObject json = ((JSONObject) message.obj);
        try {
            // If errmsg is absent or null, nothing happens here and getVideoCallSend is not
            // triggered.
            if (!json.isNull("errmsg")) {
                CommonAlertDialog dialog = new CommonAlertDialog(this.this$3.this$2.this$1.this$0, this.this$3.this$2.this$1.this$0.getString(R.string.app_name), json.getString("errmsg"), this.this$3.this$2.this$1.this$0.getString(R.string.dialog_button_2), this.this$3.this$2.this$1.this$0.getString(R.string.dialog_button_1));
                dialog.setOnDismissListener(new ChatActivity$23$1$1$1$1(this));
                dialog.setShowCancelBtn(false);
                dialog.show();
            }
        } catch (Exception e) {
            // JSON errors are only logged; no dialog appears.
            e.printStackTrace();
        }
    }
}
