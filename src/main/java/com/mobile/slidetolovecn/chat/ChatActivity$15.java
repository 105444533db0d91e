package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.util.DateUtil;

/**
 * Success handler for a text send: shows the sent message locally without waiting for the server
 * to echo it.
 */
class ChatActivity$15 extends Handler
{
    final ChatActivity this$0;
    final String val$messageText;

    ChatActivity$15(ChatActivity activity, String messageText)
    {
        this.this$0 = activity;
        this.val$messageText = messageText;
    }

    public void handleMessage(Message message)
    {
        Chat chat = new Chat();
        chat.setMphoto(AppData.getInstance().getUser().getmPhoto());
        chat.setOwn_nick(AppData.getInstance().getUser().getMem_nick());
        chat.setDst_nick(this.this$0.user.getMem_nick());
        chat.setContent(this.val$messageText);
        // The timestamp comes from the local clock, not from the server.
        chat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
        // Msg type 1 and send type 1 mark an outgoing text message.
        chat.setMsg_type("1");
        chat.setSend_type("1");
        this.this$0.addChatMessage(chat);
    }
}
