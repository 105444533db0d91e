package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.response.MsgSendResponse;

/**
 * Failure handler for a send. The reply is parsed as JSON from message.obj.toString().
 */
class ChatActivity$16 extends Handler
{
    final ChatActivity this$0;

    ChatActivity$16(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void handleMessage(Message message)
    {
        Gson gson = new Gson();
        MsgSendResponse response = ((MsgSendResponse) gson.fromJson(message.obj.toString(), MsgSendResponse.class));
        // If the user lacks the needed item, the server's errmsg is shown and the payment screen
        // opens once it is dismissed. Other failures use the common error dialog.
        if (response.isNeed_item()) {
            CommonAlertDialog dialog = new CommonAlertDialog(this.this$0, this.this$0.getString(R.string.app_name), response.getErrmsg(), this.this$0.getString(R.string.dialog_button_2), this.this$0.getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.setOnDismissListener(new ChatActivity$16$1(this));
            dialog.show();
        } else {
            this.this$0.showErrorDialog(message);
        }
    }
}
