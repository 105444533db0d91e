/*
 * Gathers the sign-up fields, runs the SMS code check and calls API.simpleSignCh only after every
 * check in callSignup passes. The phone check moves through three states held in isSent and
 * isAuth: nothing sent, code sent with a live 180-second countdown, and verified.
 * updateAuthButtons derives both auth buttons from these states. Consent comes back from
 * SelectArgumentAndPolicyActivity through onActivityResult into isArgument and isPolicy. On
 * success the login and member data go into AppData, MainActivity opens, and both this screen and
 * IntroActivity are finished.
 */
package com.mobile.slidetolovecn.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.IntroActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.SelectArgumentAndPolicyActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.type.AuthType;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.CommonUtil;

import org.json.JSONObject;

/**
 * Sign-up: an e-mail as ID, a password, a phone number checked by SMS code, the gender and the
 * consent to the terms and the privacy policy. The account is made with simple.sign.ch, then the
 * first profile follows as after an SNS sign-up.
 */
public class SignupEmailActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to pick out the consent screen's result.
     */
    private static final int REQUEST_AGREE = 1;
    /**
     * Lifetime of a sent code in seconds; authTimeHandler takes one off per tick.
     */
    private static final int AUTH_TIME = 180;

    EditText etID, etPassword, etPassword2, etPhone, etAuthNumber;
    Button btnAuth, btnAuthConfirm;
    TextView tvAuthTime, btnMan, btnWoman, btnAgree, btnSignup;

    String phone;
    String authNumber;
    String gender;
    /**
     * isSent means a code was sent and has not yet expired. isAuth means the code was confirmed,
     * and it then stays true for the life of the screen.
     */
    boolean isSent = false;
    boolean isAuth = false;
    boolean isArgument = false;
    boolean isPolicy = false;
    int authTime = AUTH_TIME;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when the screen is not
     * alive and callers must check for that.
     */
    public static SignupEmailActivity instance;

    public static SignupEmailActivity getInstance() {
        return instance;
    }

    /**
     * Each tick takes one second off authTime and reposts itself while authTime is 0 or more.
     * Trace: the first tick runs at once and shows 179 as 2:59, the tick at 179 s shows 0:00, and
     * the next makes it -1 and ends the countdown.
     */
    Handler authTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            authTime--;
            // Expiry undoes the send: the number is editable again and, with isSent false, send
            // can be used again while confirm is off.
            if (authTime < 0) {
                authTimeHandler.removeMessages(0);
                authTime = 0;
                isSent = false;
                tvAuthTime.setVisibility(View.GONE);
                etPhone.setEnabled(true);
                updateAuthButtons();
                if (!isFinishing()) {
                    CommonAlertDialog dialog = new CommonAlertDialog(SignupEmailActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_60), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                }
            } else {
                tvAuthTime.setText(getString(R.string.account_auth_time, authTime / 60, authTime % 60));
                authTimeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_signup_email);

        RelativeLayout titlebar_container = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView) titlebar_container.findViewById(R.id.top_icon);
        TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);
        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right_icon.setVisibility(View.GONE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.ly_signup));
        top_icon.setVisibility(View.GONE);

        etID = (EditText) findViewById(R.id.etID);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etAuthNumber = (EditText) findViewById(R.id.etAuthNumber);
        btnAuth = (Button) findViewById(R.id.btnAuth);
        btnAuthConfirm = (Button) findViewById(R.id.btnAuthConfirm);
        tvAuthTime = (TextView) findViewById(R.id.tvAuthTime);
        btnMan = (TextView) findViewById(R.id.btnMan);
        btnWoman = (TextView) findViewById(R.id.btnWoman);
        btnAgree = (TextView) findViewById(R.id.btnAgree);
        btnSignup = (TextView) findViewById(R.id.btnSignup);

        // These filters cap passwords at 20 characters and callSignup requires at least 4, so an
        // accepted password has 4 to 20 characters.
        etPassword.setFilters(new InputFilter[]{CommonUtil.filterEmoji, CommonUtil.filterLength(20)});
        etPassword2.setFilters(new InputFilter[]{CommonUtil.filterEmoji, CommonUtil.filterLength(20)});

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the digits are sent, as the profile screens show the number split 3-4-rest.
                phone = s.toString().replaceAll("[^0-9]", "");
                updateAuthButtons();
            }
        });

        etAuthNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                authNumber = s.toString().trim();
                updateAuthButtons();
            }
        });

        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthNumber();
            }
        });

        btnAuthConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAuthNumber();
            }
        });

        // Tapping either gender highlights it and resets the other, so only one shows as chosen.
        // gender stays null until one is tapped, and callSignup rejects null.
        btnMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "M";
                btnMan.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                btnMan.setBackgroundResource(R.drawable.login_text_field_on);
                btnWoman.setTextColor(getResources().getColor(R.color.color_373737));
                btnWoman.setBackgroundResource(R.drawable.login_text_field);
            }
        });

        btnWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "F";
                btnMan.setTextColor(getResources().getColor(R.color.color_373737));
                btnMan.setBackgroundResource(R.drawable.login_text_field);
                btnWoman.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                btnWoman.setBackgroundResource(R.drawable.login_text_field_on);
            }
        });

        // The terms and the policy are read and agreed to on SelectArgumentAndPolicyActivity.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupEmailActivity.this, SelectArgumentAndPolicyActivity.class);
                startActivityForResult(intent, REQUEST_AGREE);
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSignup();
            }
        });

        updateAuthButtons();
    }

    final void updateAuthButtons() {
        // Once isAuth is true both buttons stay off. Send needs 11 or more digits and no live
        // code: "123-4567-8901" strips to "12345678901", 11 digits, so send turns on.
        boolean canSend = !isAuth && !isSent && phone != null && phone.length() >= 11;
        btnAuth.setEnabled(canSend);
        btnAuth.setBackgroundResource(canSend ? R.drawable.btn_01_selector : R.drawable.btn_06);

        boolean canConfirm = !isAuth && isSent && authNumber != null && authNumber.length() > 0;
        btnAuthConfirm.setEnabled(canConfirm);
        btnAuthConfirm.setBackgroundResource(canConfirm ? R.drawable.btn_01_selector : R.drawable.btn_06);
    }

    final void sendAuthNumber() {
        API.sendAuthMobile(this, phone, AuthType.SIGN, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The number is fixed while the code is valid; the code is good for 3 minutes.
                isSent = true;
                etPhone.setEnabled(false);
                updateAuthButtons();

                authTime = AUTH_TIME;
                tvAuthTime.setVisibility(View.VISIBLE);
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

    final void confirmAuthNumber() {
        // null is passed where PhoneAuthDialog passes the signed-in member's number.
        API.signAuthMobileConfirm(this, phone, authNumber, AuthType.SIGN, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After a match the countdown stops and the code field is locked. etPhone stays
                // disabled from the send, so the verified number cannot change before sign-up. The
                // timer line is reused to show the done message.
                isAuth = true;
                authTimeHandler.removeMessages(0);
                etAuthNumber.setEnabled(false);
                tvAuthTime.setVisibility(View.VISIBLE);
                tvAuthTime.setText(getString(R.string.account_auth_done));
                updateAuthButtons();
            }
        }, new Handler() {
            // On a failed check the countdown keeps running, so another code can be tried while it
            // lasts.
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    /** Called by SMSReceiver with the code read from the SMS. */
    public void setAuthNumber(String authNumber) {
        // setText fires the etAuthNumber watcher, which stores the trimmed text and updates the
        // buttons, so a pushed code enables confirm just as typing it would.
        this.authNumber = authNumber;
        etAuthNumber.setText(authNumber);
    }

    final void showMessage(String message) {
        // Both labels are dialog_button_1 and cancel is hidden, so the member sees a single
        // button.
        CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), message, getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
        dialog.setShowCancelBtn(false);
        dialog.show();
    }

    final void callSignup() {
        // The ID is trimmed but the password is taken as typed, so spaces count toward its length
        // and must also match the confirmation field.
        final String id = etID.getText().toString().trim();
        final String passwd = etPassword.getText().toString();

        // Checked in screen order; only the first missing item is reported.
        if (!CommonUtil.isEmailValid(id)) {
            showMessage(getString(R.string.dialog_view_95));
        } else if (passwd.length() < 4) {
            showMessage(getString(R.string.account_msg_password));
        } else if (!passwd.equals(etPassword2.getText().toString())) {
            showMessage(getString(R.string.ly_password_mismatch));
        } else if (!isAuth) {
            showMessage(getString(R.string.account_msg_auth));
        } else if (gender == null) {
            showMessage(getString(R.string.dialog_view_126));
        } else if (!isArgument || !isPolicy) {
            showMessage(getString(R.string.account_msg_agree));
        } else {
            // phone is the digit-only number verified above; etPhone has stayed locked since the
            // code was sent.
            API.simpleSignCh(this, id, passwd, phone, gender, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The reply is read only on success and must hold mem_no, mem_gen, mem_mobile,
                    // mem_nick and yn_profile.
                    JSONObject json = (JSONObject) msg.obj;

                    try {
                        Login loginInfo = new Login();
                        // The stored login uses the e-mail and password, with both SNS fields
                        // null.
                        loginInfo.setLogin_type("C");
                        loginInfo.setId(id);
                        loginInfo.setPassword(passwd);
                        loginInfo.setSns_token(null);
                        loginInfo.setSns_type(null);
                        AppData.getInstance().setLogin(loginInfo);

                        String mem_no = json.getString("mem_no");
                        String mem_gen = json.getString("mem_gen");
                        String mem_mobile = json.getString("mem_mobile");
                        String mem_nick = json.getString("mem_nick");
                        String yn_profile = json.getString("yn_profile");

                        // The shared User in AppData is filled in place with the server's values
                        // plus the ID and password typed here.
                        User user = AppData.getInstance().getUser();
                        user.setLogin(true);
                        user.setMem_id(id);
                        user.setMem_nick(mem_nick);
                        user.setPasswd(passwd);
                        user.setMem_no(mem_no);
                        user.setGender(mem_gen);
                        user.setPhone(mem_mobile);
                        user.setYn_profile(yn_profile);
                        AppData.getInstance().setUser(user);

                        AppData.getInstance().refreshUserData(mem_no);
                        AppData.getInstance().initToadyUserList();

                        Intent intent = new Intent(SignupEmailActivity.this, MainActivity.class);
                        // yn_profile "N" adds the MY_PROFILE_DETAIL type to the intent; any other
                        // value opens MainActivity without it.
                        if (yn_profile.equals("N")) {
                            intent.putExtra("type", IntentType.MY_PROFILE_DETAIL);
                        }
                        startActivity(intent);

                        // The intro screen, if it is still alive, is finished along with this one.
                        if (IntroActivity.getInstance() != null) {
                            IntroActivity.getInstance().finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // finish() sits outside the try, so this screen closes whether or not every
                    // step above ran.
                    finish();
                }
            }, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showErrorDialog(msg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data leaves the earlier consent unchanged. Both extras
        // must be true: argument true with policy false shows check_box_off, and callSignup then
        // stops with account_msg_agree.
        if (requestCode == REQUEST_AGREE && resultCode == RESULT_OK && data != null) {
            isArgument = data.getBooleanExtra("argument", false);
            isPolicy = data.getBooleanExtra("policy", false);
            btnAgree.setCompoundDrawablesWithIntrinsicBounds(isArgument && isPolicy ? R.drawable.check_box_on : R.drawable.check_box_off, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // Without this, pending ticks would keep running after the screen is gone.
        authTimeHandler.removeMessages(0);
        super.onDestroy();
    }
}
