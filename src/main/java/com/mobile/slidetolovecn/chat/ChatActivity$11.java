package com.mobile.slidetolovecn.chat;

import android.view.View;

/**
 * Send button; all the work happens in sendMsg.
 */
class ChatActivity$11 implements View.OnClickListener
{
    final ChatActivity this$0;

    ChatActivity$11(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void onClick(View view)
    {
        this.this$0.sendMsg();
    }
}
