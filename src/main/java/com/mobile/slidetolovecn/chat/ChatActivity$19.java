package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.util.DateUtil;

/**
 * Adds a local message of send type 5 for the partner.
 */
class ChatActivity$19 extends Handler
{
    final ChatActivity this$0;

    ChatActivity$19(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void handleMessage(Message message)
    {
        Chat chat = new Chat();
        chat.setMphoto(AppData.getInstance().getUser().getmPhoto());
        chat.setOwn_nick(AppData.getInstance().getUser().getMem_nick());
        chat.setDst_nick(this.this$0.user.getMem_nick());
        // The text comes from a formatted resource string with the partner's nickname filled in.
        chat.setContent(String.format(this.this$0.getString(R.string.common_view_28), new Object[] {this.this$0.user.getMem_nick()}));
        chat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
        chat.setMsg_type("1");
        chat.setSend_type("5");
        this.this$0.addChatMessage(chat);
    }
}
