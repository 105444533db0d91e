package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mobile.slidetolovecn.R;

/**
 * Toggles the photo panel. Opening it hides the keyboard first and shows the panel 100 ms later,
 * so the two never share the screen; closing it hands focus back to the message box.
 */
class ChatActivity$10 implements View.OnClickListener
{
    final ChatActivity this$0;

    ChatActivity$10(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void onClick(View view)
    {
        if (!this.this$0.isShowPhoto) {
            this.this$0.isShowPhoto = true;
            // The record and photo panels are exclusive, so opening one clears the other flag.
            this.this$0.isShowRecord = false;
            this.this$0.btnAdd.setImageResource(R.drawable.more_x_btn_selector);
            InputMethodManager imm = ((InputMethodManager) this.this$0.getSystemService("input_method"));
            imm.hideSoftInputFromWindow(this.this$0.etMsg.getWindowToken(), 0);
            // The delay gives the keyboard time to close before the panel changes visibility.
            new Handler().postDelayed(new ChatActivity$10$1(this), ((long) 100));
        } else {
            this.this$0.isShowPhoto = false;
            this.this$0.isShowRecord = false;
            this.this$0.btnAdd.setImageResource(R.drawable.more_btn_selector);
            this.this$0.photoLayout.setVisibility(8);
            // Focusability may have been switched off when a panel opened, so it is restored
            // before requesting focus.
            this.this$0.etMsg.setFocusable(true);
            this.this$0.etMsg.setFocusableInTouchMode(true);
            this.this$0.etMsg.requestFocus();
            InputMethodManager inputManager = ((InputMethodManager) this.this$0.getSystemService("input_method"));
            inputManager.showSoftInput(this.this$0.etMsg, 0);
        }
    }
}
