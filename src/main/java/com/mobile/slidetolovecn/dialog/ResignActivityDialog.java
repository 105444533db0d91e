/*
 * Runs an account-resignation screen as a borderless, transparent-window activity that stays open
 * when touched outside. Edits to the message and password fields both update shared string fields,
 * and each edit re-checks whether the confirm button should be enabled. On confirm, the typed
 * password is compared with the one held in AppData; a match calls API.memberExit, whose success
 * handler clears the stored user state and resets the app, while a failure shows the base class's
 * error dialog.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Context;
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
import android.widget.Toast;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.util.CommonUtil;

public class ResignActivityDialog extends BaseActivity {

    Button btn1, btn2;
    private EditText etMessage,etPasswd;
    private boolean _isOk;
    /**
     * Both strings start empty rather than null, so the enable check in either watcher works
     * before the other field has ever been edited.
     */
    String message = "";
    String passwd = "";
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_resign);
        setFinishOnTouchOutside(false);

        etMessage = (EditText) findViewById(R.id.etMessage);
        etPasswd = (EditText)findViewById(R.id.et_passwd);

        btn1 = (Button) findViewById(R.id.btn_cancel);
        btn2 = (Button) findViewById(R.id.btn_ok);

        etMessage.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                message = s.toString();
                // The confirm button needs a non-empty message and a password of at least four
                // characters: "a" with "abcd" enables it, while "a" with "abc" keeps it disabled.
                if (message != null && message.length() > 0
                && passwd != null && passwd.length() > 3) {
                    btn2.setEnabled(true);
                    btn2.setBackgroundResource(R.drawable.btn_02_selector);
                    btn2.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                } else {
                    btn2.setEnabled(false);
                    btn2.setBackgroundResource(R.drawable.btn_06);
                    btn2.setTextColor(mContext.getResources().getColor(R.color.color_373737));
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The two CommonUtil filters run in array order on every edit of the password field; the
        // second is built with 20.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = CommonUtil.filterEmoji;
        filters[1] = CommonUtil.filterLength(20);
        etPasswd.setFilters(filters);
        // This watcher repeats the message watcher's test because either field may be the last one
        // changed, and each must refresh the button state.
        etPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                passwd = s.toString();
                if(message!=null && message.length()>0
                && passwd != null && passwd.length() > 3) {
                    btn2.setEnabled(true);
                    btn2.setBackgroundResource(R.drawable.btn_02_selector);
                    btn2.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                } else {
                    btn2.setEnabled(false);
                    btn2.setBackgroundResource(R.drawable.btn_06);
                    btn2.setTextColor(mContext.getResources().getColor(R.color.color_373737));
                }


            }
        });
        // Watchers fire only on later edits, so the button is set to its disabled look here for
        // the initial empty fields.
        btn2.setEnabled(false);
        btn2.setBackgroundResource(R.drawable.btn_06);
        btn2.setTextColor(mContext.getResources().getColor(R.color.color_373737));


        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check is made against the password held in AppData, so a wrong password
                // never reaches the server call.
                String nowPassword = AppData.getInstance().getUser().getPasswd();
                if (passwd.equals(nowPassword)) {
                    callResing();
                } else {
                    CommonAlertDialog dialog = new CommonAlertDialog(mContext, getString(R.string.app_name),
                            getString(R.string.dialog_view_94),
                            getString(R.string.dialog_button_2),
                            getString(R.string.dialog_button_1));
                    // The mismatch alert shows only its confirm button, and the resign screen
                    // stays open for another try.
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                }
            }
        });
    }

    public boolean isOk() { return _isOk; }

    final void callResing() {
        // The memo is trimmed only here; the enable check uses the untrimmed text, so a message of
        // spaces enables the button and sends an empty memo.
        String memo = etMessage.getText().toString().trim();

        // The first Handler receives the success result and the second the failure; both run on
        // the thread that created them.
        API.memberExit(this, AppData.getInstance().getUser().getMem_no() , memo, passwd, new Handler() {

            public void handleMessage(Message msg) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_2), Toast.LENGTH_SHORT).show();
                // User data, today's user list and the QB access flag are cleared before
                // resetApplication restarts the app from this activity.
                AppData.getInstance().initUser();
                AppData.getInstance().initToadyUserList();
                AppData.getInstance().setAccessQB(false);
                CommonUtil.resetApplication(ResignActivityDialog.this);
            }
        },new Handler(){
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

}
