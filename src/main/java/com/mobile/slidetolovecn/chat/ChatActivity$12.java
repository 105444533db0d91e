package com.mobile.slidetolovecn.chat;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mobile.slidetolovecn.R;

/**
 * Toggles the record panel, mirroring the photo toggle: hide the keyboard, then show the panel
 * after a delay. Closing hides both panels and brings the keyboard back.
 */
class ChatActivity$12 implements View.OnClickListener
{
    final ChatActivity this$0;

    ChatActivity$12(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public void onClick(View view)
    {
        if (!this.this$0.isShowRecord) {
            this.this$0.isShowRecord = true;
            this.this$0.isShowPhoto = false;
            // The add button keeps its plain icon here, unlike in the photo toggle.
            this.this$0.btnAdd.setImageResource(R.drawable.more_btn_selector);
            InputMethodManager imm = ((InputMethodManager) this.this$0.getSystemService("input_method"));
            imm.hideSoftInputFromWindow(this.this$0.etMsg.getWindowToken(), 0);
            new Handler().postDelayed(new ChatActivity$12$1(this), ((long) 100));
        } else {
            this.this$0.isShowRecord = false;
            this.this$0.isShowPhoto = false;
            this.this$0.btnAdd.setImageResource(R.drawable.more_btn_selector);
            this.this$0.photoLayout.setVisibility(8);
            this.this$0.recordLayout.setVisibility(8);
            this.this$0.etMsg.setFocusable(true);
            this.this$0.etMsg.setFocusableInTouchMode(true);
            this.this$0.etMsg.requestFocus();
            InputMethodManager inputManager = ((InputMethodManager) this.this$0.getSystemService("input_method"));
            inputManager.showSoftInput(this.this$0.etMsg, 0);
        }
    }
}
