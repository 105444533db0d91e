package com.mobile.slidetolovecn.chat;

import android.view.View;

/**
 * Delayed step of the attachment toggle: after the 300 ms wait, recordLayout is swapped for
 * photoLayout and the input stays unfocusable.
 */
class ChatActivity$10$1
  implements Runnable
{
  final ChatActivity$10 outer;

  ChatActivity$10$1(ChatActivity$10 outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    this.outer.this$0.recordLayout.setVisibility(View.GONE);
    this.outer.this$0.photoLayout.setVisibility(View.VISIBLE);
    this.outer.this$0.etMsg.setFocusable(false);
  }
}
