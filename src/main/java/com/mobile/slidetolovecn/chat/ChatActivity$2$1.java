package com.mobile.slidetolovecn.chat;

import android.content.DialogInterface;

import com.mobile.slidetolovecn.dialog.CommonAlertDialog;

/**
 * Sends the report only if the user confirmed the dialog; cancelling does nothing.
 */
class ChatActivity$2$1 implements DialogInterface.OnDismissListener
{
    final ChatActivity$2 this$1;
    final CommonAlertDialog val$reportDialog;

    ChatActivity$2$1(ChatActivity$2 listener, CommonAlertDialog reportDialog)
    {
        this.this$1 = listener;
        this.val$reportDialog = reportDialog;
    }

    public void onDismiss(DialogInterface dialogInterface)
    {
        if (this.val$reportDialog.isOk()) {
            this.this$1.this$0.callReportUser();
        }
    }
}
