package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Shared error handler: passes the failure message to showErrorDialog.
 */
class ChatActivity$18 extends Handler
{
    final ChatActivity this$0;

    ChatActivity$18(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void handleMessage(Message message)
    {
        this.this$0.showErrorDialog(message);
    }
}
