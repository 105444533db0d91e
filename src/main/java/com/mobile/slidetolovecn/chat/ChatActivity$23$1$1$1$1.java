package com.mobile.slidetolovecn.chat;

import android.content.DialogInterface;

/**
 * Dismissing the error alert still goes ahead with getVideoCallSend.
 */
class ChatActivity$23$1$1$1$1 implements DialogInterface.OnDismissListener
{
    final ChatActivity$23$1$1$1 this$4;

    ChatActivity$23$1$1$1$1(ChatActivity$23$1$1$1 handler)
    {
        this.this$4 = handler;
    }

    public void onDismiss(DialogInterface dialogInterface)
    {
        this.this$4.this$3.this$2.this$1.this$0.getVideoCallSend();
    }
}
