package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Error handler: passes the failure message to showErrorDialog.
 */
class ChatActivity$20 extends Handler
{
    final ChatActivity this$0;

    ChatActivity$20(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void handleMessage(Message message)
    {
        this.this$0.showErrorDialog(message);
    }
}
