package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.model.Photo;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.DateUtil;

import org.json.JSONObject;

/**
 * Success handler for a photo upload: builds a local message of send type 3 that carries the
 * photo.
 */
class ChatActivity$17 extends Handler
{
    final ChatActivity this$0;
    final ImageFile val$imageFile;

    ChatActivity$17(ChatActivity activity, ImageFile imageFile)
    {
        this.this$0 = activity;
        this.val$imageFile = imageFile;
    }

    public void handleMessage(Message message)
    {
        JSONObject json = ((JSONObject) message.obj);
        try {
            // getString throws if photo_org is missing, in which case no message is added and the
            // failure is only logged.
            String photoOrg = json.getString("photo_org");
            Photo photo = new Photo();
            // Width and height are read from the local resized file, not from the uploaded image.
            photo.setPhoto_w(CommonUtil.getBitmapOfWidth(this.val$imageFile.getResizePath()));
            photo.setPhoto_h(CommonUtil.getBitmapOfHeight(this.val$imageFile.getResizePath()));
            photo.setPhoto_org(photoOrg);
            Chat chat = new Chat();
            chat.setMphoto(AppData.getInstance().getUser().getmPhoto());
            chat.setOwn_nick(AppData.getInstance().getUser().getMem_nick());
            chat.setDst_nick(this.this$0.user.getMem_nick());
            // The text is a formatted string holding the partner's nickname; the photo itself
            // travels in the Photo object.
            chat.setContent(String.format(this.this$0.getString(R.string.common_view_27), new Object[] {this.this$0.user.getMem_nick()}));
            chat.setPhoto(photo);
            chat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
            chat.setMsg_type("1");
            chat.setSend_type("3");
            this.this$0.addChatMessage(chat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
