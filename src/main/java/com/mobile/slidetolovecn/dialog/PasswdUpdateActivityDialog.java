/*
 * Runs a dialog-styled screen where the user enters a new password twice and submits it for the
 * member whose number and id arrive as intent extras. Two text watchers keep the submit button
 * disabled until both fields hold at least four characters. A click compares the two values and
 * either shows an alert or calls API.myHomeSetIDPW. On success the shared AppData user is updated
 * and a confirmation dialog is shown, and the activity finishes when that dialog is dismissed;
 * failures go to the inherited showErrorDialog.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.util.CommonUtil;

/**
 * 비밀번호 수정
 */
public class PasswdUpdateActivityDialog extends BaseActivity {

    /**
     * Read from the "mem_no" and "mem_id" intent extras in onCreate; mem_no is sent to the API,
     * and both are written into the cached user after success.
     */
    String mem_no;
    String mem_id; //아이디와 같다
    Context mContext;
    Button btn1, btn2;
    private EditText etpasswd, etpasswd2;
    TextView tvAlert;
    /**
     * Latest text of each field, set only by the watchers; each is null until its field is first
     * edited, and the enable check treats null like a too-short value.
     */
    String passwd;
    String passwd2;
    private String originalPasswd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //타이틀바를 없애고
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //배경 블러 설정
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        //배경 설정
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Comes after requestWindowFeature because Android requires window features to be
        // requested before content is added.
        setContentView(R.layout.dialog_passwd_update);
        this.setFinishOnTouchOutside(false); //백그라운드 클릭 막음
        Intent it = getIntent();
        mem_no = it.getStringExtra("mem_no");
        mem_id = it.getStringExtra("mem_id");
        etpasswd2 = (EditText)findViewById(R.id.et_passwd2);
        etpasswd = (EditText)findViewById(R.id.et_passwd);
        tvAlert = (TextView) findViewById(R.id.tvalert);
        // First field gets CommonUtil's emoji filter and filterLength(20); the second field is
        // given its own new array below.
        InputFilter[] filters = new InputFilter[]{CommonUtil.filterEmoji, CommonUtil.filterLength(20)};
        etpasswd.setFilters(filters);
        etpasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwd = s.toString();
                // Both watchers run the same check, so typing order does not matter: e.g. "abcd"
                // and "abc" keep submit disabled, "abcd" and "wxyz" enable it, and equality is
                // left to the click.
                if(passwd2==null || passwd2.length() < 4 || passwd==null || passwd.length() < 4){
                    // btn2 is assigned in button2(), which onCreate calls after registering these
                    // watchers; the watchers only fire on later edits, when btn2 already exists.
                    btn2.setEnabled(false);
                    btn2.setBackgroundResource(R.drawable.btn_06);
                    btn2.setTextColor(getResources().getColor(R.color.color_373737));
                }
                else{
                    btn2.setEnabled(true);
                    btn2.setBackgroundResource(R.drawable.btn_01_selector);
                    btn2.setTextColor(getResources().getColor(R.color.color_ffffff));
                }
            }
        });
        filters = new InputFilter[]{CommonUtil.filterEmoji, CommonUtil.filterLength(20)};
        etpasswd2.setFilters(filters);
        etpasswd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwd2 = s.toString();
                if(passwd2==null || passwd2.length() < 4 || passwd==null || passwd.length() < 4){
                    btn2.setEnabled(false);
                    btn2.setBackgroundResource(R.drawable.btn_06);
                    btn2.setTextColor(getResources().getColor(R.color.color_373737));
                }
                else{
                    btn2.setEnabled(true);
                    btn2.setBackgroundResource(R.drawable.btn_01_selector);
                    btn2.setTextColor(getResources().getColor(R.color.color_ffffff));
                }
            }
        });
        //버튼 클릭 이벤트
        button1();
        // button2 also sets the initial disabled look, so submit starts off until both fields
        // qualify.
        button2();
    }

    /**
     * 버튼 설정
     */
    void button1(){ // cancel button
        btn1 = (Button)findViewById(R.id.btn_cancel);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 버튼 설정
     */
    void button2(){ // pw submit button
        btn2 = (Button)findViewById(R.id.btn_ok);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a mismatch such as "abcd" vs "abce", only tvAlert is made visible and no
                // request is sent.
                if(!passwd.equals(passwd2)){
                    tvAlert.setVisibility(View.VISIBLE);
                }
                else{
                    callPasswdUpdate();
                }
            }
        });
        // Same disabled style as the watchers' disabled branch.
        btn2.setEnabled(false);
        btn2.setBackgroundResource(R.drawable.btn_06);
        btn2.setTextColor(getResources().getColor(R.color.color_373737));
    }

    /**
     * Sends mem_no and both password values; the first Handler handles success, the second
     * failure.
     */
    final void callPasswdUpdate() {
        API.myHomeSetIDPW(mContext, mem_no, passwd, passwd2, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Changes the shared AppData user in place and stores it back; mem_id is written
                // as the nickname and the login flag is set to true.
                User tmpUser = AppData.getInstance().getUser();
                tmpUser.setMem_no(mem_no);
                tmpUser.setMem_nick(mem_id);
                tmpUser.setPasswd(passwd);
                tmpUser.setLogin(true);
                AppData.getInstance().setUser(tmpUser);
                // One-button confirmation with cancel hidden; finishing in onDismiss keeps the
                // screen open until the user closes the dialog.
                CommonAlertDialog dialog = new CommonAlertDialog(mContext, getString(R.string.app_name), getString(R.string.dialog_view_109), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.setShowCancelBtn(false);
                dialog.show();
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Hands the failure message to showErrorDialog, which this class does not
                // override.
                showErrorDialog(msg);
            }
        });
    }
}
