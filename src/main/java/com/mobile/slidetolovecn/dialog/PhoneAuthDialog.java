/*
 * Takes a phone number, asks the server to send an SMS code for it, counts down the code's
 * lifetime and confirms the code for the signed-in member. Two text watchers keep phone and
 * authNumber in step with the fields and call updateButtons. updateButtons is the only place that
 * turns the send and confirm buttons on or off, based on isSent and the inputs. A successful send
 * sets isSent, locks the number and starts authTimeHandler, and expiry undoes all three. A
 * successful confirm stops the timer and returns the number, and the static instance lets the SMS
 * code be pushed in while the screen is alive.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.type.AuthType;

/**
 * Checks a new phone number of the signed-in member by SMS code; on success the number (digits
 * only) goes back to the caller as extra "phone" with RESULT_OK.
 */
public class PhoneAuthDialog extends BaseActivity {

    /**
     * Lifetime of a sent code in seconds; authTimeHandler takes one off per tick.
     */
    private static final int AUTH_TIME = 180;

    Button btn1, btn2, btnAuth;
    EditText etPhone, etNumber;
    TextView tvTime;
    String phone;
    String authNumber;
    boolean isSent = false;
    int authTime = AUTH_TIME;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no screen is
     * alive and callers must check for that.
     */
    public static PhoneAuthDialog instance;

    public static PhoneAuthDialog getInstance() {
        return instance;
    }

    /**
     * Each tick takes one second off authTime and, while it is still 0 or more, shows
     * minutes:seconds and posts the next tick. Trace: the first tick runs at once and shows 179 as
     * 2:59, the tick at 179 s shows 0:00, and the tick at 180 s makes it -1 and ends the
     * countdown.
     */
    Handler authTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            authTime--;
            // Expiry puts the screen back to before sending: the number can be edited and sent
            // again, and with isSent false the confirm button turns off.
            if (authTime < 0) {
                authTimeHandler.removeMessages(0);
                authTime = 0;
                isSent = false;
                tvTime.setVisibility(View.GONE);
                etPhone.setEnabled(true);
                updateButtons();
                if (!isFinishing()) {
                    CommonAlertDialog dialog = new CommonAlertDialog(PhoneAuthDialog.this, getString(R.string.app_name), getString(R.string.dialog_view_60), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                }
            } else {
                tvTime.setText(getString(R.string.account_auth_time, authTime / 60, authTime % 60));
                authTimeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // A box over the caller, as the other *ActivityDialog screens
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_phone_auth);
        this.setFinishOnTouchOutside(false);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etNumber = (EditText) findViewById(R.id.et_number);
        btnAuth = (Button) findViewById(R.id.btn_auth);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btn1 = (Button) findViewById(R.id.btn_cancel);
        btn2 = (Button) findViewById(R.id.btn_ok);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Digits only: the caller shows the number split 3-4-rest.
                phone = s.toString().replaceAll("[^0-9]", "");
                updateButtons();
            }
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                authNumber = s.toString().trim();
                updateButtons();
            }
        });

        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSendAuth();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callConfirmAuth();
            }
        });

        updateButtons();
    }

    /**
     * Send needs at least 11 digits and no live code: "123-4567-8901" strips to "12345678901", 11
     * digits, so send turns on. Confirm needs a live code and a non-empty entry, so it turns off
     * again when the timer expires.
     */
    final void updateButtons() {
        boolean canSend = !isSent && phone != null && phone.length() >= 11;
        btnAuth.setEnabled(canSend);
        btnAuth.setBackgroundResource(canSend ? R.drawable.btn_01_selector : R.drawable.btn_06);

        boolean canConfirm = isSent && authNumber != null && authNumber.length() > 0;
        btn2.setEnabled(canConfirm);
    }

    final void callSendAuth() {
        API.sendAuthMobile(this, phone, AuthType.CONF, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The number is fixed while the code is valid; the code is good for 3 minutes.
                isSent = true;
                etPhone.setEnabled(false);
                updateButtons();

                authTime = AUTH_TIME;
                tvTime.setVisibility(View.VISIBLE);
                // Pending ticks are cleared first so only one countdown runs; two at once would
                // take two seconds off per second.
                authTimeHandler.removeMessages(0);
                authTimeHandler.sendEmptyMessage(0);
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    final void callConfirmAuth() {
        // The code is checked together with the signed-in member's number from AppData. On failure
        // the countdown keeps running, so another code can be tried while it lasts.
        API.signAuthMobileConfirm(this, phone, authNumber, AuthType.CONF, AppData.getInstance().getUser().getMem_no(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The countdown stops before the screen finishes, so no later tick touches its
                // views.
                authTimeHandler.removeMessages(0);
                Intent data = new Intent();
                data.putExtra("phone", phone);
                setResult(RESULT_OK, data);
                finish();
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    /** Called by SMSReceiver with the code read from the SMS. */
    public void setAuthNumber(String authNumber) {
        // setText fires the etNumber watcher, which stores the trimmed text again and updates the
        // buttons, so a pushed code enables confirm just as typing it would.
        this.authNumber = authNumber;
        etNumber.setText(authNumber);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // Without this, pending ticks would keep running after the screen is gone.
        authTimeHandler.removeMessages(0);
        super.onDestroy();
    }
}
