package com.mobile.slidetolovecn.chat;

import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.slidetolovecn.dialog.PaymentChatActivityDialog;

/**
 * After the out-of-items notice closes, opens the chat payment screen.
 */
class ChatActivity$16$1 implements DialogInterface.OnDismissListener
{
    final ChatActivity$16 this$1;

    ChatActivity$16$1(ChatActivity$16 handler)
    {
        this.this$1 = handler;
    }

    public void onDismiss(DialogInterface dialogInterface)
    {
        Intent intent = new Intent(this.this$1.this$0, PaymentChatActivityDialog.class);
        this.this$1.this$0.startActivity(intent);
    }
}
