/*
 * Shows the signed-in member's account settings: the profile photo, a password change,
 * resignation, and linking of three social sign-in services (WeChat, QQ, Weibo). onCreate wires
 * each button, and a tap starts that service's SDK login. The result comes back through a listener
 * (Weibo and QQ, both routed via onActivityResult) or through getUserInfo (WeChat), and each path
 * ends in API.updateSNS with a platform code and a token. On success the matching button is
 * disabled, its label switches to the "on" text and the matching sns flag on the cached user is
 * set to "Y", which is the same state onCreate reads at start.
 */
package com.mobile.slidetolovecn.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.PasswdUpdateActivityDialog;
import com.mobile.slidetolovecn.dialog.ResignActivityDialog;
import com.mobile.slidetolovecn.util.Constant;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.CircleImageTransform;

public class SettingAccountInfoActivity extends BaseActivity {
    /**
     * Points to the live activity from the end of onCreate until onDestroy, so code holding no
     * reference can reach it; it is null before creation and after destruction.
     */
    public static SettingAccountInfoActivity instance = null;
    /**
     * Returns the static field as is, so callers must handle null when no instance is alive.
     */
    public static SettingAccountInfoActivity getInstance(){
        return instance;
    }

    Context mContext;

    // 화면 변수
    LinearLayout btnWeibo;
    TextView tvWeibo;
    LinearLayout btnQQ;
    TextView tvQQ;
    LinearLayout btnWechat;
    TextView tvWechat;
    private RelativeLayout ivProfileContainer;
    private LinearLayout btnResign;
    private LinearLayout btnPasswdUpdate;
    private ImageView ivProfile;

    // 위챗 관련 변수
    IWXAPI wxapi;           // 위챗 api 변수
    /**
     * Holds the userinfo response parsed on the worker thread in getUserInfo; it is read later on
     * the main thread for its openid field.
     */
    JSONObject wechatJSON;  // 위쳇 로그인 인증 정보 변수

    // 웨이보 관련 변수
    SsoHandler mSsoHandler;
    /**
     * Parses the returned bundle into a token; only a non-null, session-valid token goes on to the
     * server, otherwise nothing happens, just as in onCancel.
     */
    WeiboAuthListener mLoginListener = new WeiboAuthListener() {
        @Override public void onComplete(Bundle values) {
            Oauth2AccessToken argAuth = Oauth2AccessToken.parseAccessToken(values);
            if (argAuth != null && argAuth.isSessionValid()) {

                // 로그인 성공
                platformToken = argAuth.getToken();
                // Registers the Weibo token under platform code "3"; the success handler sets
                // sns_token3, the flag onCreate checks to show this button as already linked.
                API.updateSNS(SettingAccountInfoActivity.this,
                        AppData.getInstance().getUser().getMem_no(),
                        "3",
                        platformToken,
                        new Handler(){
                            // Runs when updateSNS reports success; disabling the button stops a
                            // second link attempt for an account that is already linked.
                            @Override public void handleMessage(Message msg) {
                                // API Request 가 정상적으로 호출됬을 경우
                                btnWeibo.setEnabled(false);
                                tvWeibo.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                                tvWeibo.setText(getString(R.string.sns_on));
                                AppData.getInstance().getUser().setSns_token3("Y");
                            }
                        },
                        new Handler(){
                            @Override public void handleMessage(Message msg) {
                                // API Request 에 실패 했을 경우 오류 다이얼로그 표시
                                showErrorDialog(msg);
                            }
                        });
            }
        }
        // An SDK failure shows a one-button alert: both button label arguments get the same string
        // and the cancel button is hidden.
        @Override public void onWeiboException(WeiboException e) {
            CommonAlertDialog dlg = new CommonAlertDialog(SettingAccountInfoActivity.this,
                    getString(R.string.alarm),
                    getString(R.string.weibo_login_msg),
                    getString(R.string.dialog_button_1),
                    getString(R.string.dialog_button_1));
            dlg.setShowCancelBtn(false);
            dlg.show();
        }
        @Override public void onCancel() { }
    };

    // QQ 관련 변수
    Tencent mTencent;
    /**
     * Expects access_token, expires_in and openid in the login JSON; a missing key makes getString
     * throw, which lands in the catch below and shows the alert instead of calling the server.
     */
    BaseListener loginListener = new BaseListener(){
        @Override protected void doComplete(JSONObject values) {
            try{
                Log.d("trace", "loginListener");
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");

                // The session is stored on the Tencent instance, but the server receives only the
                // token, under platform code "2".
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);

                // 호출
                platformToken = token;
                API.updateSNS(SettingAccountInfoActivity.this,
                        AppData.getInstance().getUser().getMem_no(),
                        "2",
                        platformToken,
                        new Handler(){
                            @Override public void handleMessage(Message msg) {
                                // API Request 가 정상적으로 호출됬을 경우
                                btnQQ.setEnabled(false);
                                tvQQ.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                                tvQQ.setText(getString(R.string.sns_on));
                                AppData.getInstance().getUser().setSns_token2("Y");
                            }
                        },
                        new Handler(){
                            @Override public void handleMessage(Message msg) {
                                // API Request 에 실패 했을 경우 오류 다이얼로그 표시
                                showErrorDialog(msg);
                            }
                        });

            }catch(Exception e){
                CommonAlertDialog dlg = new CommonAlertDialog(SettingAccountInfoActivity.this,
                        getString(R.string.alarm),
                        getString(R.string.qq_login_msg),
                        getString(R.string.dialog_button_1),
                        getString(R.string.dialog_button_1));
                dlg.setShowCancelBtn(false);
                dlg.show();
            }
        }
    };
    /**
     * Adapts IUiListener: onComplete casts the SDK result to JSONObject and hands it to
     * doComplete, which subclasses override; errors and cancels are only logged, so the user sees
     * nothing for them.
     */
    class BaseListener implements IUiListener {
        @Override public void onComplete(Object o) { doComplete((JSONObject)o); }
        @Override public void onError(UiError uiError) {
            Log.e("trace","BaseUiListener.onError : code:" + uiError.errorCode+", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }
        @Override public void onCancel() {
            Log.d("trace","BaseUiListener.onCancel");
        }
        protected void doComplete(JSONObject values) { }
    }

    // 서버로 전송할 토큰
    String platformToken;

    /**
     * View lookups must follow setContentView, and instance is only published after every view
     * field is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_setting_account);

        // 화면 변수 할당
        btnWeibo = (LinearLayout) findViewById(R.id.btnWeibo);
        tvWeibo = (TextView) findViewById(R.id.tvWeibo);
        btnQQ = (LinearLayout) findViewById(R.id.btnQQ);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        btnWechat = (LinearLayout) findViewById(R.id.btnWechat);
        tvWechat = (TextView) findViewById(R.id.tvWechat);
        ivProfileContainer = (RelativeLayout) findViewById(R.id.ivProfileContainer);
        btnResign = (LinearLayout) findViewById(R.id.btnResign);
        btnPasswdUpdate = (LinearLayout) findViewById(R.id.btnPasswdUpdate);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        instance = this;

        // 상단 타이틀 처리
        RelativeLayout parent = (RelativeLayout)findViewById(R.id.titlebar_container);
        // Title bar views are looked up inside titlebar_container; only the back icon and the
        // title text are left visible.
        ImageView ivBack = (ImageView)parent.findViewById(R.id.left_icon);
        ImageView rightIcon = (ImageView)parent.findViewById(R.id.right_icon);
        ImageView topIcon = (ImageView)parent.findViewById(R.id.top_icon);
        TextView topTitle = (TextView)parent.findViewById(R.id.top_title);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.top_btn_back_selector);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        rightIcon.setVisibility(View.GONE);
        topTitle.setVisibility(View.VISIBLE);
        topTitle.setText(getString(R.string.setting_account));
        topIcon.setVisibility(View.GONE);

        // 프로파일 사진 표시
        Glide.with(mContext)
                .load(Constant.HTTP_IMG + AppData.getInstance().getUser().getmPhoto())
                .error(R.drawable.setting_profile)
                .bitmapTransform(new CircleImageTransform(this))
                .into(ivProfile);

        // 비밀번호 변경
        btnPasswdUpdate.setOnClickListener(new View.OnClickListener() {
            // The nickname is passed under the mem_id extra key, next to mem_no.
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, PasswdUpdateActivityDialog.class);
                intent.putExtra("mem_no", AppData.getInstance().getUser().getMem_no());
                intent.putExtra("mem_id", AppData.getInstance().getUser().getMem_nick());
                startActivity(intent);
            }
        });

        // 회원 탈퇴
        btnResign.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, ResignActivityDialog.class);
                startActivity(intent);
            }
        });


        // 위챗 관련 세팅
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        btnWechat.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // WeChat authorization needs the WeChat app installed; without it only a short
                // toast is shown and no request is sent.
                if(wxapi.isWXAppInstalled()){
                    sendAuth();
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.wechat_error_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 웨이보 관련 처리
        AuthInfo authInfo = new AuthInfo(this,
                "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SsoHandler keeps the state of an authorize call; its result arrives in
        // onActivityResult, which must forward it through authorizeCallBack or mLoginListener
        // never fires.
        mSsoHandler = new SsoHandler(this, authInfo);
        btnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mSsoHandler.authorize(mLoginListener);
            }
        });

        // QQ 관련 처리
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Starts QQ login with scope "all"; its result also comes back through
                // onActivityResult, where it is matched by request code.
                mTencent.login(SettingAccountInfoActivity.this, "all", loginListener);
            }
        });

        // Restores linked state from the cached user: a "Y" flag disables the button and shows the
        // on-text. equals is called on each getter's result, so these flags must not be null here.
        if(AppData.getInstance().getUser().getSns_token().equals("Y")){
            btnWechat.setEnabled(false);
            tvWechat.setTextColor(getResources().getColor(R.color.color_3ad1b0));
            tvWechat.setText(getString(R.string.sns_on));
        }
        // The sns_token2 flag belongs to QQ, matching what loginListener sets on success.
        if(AppData.getInstance().getUser().getSns_token2().equals("Y")){
            btnQQ.setEnabled(false);
            tvQQ.setTextColor(getResources().getColor(R.color.color_3ad1b0));
            tvQQ.setText(getString(R.string.sns_on));
        }
        // The sns_token3 flag belongs to Weibo, matching what mLoginListener sets on success.
        if(AppData.getInstance().getUser().getSns_token3().equals("Y")){
            btnWeibo.setEnabled(false);
            tvWeibo.setTextColor(getResources().getColor(R.color.color_3ad1b0));
            tvWeibo.setText(getString(R.string.sns_on));
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the field stops getInstance from returning an activity that is being destroyed.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        Log.d("trace","onActivityResult : " + requestCode + " / " + responseCode);
        // QQ 로그인 결과는 Tencent 로, 그 외는 웨이보 SSO 로 전달
        if(requestCode == Constants.REQUEST_LOGIN ){
            Tencent.onActivityResultData(requestCode, responseCode, data, loginListener);
        }else {
            mSsoHandler.authorizeCallBack(requestCode, responseCode, data);
        }
    }

    // ==== [ 위챗 관련 처리 루틴 ] ====
    final void sendAuth(){
        // Builds a WeChat authorization request with the userinfo scope and a fixed state value;
        // sendReq's result only says whether the request was handed off, and it is only logged.
        SendAuth.Req req = new SendAuth.Req();
        req.state = "none";
        req.scope = "snsapi_userinfo";
        Log.d("trace", "isSendAuth : " + wxapi.sendReq(req));
    }
    /**
     * Takes an authorization code, exchanges it for an access token and openid, fetches the user
     * info with them, and then registers the openid on the main thread. The network calls run on a
     * new thread because Android rejects network access on the main thread.
     */
    public void getUserInfo(final String code){
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // call the access_token
                    String url = MyApplication.WECHAT_API + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
                    // callHttpUrl returns null on any failure; parsing null then throws, and the
                    // outer catch shows the alert.
                    String ret = callHttpUrl(url, null);
                    Log.d("trace", "call access_token");
                    JSONObject json = new JSONObject(ret);
                    // A reply without access_token or openid, such as an error object, also throws
                    // here and ends in the same alert.
                    String token = json.getString("access_token");
                    String openId = json.getString("openid");

                    // call userinfo
                    url = MyApplication.WECHAT_API + "/sns/userinfo?access_token=" + token + "&openid=" + openId;
                    ret = callHttpUrl(url, null);
                    Log.d("trace", "call userinfo\r\n" + ret);

                    // Stored in the field so the main-thread runnable below can read it after this
                    // thread moves on.
                    wechatJSON = new JSONObject(ret);
                    // Posting to the main looper is needed because the Handlers created inside
                    // run() bind to the creating thread's looper, which this worker thread lacks,
                    // and the dialog and view updates must run on the UI thread; a delay of 0 runs
                    // it on the next turn of the main loop.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override public void run() {
                        try{
                            // 호출
                            platformToken = wechatJSON.getString("openid");
                            API.updateSNS(SettingAccountInfoActivity.this,
                                    AppData.getInstance().getUser().getMem_no(),
                                    "1",
                                    platformToken,
                                    new Handler(){
                                        @Override public void handleMessage(Message msg) {
                                            // API Request 가 정상적으로 호출됬을 경우
                                            btnWechat.setEnabled(false);
                                            tvWechat.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                                            tvWechat.setText(getString(R.string.sns_on));
                                            // Sets sns_token, the flag onCreate reads to show
                                            // WeChat as linked.
                                            AppData.getInstance().getUser().setSns_token("Y");
                                        }
                                    },
                                    new Handler(){
                                        @Override public void handleMessage(Message msg) {
                                            // API Request 에 실패 했을 경우 오류 다이얼로그 표시
                                            showErrorDialog(msg);
                                        }
                                    });

                        }catch(Exception e){
                            CommonAlertDialog dlg = new CommonAlertDialog(SettingAccountInfoActivity.this,
                                    getString(R.string.alarm),
                                    getString(R.string.qq_login_msg),
                                    getString(R.string.dialog_button_1),
                                    getString(R.string.dialog_button_1));
                            dlg.setShowCancelBtn(false);
                            dlg.show();
                        }
                        }
                    }, 0);

                }catch(Exception e){
                    e.printStackTrace();
                    // A failure on the worker thread is reported by posting the alert to the main
                    // thread, since dialogs cannot be shown from here.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            CommonAlertDialog dlg = new CommonAlertDialog(SettingAccountInfoActivity.this,
                                    getString(R.string.alarm),
                                    getString(R.string.qq_login_msg),
                                    getString(R.string.dialog_button_1),
                                    getString(R.string.dialog_button_1));
                            dlg.setShowCancelBtn(false);
                            dlg.show();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Sends a POST with a 15 second connect timeout and a 10 second read timeout, then reads the
     * whole body and decodes it as UTF-8. Any exception, including the one getInputStream throws
     * for an error status, is printed and null is returned, so callers must expect null. The
     * connection is always disconnected in finally.
     */
    final String callHttpUrl(String mUrl, String param){
        String ret = null;
        URL url;
        HttpURLConnection conn = null;
        try{
            url = new URL(mUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // With a null param nothing is written, so the POST has an empty body; both WeChat
            // calls pass null and carry all their values in the query string.
            if(param != null){
                BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
                // getBytes uses the platform default charset, while the reply is decoded as UTF-8.
                os.write(param.getBytes());
                os.flush();
            }
            InputStream in = conn.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int size = 0;
            // read returns -1 at end of stream and otherwise the count filled; for example, a
            // 20000-byte body arrives in at least three reads of at most 8192 bytes, each copied
            // by its own size.
            while( (size=in.read(buf)) != -1){
                baos.write(buf, 0, size);
            }
            // Decoding only after the whole body is collected keeps multi-byte UTF-8 characters
            // from being split across chunk boundaries.
            ret = new String(baos.toByteArray(), "UTF-8");

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(conn != null){
                try {
                    conn.disconnect();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
