/*
 * Runs the app's entry screen: it checks connectivity and the app version, then either logs back
 * in with the saved credentials or shows the login options. Direct login, signup, ID lookup and
 * the terms pages each open their own activity; WeChat, QQ and Weibo sign-in happen here. Each
 * social path first gets a platform token and then a profile, storing the nickname, gender and
 * image URL in fields. It then calls simpleLogin with a signup handler, and if the server rejects
 * the login, that handler calls simpleSignSns with the stored fields. A successful login saves the
 * credentials in AppData and opens MainActivity, passing on any deep-link extras this activity
 * received.
 */
package com.mobile.slidetolovecn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.db.DataBaseManager;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.login.SignupEmailActivity;
import com.mobile.slidetolovecn.login.openapi.UsersAPI;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.setting.SettingTermsActivity;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import tordalix.app.libs.HALApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IntroActivity extends Activity {

    /**
     * Static handle to the live activity: set at the start of onCreate and cleared in onDestroy,
     * so it is null before the first create and after destruction.
     */
    public static IntroActivity instance;
    /**
     * Callers must null-check the result, because it is cleared whenever the activity is
     * destroyed.
     */
    public static IntroActivity getInstance() {
        return instance;
    }

    private Context mContext;
    LinearLayout loginContainer;
    ProgressDialog progressDialog;
    /**
     * nickname, gender, year and imageUrl hold the profile from the most recent platform lookup;
     * the signup handlers read them later, so a new lookup overwrites the values from an earlier
     * one.
     */
    String nickname;
    String gender = null;
    String year = null;
    String imageUrl = null;

    /**
     * These five fields copy optional launch extras so that startIntentMain can forward them to
     * MainActivity after login; type stays 0 when no extra was given.
     */
    private int type;
    private IntroduceUser introduceUser;
    private ChatRoom chatRoom;
    private String videoIdx;
    private String dstMemno;

    private TextView btnPolicy;
    private TextView btnTerms;
    private TextView btnSignup;
    private TextView btnFindID;
    private TextView btnLogin;
    private ImageView btnWeibo;
    private ImageView btnQQ;
    private ImageView btnWechat;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The static handle is assigned before any other setup, so getInstance already returns
    	// this object while onCreate is still running.
    	instance = this;
        super.onCreate(savedInstanceState);
        
        mContext = this;
        HALApplication.setnStatusColor(R.color.color_38e1bb);
        setContentView(R.layout.activity_intro);

        loginContainer = findViewById(R.id.loginContainer);
        
        btnPolicy = findViewById(R.id.btnPolicy);
        btnTerms = findViewById(R.id.btnTerms);
        btnSignup = findViewById(R.id.btnSignup);
        btnFindID = findViewById(R.id.btnFindID);
        btnLogin = findViewById(R.id.btnLogin);
        btnWeibo = findViewById(R.id.btnWeibo);
        btnQQ = findViewById(R.id.btnQQ);
        btnWechat = findViewById(R.id.btnWechat);

        // One indeterminate dialog is shared by the QQ flow and the three signup handlers; a touch
        // outside it cannot dismiss it.
        progressDialog = new ProgressDialog(this, R.style.CommonProgress);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Every launch of this screen deletes the cached picture directory and clears the current
        // user and the access flag, so no earlier session's state survives into the new login.
        CommonUtil.deleteDir(Constant.getPictureDir());
        AppData.getInstance().setCurrentUser(null);
        AppData.getInstance().setAccessQB(false);

        Intent intent = getIntent();
        // Each extra is read only when present, so absent ones keep their defaults (0 or null) and
        // are skipped by startIntentMain.
        if (intent.hasExtra("type"))
            type = intent.getIntExtra("type", 0);

        if (intent.hasExtra("IntroduceUser"))
            introduceUser = (IntroduceUser) intent.getExtras().get("IntroduceUser");

        if (intent.hasExtra("ChatRoom"))
            chatRoom = (ChatRoom) intent.getExtras().get("ChatRoom");

        if (intent.hasExtra("video_idx")) {
            videoIdx = intent.getStringExtra("video_idx");
        }

        if (intent.hasExtra("dst_Mem_no")) {
            dstMemno = intent.getStringExtra("dst_Mem_no");
        }

        // Without a network the screen shows a dialog with no cancel button; dismissing it closes
        // the activity one second later.
        if (isNetworkStat(this) == false) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_106), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            });
            dialog.show();

        } else {
            // The version check decides what happens next: onStop closes the app, while onPass
            // either logs in again automatically or reveals the login buttons.
            new AppVersion(IntroActivity.this).setOnCheckedListener(new AppVersion.OnCheckedListener() {

                @Override
                public void onStop() {
                    finish();
                }

                @Override
                public void onPass() {
                    // A Login saved by an earlier successful login is replayed with its stored
                    // type, id, password and social token and type.
                    Login login = AppData.getInstance().getLogin();
                    if (login != null) {
                        // The handler is null, so if this automatic login fails, the error path
                        // only resets the user data and shows the login container.
                        simpleLogin(login.getLogin_type(), login.getId(), login.getPassword(), login.getSns_token(), login.getSns_type(), null);
                    } else {
                        // With no saved login, the user data and today's user list are reset
                        // before the login options are shown.
                        AppData.getInstance().initUser();
                        AppData.getInstance().initToadyUserList();

                        loginContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        
        // Opens or creates the local database at version 3 on every launch, whichever branch above
        // was taken.
        AppData.getInstance().dbManager = new DataBaseManager(MyApplication.getApplication(), "china.db", null, 3);
        AppData.getInstance().dbManager.createDB(0, 0);

        // The WeChat API object must be registered here before sendAuth can send an authorization
        // request through it.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        btnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat login is only started when the WeChat app is installed; otherwise a
                // short toast explains the error.
                if (wxapi.isWXAppInstalled()) {
                    sendAuth();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.wechat_error_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Weibo single sign-on is set up with an app key, a redirect address and the
        // comma-separated permission scopes; its result arrives through onActivityResult and then
        // mLoginListener.
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, authInfo);
        btnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSsoHandler.authorize(mLoginListener);
            }
        });

        // The QQ login result comes back through onActivityResult and is passed on to
        // loginListener.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" scope requests every permission the QQ SDK offers for this app.
                mTencent.login(IntroActivity.this, "all", loginListener);
            }
        });
        
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		
		btnSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntroActivity.this, SignupEmailActivity.class);
				startActivity(intent);
			}
		});
		
		btnFindID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntroActivity.this, FindIDPWActivity.class);
				startActivity(intent);
			}
		});
		
		btnPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntroActivity.this, SettingTermsActivity.class);
				// The same terms activity shows the privacy policy when the "policy" extra is
				// true, and the terms of use when it is absent.
				intent.putExtra("policy", true);
				startActivity(intent);
			}
		});
		
		btnTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntroActivity.this, SettingTermsActivity.class);
				startActivity(intent);
			}
		});
    }

    @Override
    public void onDestroy() {
    	// Clearing the static handle stops other code from reaching a destroyed activity.
    	instance = null;
        super.onDestroy();
    }

    /**
     * Returns true when the mobile, Wi-Fi or WiMAX network reports itself connected; the WiMAX and
     * mobile entries are null-checked because a device may lack those radios.
     */
    public boolean isNetworkStat(Context context){
    	ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	NetworkInfo wimaxInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
    	
    	boolean is3g = false;
    	// is3g only reflects WiMAX, and it stays false when the device has no WiMAX network info.
    	if (wimaxInfo != null) {
    		is3g = wimaxInfo.isConnected();
    	}
    	
    	if (mobileInfo != null) {
    		if(mobileInfo.isConnected() || wifiInfo.isConnected() || is3g) {
    			return true;
    		} else{
    			return false;
    		}
        } else{
        	if(wifiInfo.isConnected() || is3g) {
    			return true;
    		} else{
    			return false;
    		}
        }
    }

    /**
     * Opens the main screen, forwarding only the launch extras that were actually set, then closes
     * this screen so Back does not return to it.
     */
    final void startIntentMain() {
        Intent intent = new Intent(this, MainActivity.class);

        if (type != 0)
            intent.putExtra("type", type);

        if (introduceUser != null)
            intent.putExtra("introduceUser", introduceUser);

        if (chatRoom != null)
            intent.putExtra("ChatRoom", chatRoom);

        if (videoIdx != null)
            intent.putExtra("video_idx", videoIdx);

        if (dstMemno != null)
            intent.putExtra("dst_Mem_no", dstMemno);

        startActivity(intent);

        finish();
    }

    /**
     * Registers a new account for a social login after simpleLogin failed. On success it saves a
     * social-type Login and fills the current user from the response, then routes on the profile
     * flag; the error handler only shows the server's errmsg if there is one.
     */
    final void simpleSignSns(final String platformToken, String nickname, String gender, final String snsType) {
        API.simpleSignSns(this, platformToken, nickname, gender, snsType, new Handler() { // success
        	public void handleMessage(android.os.Message msg) {
                JSONObject jObject = (JSONObject)msg.obj;

                try {

                    // Login type "S" marks a social login; the saved token and social type let the
                    // next launch log in again through simpleLogin without asking the user.
                    Login login = new Login();
                    login.setLogin_type("S");
                    login.setSns_token(platformToken);
                    login.setSns_type(snsType);
                    AppData.getInstance().setLogin(login);

                    String mem_no = jObject.getString("mem_no");
                    String mem_gen = jObject.getString("mem_gen");
                    String mem_mobile = jObject.getString("mem_mobile");
                    String mem_nick = jObject.getString("mem_nick");
                    String yn_profile = jObject.getString("yn_profile");

                    // The shared User object is updated in place and then set back into AppData,
                    // followed by a refresh from the server keyed by mem_no.
                    User currentUser = AppData.getInstance().getUser();
                    currentUser.setLogin(true);
                    currentUser.setMem_nick(mem_nick);
                    currentUser.setMem_no(mem_no);
                    currentUser.setGender(mem_gen);
                    currentUser.setPhone(mem_mobile);
                    currentUser.setYn_profile(yn_profile);
                    AppData.getInstance().setUser(currentUser);

                    AppData.getInstance().refreshUserData(mem_no);
                    AppData.getInstance().initToadyUserList();

                    // yn_profile "N" means the new member has no profile yet, so MainActivity
                    // opens straight to the profile detail, with the platform avatar URL passed
                    // along when one was found.
                    if (yn_profile.equals("N")) {
                        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                        intent.putExtra("type", IntentType.MY_PROFILE_DETAIL);
                        if (imageUrl != null) {
                            intent.putExtra("imageUrl", imageUrl);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        startIntentMain();
                    }

                } catch (Exception e) {
                    // Any missing JSON field lands here: the just-saved Login is cleared so the
                    // next launch does not replay it, the login buttons reappear and a generic
                    // error dialog is shown.
                    e.printStackTrace();
                    AppData.getInstance().setLogin(null);
                    loginContainer.setVisibility(View.VISIBLE);
                    CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.app_name), getString(R.string.error_occur), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                    return;
                }

                finish();
            };
        }, new Handler() { // error
        	// A missing errmsg, or one that cannot be read, shows nothing, so the user stays on
        	// this screen with no message.
        	public void handleMessage(android.os.Message msg) {
                JSONObject jObject = (JSONObject)msg.obj;
                try {
                    if (!jObject.isNull("errmsg")) {
                        CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.app_name), jObject.getString("errmsg"), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                        dialog.setShowCancelBtn(false);
                        dialog.show();
                    }
                } catch (Exception e) { }
            };
        });
    }

    /**
     * Sends one login request for either the direct or the social path. On success it saves a
     * Login holding only the non-null credentials, fills the current user and opens MainActivity.
     * On failure it resets the user data, shows the login buttons and sends the optional handler
     * an empty message, which the social flows use to fall back to signup.
     */
    final void simpleLogin(final String loginType, final String id, final String password, final String snsToken, final String snsType, final Handler handler) {
        API.simpleLogin(this, loginType, id, password, snsToken, snsType, new Handler() { // success
        	public void handleMessage(android.os.Message msg) {
                JSONObject jObject = (JSONObject)msg.obj;

                try {
                    // The Login is saved before the response fields are parsed; if parsing then
                    // fails, the catch block below clears it again.
                    Login login = new Login();
                    login.setLogin_type(loginType);
                    if (id != null)
                        login.setId(id);
                    if (password != null)
                        login.setPassword(password);
                    if (snsToken != null)
                        login.setSns_token(snsToken);
                    if (snsType != null)
                        login.setSns_type(snsType);
                    AppData.getInstance().setLogin(login);

                    String mem_no = jObject.getString("mem_no");
                    String mem_gen = jObject.getString("mem_gen");
                    String mem_mobile = jObject.getString("mem_mobile");
                    String mem_nick = jObject.getString("mem_nick");
                    String yn_profile = jObject.getString("yn_profile");
                    // Unlike the signup response, the login response must also contain
                    // mem_mphoto_org, or getString throws and the catch branch runs.
                    String mem_profile = jObject.getString("mem_mphoto_org");

                    User currentUser = AppData.getInstance().getUser();
                    currentUser.setLogin(true);
                    currentUser.setMem_nick(mem_nick);
                    currentUser.setMem_no(mem_no);
                    currentUser.setGender(mem_gen);
                    currentUser.setPhone(mem_mobile);
                    currentUser.setYn_profile(yn_profile);
                    currentUser.setmPhoto(mem_profile);
                    AppData.getInstance().setUser(currentUser);

                    AppData.getInstance().refreshUserData(mem_no);
                    AppData.getInstance().initToadyUserList();

                    // Unlike the signup path, no image URL is forwarded here, because an existing
                    // member already has the photo set from mem_mphoto_org.
                    if (yn_profile.equals("N")) {
                        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                        intent.putExtra("type", IntentType.MY_PROFILE_DETAIL);
                        startActivity(intent);
                        finish();
                    } else {
                        startIntentMain();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppData.getInstance().setLogin(null);
                    loginContainer.setVisibility(View.VISIBLE);
                    CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.app_name), getString(R.string.error_occur), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                    return;
                }

                finish();
            };
        }, new Handler() { // error
        	// The error handler is reached when the server rejects the login, so the user data and
        	// today's list are reset before the buttons are shown again.
        	public void handleMessage(android.os.Message msg) {
                AppData.getInstance().initUser();
                AppData.getInstance().initToadyUserList();

                loginContainer.setVisibility(View.VISIBLE);

                // For QQ, Weibo and WeChat this handler starts the automatic signup; for the
                // replayed saved login it is null and nothing more happens.
                if (handler != null)
                    handler.sendEmptyMessage(0);
            };
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("trace", "onActivityResult : " + requestCode + " / "+ resultCode);
        if (requestCode == Constants.REQUEST_LOGIN)
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        else 
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }   

    /**
     * Base QQ callback that casts each completed response to a JSONObject and hands it to
     * doComplete; errors and cancels are only logged.
     */
    class BaseListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) { }

        @Override
        public void onError(UiError e) {
            Log.e("trace", "BaseUiListener.onError : code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }
        @Override
        public void onCancel() {
            Log.d("trace", "BaseUiListener.onCancel");
        }
    }

    Tencent mTencent;
    /**
     * Handles the QQ authorization result: it shows the progress dialog, stores the token and
     * openid on the Tencent instance, and then requests the user's profile with that token.
     */
    BaseListener loginListener = new BaseListener() {
        @Override
        protected void doComplete(JSONObject values) {
            if (progressDialog.isShowing() == false) {
                progressDialog.show();
                progressDialog.setContentView(R.layout.dialog_common_progress);
            }

            try {
                Log.d("trace", "loginListener");
                String access_token = values.getString("access_token");
                String openid = values.getString("openid");
                String expires_in = values.getString("expires_in");
                // The token and openid have to be set on mTencent before getQQToken is read for
                // the UserInfo request below.
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);

                // The QQ access token becomes the shared platformToken that the login and signup
                // calls send to the server.
                platformToken = access_token;

                UserInfo info = new UserInfo(IntroActivity.this, mTencent.getQQToken());
                // The profile reply goes to QQuserInfoListener, which carries on with the login.
                info.getUserInfo(QQuserInfoListener);

            } catch (Exception e) {
                if (progressDialog.isShowing() == true)
                    progressDialog.dismiss();

                CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
            }
        }
    };

    /**
     * Reads the QQ profile into the shared fields, then tries a social login with type "2"; if
     * that login fails, QQsingupHandler registers the account.
     */
    BaseListener QQuserInfoListener = new BaseListener() {

        @Override
        protected void doComplete(JSONObject values) {
            Log.d("trace", "userInfoListener : " + values.toString());
            try {
                nickname = values.getString("nickname");

                gender = null;
                // Gender is null when absent; the two known gender values QQ returns are mapped to
                // "M" and "F", and any other value is kept as it is.
                if (values.isNull("gender") == false) {
                    gender = values.getString("gender");
                    if (gender.length() > 0) {
                        if (gender.equals("男")) {
                            gender = "M";
                        } else if (gender.equals("女")) {
                            gender = "F";
                        }
                    }
                }

                year = null;

                if (values.isNull("figureurl_qq_2") == false)
                    imageUrl = values.getString("figureurl_qq_2");

                // The stored imageUrl is only updated when the field exists, so an earlier value
                // survives otherwise.
                simpleLogin("S", null, null, platformToken, "2", QQsingupHandler);

            } catch (Exception e) {
                CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
            }
        }
    };

    /**
     * Reached only when the QQ login fails: it closes the progress dialog and signs up with the
     * profile fields captured by QQuserInfoListener.
     */
    Handler QQsingupHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            simpleSignSns(platformToken, nickname, gender, "2");
        };
    };

    SsoHandler mSsoHandler;

    /**
     * Handles the Weibo SSO result; only a valid session continues, while an invalid token or a
     * cancel ends the flow silently.
     */
    WeiboAuthListener mLoginListener = new WeiboAuthListener() {

        @Override
        public void onWeiboException(WeiboException exception) {
            CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.alarm), getString(R.string.weibo_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        }

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // For a parsed token with a valid session, the token string becomes platformToken and
            // the user's profile is fetched with it.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                platformToken = mAccessToken.getToken();

                getUserInfo(mAccessToken);
            }
        }

        @Override
        public void onCancel() { }
    };

    /**
     * Parses the Weibo profile JSON: the name becomes the nickname, the gender is left null and
     * avatar_hd becomes the image URL when present, then the social login runs with type "3".
     */
    private RequestListener userInfoListener = new RequestListener() {

        @Override
        public void onWeiboException(WeiboException exception) {
            CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.alarm), getString(R.string.weibo_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        }

        @Override
        public void onComplete(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                nickname = jsonObject.getString("name");

                gender = null;

                year = null;

                if (jsonObject.isNull("avatar_hd") == false) {
                    imageUrl = jsonObject.getString("avatar_hd");
                }

                // If the type "3" login fails, WeiboSingupHandler registers the account using the
                // fields set above.
                simpleLogin("S", null, null, platformToken, "3", WeiboSingupHandler);

            } catch (Exception e) {
                CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.alarm), getString(R.string.weibo_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
           }
        }
    };

    /**
     * Weibo's signup fallback; it dismisses the progress dialog only if it is showing and sends
     * type "3".
     */
    Handler WeiboSingupHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            simpleSignSns(platformToken, nickname, gender, "3");
        };
    };

    IWXAPI wxapi;

    /**
     * Asks the WeChat app for user-info scope; the authorization code it returns is expected to
     * reach getUserInfo(String).
     */
    final void sendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.state = "none";
        req.scope = "snsapi_userinfo";
        wxapi.sendReq(req);
    }

    /**
     * The Weibo uid arrives as a string and is parsed to a long for the users API; the reply goes
     * to userInfoListener.
     */
    private void getUserInfo(Oauth2AccessToken mAccessToken) {
        long uid = Long.parseLong(mAccessToken.getUid());
            
        UsersAPI userAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
        userAPI.show(uid, userInfoListener);
    }

    /**
     * Exchanges a WeChat authorization code for a token and then a profile on a background thread,
     * because both HTTP calls block; the results are handed back to the main thread before any UI
     * or login work happens.
     */
    public void getUserInfo(final String code) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // First request: the code, app id and secret are exchanged for an access_token
                    // and openid, which the second request needs.
                    String urlString = MyApplication.WECHAT_API + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
                    String responseString = callHttpUrl(urlString, null);
                    Log.d("trace", "call access_token");

                    JSONObject accessJson = new JSONObject(responseString);
                    String access_token = accessJson.getString("access_token");
                    String openid = accessJson.getString("openid");

                    String userInfoUrl = MyApplication.WECHAT_API + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
                    String userInfoRes = callHttpUrl(userInfoUrl, null);
                    Log.d("trace", "call userinfo");

                    // The profile is kept in a field so that the main-thread runnable below can
                    // read it after this thread has moved on.
                    wechatJSON = new JSONObject(userInfoRes);
                    // A zero delay on the main looper just moves the parsing, dialogs and login
                    // call onto the UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // For WeChat the openid, not the access token, serves as
                                // platformToken for both login and signup.
                                platformToken = wechatJSON.getString("openid");

                                nickname = wechatJSON.getString("nickname");

                                gender = null;
                                // WeChat's sex code "1" becomes "M" and "2" becomes "F"; any other
                                // non-empty value is kept as it is, and an absent one leaves
                                // gender null.
                                if (wechatJSON.isNull("sex") == false) {
                                    gender = wechatJSON.getString("sex");
                                    if (gender.length() > 0) {
                                        if (gender.equals("1"))
                                            gender = "M";
                                        else if (gender.equals("2"))
                                            gender = "F";
                                    }
                                }

                                year = null;

                                if (wechatJSON.isNull("headimgurl") == false)
                                    imageUrl = wechatJSON.getString("headimgurl");

                                simpleLogin("S", null, null, platformToken, "1", WechatsingupHandler);

                            } catch (Exception e) {
                                CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                                dialog.setShowCancelBtn(false);
                                dialog.show();
                            }
                        }
                    }, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure in either HTTP call or in parsing shows an alert on the main
                    // thread, since dialogs cannot be built on this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CommonAlertDialog dialog = new CommonAlertDialog(IntroActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                            dialog.setShowCancelBtn(false);
                            dialog.show();
                        }
                    });
                }
            }
        }).start();
    }

    JSONObject wechatJSON;
    /**
     * WeChat's signup fallback, sending social type "1" with the openid as the token.
     */
    Handler WechatsingupHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            simpleSignSns(platformToken, nickname, gender, "1");
        };
    };

    /**
     * Token of whichever social platform completed last; set by each platform's callback before
     * its login and signup calls read it.
     */
    String platformToken;

    /**
     * Makes a blocking POST to urlStr and returns the whole response body decoded as UTF-8, or
     * null if any step throws, so it must not run on the main thread.
     */
    final String callHttpUrl(String urlStr, String param){
        String result = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            try {
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                // The request always uses POST, even for the WeChat calls, whose parameters are
                // all in the query string and which pass param as null.
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);

                // A body is written only when param is non-null, using the platform's default
                // charset for the bytes.
                if (param != null) {
                    BufferedOutputStream os = new BufferedOutputStream(con.getOutputStream());
                    os.write(param.getBytes());
                    os.flush();
                }

                InputStream is = con.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[8192];
                // Reads in 8192-byte chunks until read returns -1, so a body of any size is
                // collected before it is decoded.
                while (true) {
                    int bytesRead = is.read(byteBuffer);
                    if (bytesRead == -1) break;
                    output.write(byteBuffer, 0, bytesRead);
                }
                result = new String(output.toByteArray(), "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is always released, whether the read succeeded or threw.
                con.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null when the URL, the connection or the read failed, since both catch blocks only
        // print the stack trace.
        return result;
    }
}
