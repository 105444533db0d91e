package com.mobile.slidetolovecn.chat;

import android.view.View;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;

/**
 * Asks for confirmation before reporting the chat partner. The partner's nickname is filled into
 * the prompt.
 */
class ChatActivity$2 implements View.OnClickListener
{
    final ChatActivity this$0;

    ChatActivity$2(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void onClick(View view)
    {
        CommonAlertDialog dialog = new CommonAlertDialog(this.this$0, this.this$0.getString(R.string.app_name), String.format(this.this$0.getString(R.string.dialog_view_73), new Object[] {this.this$0.user.getMem_nick()}), this.this$0.getString(R.string.dialog_button_2), this.this$0.getString(R.string.dialog_button_1));
        // The report runs from the dismiss listener, so it fires only after the dialog closes.
        dialog.setOnDismissListener(new ChatActivity$2$1(this, dialog));
        dialog.show();
    }
}
