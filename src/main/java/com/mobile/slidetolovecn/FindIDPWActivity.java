/*
 * Runs a two-part account recovery screen: finding a member ID by phone number, and confirming a
 * phone with an SMS code so the password can be reset. Both phone fields are reformatted on each
 * edit into a dashed 3-4-rest layout. Each field enables its button only when the text is exactly
 * 13 characters. Server calls go through API, each with a success Handler and an error Handler. A
 * found ID is written into the ID field, which the reset step then reads. Sending a code starts a
 * 180-second countdown that locks the second phone field until it expires.
 */
package com.mobile.slidetolovecn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.PasswdUpdateActivityDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 아이디 찾기/비밀번호 찾기
 */

public class FindIDPWActivity extends BaseActivity {
    private LinearLayout authcontainer;
    private RelativeLayout titlebarcontainer;
    /**
     * Holds the dashed text of the ID-search phone field; the watcher overwrites it on every edit,
     * and callSearchID sends it as is.
     */
    public String phone;
    /**
     * Holds the dashed text of the password-reset phone field; it is sent both when requesting a
     * code and when confirming it.
     */
    public String phone2;
    EditText etPhone;
    EditText etPhone2;
    EditText etnickname;
    /**
     * Set by the code field's watcher and by setAuthNumber; it is the code sent for confirmation.
     */
    public String authNumber;
    private EditText etnumber;
    Button btnPWChange;

    Button btnAuth;
    Button btnSearchID;

    private String mem_no;

    /**
     * Dash counts before and after an edit, shared by both phone watchers, which is how a deleted
     * dash is detected.
     */
    int afterDashCount = 0;
    int beforeDashCount = 0;

    private static final int AUTH_TIME = 180;
    /**
     * Seconds left on the code countdown; it is reset to AUTH_TIME each time a code is sent
     * successfully.
     */
    int authTime = AUTH_TIME;

    /**
     * Counts down one second per message by posting itself again with a 1000 ms delay. The first
     * message is sent right away, so it takes about 180 seconds for authTime to drop below zero.
     */
    public Handler authTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            authTime--;
            // On expiry it clears queued ticks and pins the value at 0, so a stray message cannot
            // drive it further negative.
            if (authTime < 0) {
                authTimeHandler.removeMessages(0);
                authTime = 0;
                //화면이 종료 중이면 다이얼로그를 띄우지 않음
                if (!isFinishing()) {
                    //다이얼로그 노출
                    CommonAlertDialog commonAlertDialog = new CommonAlertDialog(FindIDPWActivity.this,
                            getString(R.string.app_name),
                            getString(R.string.dialog_view_60),
                            getString(R.string.dialog_button_2),
                            getString(R.string.dialog_button_1));
                    commonAlertDialog.setShowCancelBtn(false);
                    commonAlertDialog.show();

                    // Unlocks the request button and phone field so a new code can be sent. This
                    // only happens when the screen is not finishing.
                    btnAuth.setEnabled(true);
                    etPhone2.setEnabled(true);
                }
            } else {
                //3분 카운트 작업을 한다.
                authTimeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no live screen
     * exists.
     */
    public static FindIDPWActivity instance;

    public static FindIDPWActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = FindIDPWActivity.this;

        // 아이디 찾기/비밀번호 찾기화면
        setContentView(R.layout.activity_find_id_pw);

        btnPWChange = (Button) findViewById(R.id.btnPWChange);

        authcontainer = (LinearLayout) findViewById(R.id.auth_container);
        etnumber = (EditText) findViewById(R.id.et_number);
        btnAuth = (Button) findViewById(R.id.btn_auth);
        etPhone2 = (EditText) findViewById(R.id.et_phone2);
        etnickname = (EditText) findViewById(R.id.et_nickname);
        btnSearchID = (Button) findViewById(R.id.btnSearchID);
        etPhone = (EditText) findViewById(R.id.et_phone);

        titlebarcontainer = (RelativeLayout) findViewById(R.id.titlebar_container);


        ImageView leftIconBtn = (ImageView) titlebarcontainer.findViewById(R.id.left_icon);
        ImageView righticonview = (ImageView) titlebarcontainer.findViewById(R.id.right_icon);
        ImageView topicon = (ImageView) titlebarcontainer.findViewById(R.id.top_icon);
        TextView toptitle = (TextView) titlebarcontainer.findViewById(R.id.top_title);

        leftIconBtn.setVisibility(View.VISIBLE);
        leftIconBtn.setImageResource(R.drawable.top_btn_back_selector);
        leftIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        righticonview.setVisibility(View.GONE);
        toptitle.setVisibility(View.VISIBLE);
        toptitle.setText(getString(R.string.common_view_13));
        topicon.setVisibility(View.GONE);

        // Re-derives the formatted number from the raw text on every change. It also enables the
        // ID search button only for a full 11-digit number.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();
                afterDashCount = StringUtils.countMatches(phone, "-");
                // A dash was deleted, for example by backspacing "010-" to "010". The last
                // character is then dropped too, giving "01", so the dash is not simply re-added
                // by the formatter.
                if (beforeDashCount > afterDashCount && phone.length() > 0) {
                    //배열 짜름
                    phone = phone.substring(0, phone.length() - 1);
                }

                String first = "";
                String second = "";
                String third = "";
                if (phone != null && phone.length() > 0) {
                    // Digits are regrouped from scratch after stripping dashes, so pasted or
                    // partly dashed input ends up in the same layout.
                    phone = phone.replace("-", "");

                    //최대 3개 넘기면 안됨
                    if (phone.length() >= 3) {
                        first = phone.substring(0, 3);
                    } else if (phone.length() < 3) {
                        first = phone.substring(0, phone.length());
                    }

                    // Digits 0-2 form the first group, 3-6 the second, and the rest the third. For
                    // example, "01012345678" gives "010", "1234" and "5678".
                    if (phone.length() >= 7) {
                        second = phone.substring(3, 7);
                        third = phone.substring(7, phone.length());
                    } else if (phone.length() > 3 && phone.length() < 7) {
                        second = phone.substring(3, phone.length());
                    }

                    // A dash follows a group only when that group is full. "0101" becomes "010-1",
                    // while "0101234" becomes "010-1234-".
                    StringBuffer sb = new StringBuffer();
                    if (first != null && first.length() > 0) {
                        sb.append(first);
                        if (first.length() == 3) {
                            sb.append("-");
                        }
                    }

                    if (second != null && second.length() > 0) {
                        sb.append(second);
                        if (second.length() == 4) {
                            sb.append("-");
                        }
                    }

                    if (third != null && third.length() > 0) {
                        sb.append(third);
                    }

                    phone = sb.toString();
                    // The listener is detached while writing back, otherwise setText would
                    // re-enter afterTextChanged again and again.
                    etPhone.removeTextChangedListener(this);
                    etPhone.setText(sb.toString());
                    // Moves the cursor to the end, because setText would otherwise reset it after
                    // the dashes are inserted.
                    etPhone.setSelection(etPhone.getText().toString().length());
                    etPhone.addTextChangedListener(this);
                } else {
                    etPhone.removeTextChangedListener(this);
                    etPhone.setText("");
                    etPhone.addTextChangedListener(this);
                }

                // 13 characters means 11 digits plus two dashes, as in "010-1234-5678". Longer
                // input grows the third group and disables the button again.
                if (phone != null && phone.length() == 13) {
                    btnSearchID.setEnabled(true);
                    btnSearchID.setBackgroundResource(R.drawable.btn_02_selector);
                } else {
                    btnSearchID.setEnabled(false);
                    btnSearchID.setBackgroundResource(R.drawable.btn_06);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Recorded before the edit so afterTextChanged can compare dash counts.
                beforeDashCount = StringUtils.countMatches(s.toString(), "-");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Same formatting as the first phone field, but applied to phone2; a full number here
        // enables the code request button.
        etPhone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phone2 = s.toString();
                afterDashCount = StringUtils.countMatches(phone2, "-");
                if (beforeDashCount > afterDashCount && phone2.length() > 0) {
                    //배열 짜름
                    phone2 = phone2.substring(0, phone2.length() - 1);
                }

                String first = "";
                String second = "";
                String third = "";
                if (phone2 != null && phone2.length() > 0) {
                    phone2 = phone2.replace("-", "");

                    //최대 3개 넘기면 안됨
                    if (phone2.length() >= 3) {
                        first = phone2.substring(0, 3);
                    } else if (phone2.length() < 3) {
                        first = phone2.substring(0, phone2.length());
                    }

                    if (phone2.length() >= 7) {
                        second = phone2.substring(3, 7);
                        third = phone2.substring(7, phone2.length());
                    } else if (phone2.length() > 3 && phone2.length() < 7) {
                        second = phone2.substring(3, phone2.length());
                    }

                    StringBuffer sb = new StringBuffer();
                    if (first != null && first.length() > 0) {
                        sb.append(first);
                        if (first.length() == 3) {
                            sb.append("-");
                        }
                    }

                    if (second != null && second.length() > 0) {
                        sb.append(second);
                        if (second.length() == 4) {
                            sb.append("-");
                        }
                    }

                    if (third != null && third.length() > 0) {
                        sb.append(third);
                    }

                    phone2 = sb.toString();
                    etPhone2.removeTextChangedListener(this);
                    etPhone2.setText(sb.toString());
                    etPhone2.setSelection(etPhone2.getText().toString().length());
                    etPhone2.addTextChangedListener(this);
                } else {
                    etPhone2.removeTextChangedListener(this);
                    etPhone2.setText("");
                    etPhone2.addTextChangedListener(this);
                }

                if (phone2 != null && phone2.length() == 13) {
                    btnAuth.setEnabled(true);
                    btnAuth.setBackgroundResource(R.drawable.btn_01_selector);
                } else {
                    btnAuth.setEnabled(false);
                    btnAuth.setBackgroundResource(R.drawable.btn_06);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeDashCount = StringUtils.countMatches(s.toString(), "-");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The confirm button needs an ID longer than 2 characters and a non-empty code. The check
        // only runs when the code field changes, not when the ID field is edited.
        etnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                authNumber = s.toString();
                if (etnickname.getText() != null && etnickname.getText().toString().length() > 2) {
                    if (authNumber.length() > 0) {
                        btnPWChange.setEnabled(true);
                        btnPWChange.setBackgroundResource(R.drawable.btn_02_selector);
                    } else {
                        btnPWChange.setEnabled(false);
                        btnPWChange.setBackgroundResource(R.drawable.btn_06);
                    }
                } else {
                    btnPWChange.setEnabled(false);
                    btnPWChange.setBackgroundResource(R.drawable.btn_06);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // All three buttons start disabled. The setText calls below then run the watchers, which
        // may enable them for a prefilled number.
        btnSearchID.setEnabled(false);
        btnSearchID.setBackgroundResource(R.drawable.btn_06);

        btnAuth.setEnabled(false);
        btnAuth.setBackgroundResource(R.drawable.btn_06);

        btnPWChange.setEnabled(false);
        btnPWChange.setBackgroundResource(R.drawable.btn_06);

        //핸드폰번호 가져와서 01012345678 형태로 가져오기
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number can throw a SecurityException without the phone permission, so any
        // failure falls back to an empty field.
        try {
            //+82101234123
            if(telephonyManager.getLine1Number() !=  null) {
                // A "+82" prefix becomes a leading 0, so "+821012345678" becomes "01012345678",
                // matching the 11-digit layout.
                if (telephonyManager.getLine1Number().contains("+82")) {
                    phone = telephonyManager.getLine1Number().replace("+82", "0");
                } else if (telephonyManager.getLine1Number().contains("+86")) {
                    phone = telephonyManager.getLine1Number().replace("+86", "");
                } else {
                    phone = telephonyManager.getLine1Number().replace("+86", "1");
                }
            }else{
                //빈값 넣어버림, 사용자가 알아서 보기로
                phone = "";
            }

        }catch(Exception e){
            phone ="";
        }

        // The watchers are already attached, so this formats the prefilled number into both fields
        // and updates the button states.
        etPhone.setText(phone);
        etPhone2.setText(phone);

        //아이디 찾기
        btnSearchID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSearchID();
            }
        });

        //인증번호
        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success, the button and phone field are locked and the countdown restarts. On
                // failure, the error message is shown.
                API.sendAuthMobile(FindIDPWActivity.this, phone2, "find_idpw2", new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        //버튼 클릭x
                        //재전송 x
                        btnAuth.setEnabled(false);
                        etPhone2.setEnabled(false);

                        // The countdown is reset before the first tick so every successful send
                        // gets the full 180 seconds.
                        authTime = AUTH_TIME;

                        authTimeHandler.sendEmptyMessage(0);

                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        showErrorDialog(msg);
                    }
                });
            }
        });

        btnPWChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpdatePasswd();
            }
        });
    }

    final void callSearchID() {
        // Sends the dashed phone string. The success message is expected to carry a JSONObject in
        // msg.obj.
        API.findIdpwAuthMobileConfirm(this, phone, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                org.json.JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // The found ID fills the ID field that the password step reads. A missing key
                    // is only logged, leaving the field unchanged.
                    String mem_id = jsonObject.getString("mem_id");

                    etnickname.setText(mem_id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    final void callUpdatePasswd() {
        // Confirms the typed ID, phone2 and code together. Success yields the member number used
        // to open the password update screen.
        API.findIdpw2AuthMobileConfirm(this, etnickname.getText().toString(), phone2, authNumber, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                org.json.JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    String mem_no = jsonObject.getString("mem_no");

                    // The update screen gets the member number and the ID as extras named "mem_no"
                    // and "mem_id".
                    Intent intent = new Intent(FindIDPWActivity.this, PasswdUpdateActivityDialog.class);
                    intent.putExtra("mem_no", mem_no);
                    intent.putExtra("mem_id", etnickname.getText().toString());
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });

    }

    /**
     * Setting the code field text also runs its watcher, which reassigns authNumber and
     * re-evaluates the confirm button.
     */
    public void setAuthNumber(String authNumber) {
        this.authNumber = authNumber;
        etnumber.setText(authNumber);
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are removed so the handler stops ticking, and no expiry
        // dialog is shown for a destroyed screen.
        instance = null;
        authTimeHandler.removeMessages(0);
        super.onDestroy();
    }
}
