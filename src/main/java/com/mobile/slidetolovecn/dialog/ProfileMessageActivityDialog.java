/*
 * Shows a small activity styled as a dialog in which the user types a one-line message and returns
 * it to the launching activity through setResult. The OK button hands back the trimmed text under
 * the "message" extra with RESULT_OK. The cancel button, or an OK press with blank text, finishes
 * with RESULT_CANCELED.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.util.CommonUtil;

public class ProfileMessageActivityDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // 타이틀바 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // 백그라운드 투명하게
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // setContentView comes after requestWindowFeature and the window setup because window
        // features can't be requested once content has been added.
        setContentView(R.layout.dialog_profile_message);
        // Touching outside the window leaves the activity open, so it normally ends through one of
        // its buttons.
        setFinishOnTouchOutside(false);

        etMessage = (EditText) findViewById(R.id.etMessage);
        // 엔터 키 입력 무시
        etMessage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning true for the enter key consumes it on both key-down and key-up,
                // keeping the message on one line; every other key gets normal handling.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        // setFilters replaces any filters set in the layout, so the filter from
        // CommonUtil.filterLength(20) is the only one applied.
        etMessage.setFilters(new InputFilter[]{CommonUtil.filterLength(20) });

        btn1 = (Button) findViewById(R.id.btn_cancel);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileMessageActivityDialog.this.setResult(RESULT_CANCELED);
                finish();
            }
        });

        btn2 = (Button) findViewById(R.id.btn_ok);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length test runs on the trimmed text, so input made only of spaces is
                // treated as empty.
                if(etMessage.getText() != null && etMessage.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent();
                    // The text returned is the same trimmed text that passed the check, e.g. "  hi
                    // " comes back as "hi".
                    intent.putExtra("message", etMessage.getText().toString().trim());
                    ProfileMessageActivityDialog.this.setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    ProfileMessageActivityDialog.this.setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    public boolean isOk() {
        return _isOk;
    }

    public String getMessage() {
        // Trims the same way as the OK handler, so this matches the "message" extra; it is null
        // only when the EditText reports no text.
        return etMessage.getText() != null ? etMessage.getText().toString().trim() : null;
    }

    private boolean _isOk = false;
    private Context mContext;

    EditText etMessage;
    Button btn1;
    Button btn2;
}
