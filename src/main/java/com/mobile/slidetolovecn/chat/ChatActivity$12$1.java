package com.mobile.slidetolovecn.chat;

/**
 * Runs 100 ms after the keyboard is hidden: swaps the photo panel for the record panel.
 */
class ChatActivity$12$1 implements Runnable
{
    final ChatActivity$12 this$1;

    ChatActivity$12$1(ChatActivity$12 listener)
    {
        this.this$1 = listener;
    }

    public void run()
    {
        this.this$1.this$0.photoLayout.setVisibility(8);
        this.this$1.this$0.recordLayout.setVisibility(0);
        // Keeps the message box from grabbing focus and reopening the keyboard over the record
        // panel.
        this.this$1.this$0.etMsg.setFocusable(false);
    }
}
