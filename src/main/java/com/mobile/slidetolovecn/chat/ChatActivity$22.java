package com.mobile.slidetolovecn.chat;

/**
 * Once login succeeds, starts the video item check.
 */
class ChatActivity$22 implements QBLogin.QBLoginListener
{
    final ChatActivity this$0;

    ChatActivity$22(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void onSuccess()
    {
        this.this$0.checkVideoItemHandler.sendEmptyMessage(0);
    }
}
