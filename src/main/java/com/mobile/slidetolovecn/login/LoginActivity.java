/*
 * Signs a user in with an ID and password, or through Weibo, QQ or WeChat, and then opens the main
 * screen. Each path ends in a server login call. On success, the server's member fields are copied
 * into the shared AppData user and MainActivity starts. When a social login fails, the provider's
 * sign-up handler registers the account through API.simpleSignSns, which then navigates the same
 * way. The social callbacks pass data to each other through the fields platformToken, nickname,
 * gender and imageUrl, so each flow fills them before its login call, and onActivityResult must
 * forward SDK results for the QQ and Weibo callbacks to fire.
 */
package com.mobile.slidetolovecn.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.FindIDPWActivity;
import com.mobile.slidetolovecn.IntroActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.login.openapi.UsersAPI;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.setting.SettingTermsActivity;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.CommonUtil;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoginActivity extends Activity 
{		
	/**
	 * Token sent to the server for a social login. It holds the Weibo or QQ access token, or the
	 * openid for WeChat. The sign-up handlers read it later, so it must be set before simpleLogin
	 * runs.
	 */
	String platformToken;
	String nickname;
	/**
	 * gender, year and imageUrl are reset or overwritten by each provider's user-info callback.
	 * gender ends up as M, F, the raw provider value, or null when the provider has none.
	 */
	String gender = null;
	String year = null;
	String imageUrl = null;	
	String convert;
	
	TextView btnLogin;
	private TextView btnPolicy;
	private TextView btnTerms;
    private ImageView btnWeibo;
	private ImageView btnQQ;
	private ImageView btnWechat;
	private TextView btnFindID;
	
	/**
	 * Weibo SSO handler, also reached from onActivityResult, which forwards every non-QQ result to
	 * it.
	 */
	SsoHandler mSsoHandler;    
    
    Tencent mTencent;
    
    /**
     * WeChat handle, used both to check that the app is installed and to send the auth request.
     */
    IWXAPI wxapi;
    
	EditText etID;
    EditText etPW;
	/**
	 * Spinner shown while a QQ login runs. It is dismissed by the sign-up handlers or on a QQ
	 * parsing error.
	 */
	ProgressDialog progressDialog;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no login screen
	 * exists; callers must check for null.
	 */
	public static LoginActivity instance;
	
	public static LoginActivity getInstance() 
	{
        return instance;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Status bar tinting needs API 21. A value of -1 from HALApplication skips tinting and
		// keeps the default; any other value is used as a colour resource id.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if(HALApplication.getnStatusColor() != -1)
			{
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				
				window.setStatusBarColor(getResources().getColor(HALApplication.getnStatusColor()));
			}
		}
		
		btnPolicy = (TextView)findViewById(R.id.btnPolicy);
		btnTerms = (TextView)findViewById(R.id.btnTerms);
		btnWeibo = (ImageView)findViewById(R.id.btnWeibo);
		btnQQ = (ImageView)findViewById(R.id.btnQQ);
		btnWechat = (ImageView)findViewById(R.id.btnWechat);
		btnFindID = (TextView)findViewById(R.id.btnFindID);
		
		btnLogin = (TextView)findViewById(R.id.btnLogin);
		etPW = (EditText)findViewById(R.id.etPassword);
		etID = (EditText)findViewById(R.id.etID);
		
		instance = this;
		
        RelativeLayout topContainerView = (RelativeLayout)findViewById(R.id.titlebar_container);
        ImageView left_icon = (ImageView)topContainerView.findViewById(R.id.left_icon);    		
        ImageView right_icon = (ImageView)topContainerView.findViewById(R.id.right_icon);
    	ImageView top_icon = (ImageView)topContainerView.findViewById(R.id.top_icon);
    	TextView top_title = (TextView)topContainerView.findViewById(R.id.top_title);    	
    	
    	// Title bar shows only a back arrow, which calls onBackPressed, and the title text; the
    	// right and top icons are hidden.
    	left_icon.setVisibility(View.VISIBLE);
    	left_icon.setImageResource(R.drawable.top_btn_back_selector);
    	left_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				onBackPressed();					
			}
		});
    	right_icon.setVisibility(View.GONE);  
    	top_title.setVisibility(View.VISIBLE);
    	top_title.setText(getString(R.string.dialog_button_3));
    	top_icon.setVisibility(View.GONE);
    	
    	// Built once and reused by all flows. loginListener calls setContentView right after
    	// show() to put the custom progress layout in place.
    	progressDialog = new ProgressDialog(LoginActivity.this, R.style.CommonProgress);
    	progressDialog.setIndeterminate(true);
    	progressDialog.setCanceledOnTouchOutside(false);
    	
		// Swaps the field background between the focused and normal drawables; the password field
		// below does the same.
		etID.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus)
				{
					etID.setBackgroundResource(R.drawable.login_text_field_on);
				}
				else
				{
					etID.setBackgroundResource(R.drawable.login_text_field);					
				}
			}
		});
    	etPW.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus)
				{
					etPW.setBackgroundResource(R.drawable.login_text_field_on);
				}
				else
				{
					etPW.setBackgroundResource(R.drawable.login_text_field);					
				}
			}
		});
    	
    	// Caches the text in id and enables Login only when id is non-empty and passwd has at
    	// least four characters (length > 3). The password watcher applies the same check, so
    	// typing in either field can complete the condition.
    	etID.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				id = s.toString();
				
				if(id != null && id.length() > 0 && passwd != null && passwd.length() > 3)
				{
					btnLogin.setEnabled(true);
					btnLogin.setBackgroundResource(R.drawable.login_btn_selector);
				}
				else
				{
					btnLogin.setEnabled(false);
					btnLogin.setBackgroundResource(R.drawable.btn_02);
				}		
			}
		});
    	
    	// Pre-fills the ID with the device number, which fires the watcher above and sets id
    	// before any typing. passwd is still null at that point, so Login stays disabled. A null
    	// number leaves the field empty and id becomes an empty string.
    	etID.setText(getPhoneNumber());
    	
    	// Password input passes through CommonUtil's emoji filter and a length filter built with
    	// 20.
    	etPW.setFilters(new InputFilter[] {CommonUtil.filterEmoji, CommonUtil.filterLength(20)});
    	etPW.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				passwd = s.toString();
				
				if(id != null && id.length() > 0 && passwd != null && passwd.length() > 3)
				{
					btnLogin.setEnabled(true);
					btnLogin.setBackgroundResource(R.drawable.login_btn_selector);
				}
				else
				{
					btnLogin.setEnabled(false);
					btnLogin.setBackgroundResource(R.drawable.btn_02);
				}		
			}
		});
    	
    	// Starts disabled until both watchers' condition holds.
    	btnLogin.setEnabled(false);
		btnLogin.setBackgroundResource(R.drawable.btn_02);
    	btnLogin.setOnClickListener(new OnClickListener() 
    	{				
			@Override
			public void onClick(View v) 
			{
				// An ID containing a dot is treated as an email and must pass isEmailValid after
				// trimming, or a dialog is shown and nothing is sent. Any other ID is treated as a
				// phone number with dashes removed, e.g. 010-1234-5678 becomes 01012345678.
				String login_id;
				if(id.contains("."))
				{
					if(CommonUtil.isEmailValid(id.trim()) == false)
					{
						final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_95), 
								getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
			    		dialog.setShowCancelBtn(false);
						dialog.show();
						return;
					}
					else
					{
						login_id = id.trim();
					}
				}
				else
				{
					login_id = id.replaceAll("-", "");
				}
				// Type C is the ID/password login, so the SNS token and type are null. The first
				// handler receives the success JSON and the second the failure JSON.
				API.simpleLogin(LoginActivity.this, "C", login_id, passwd, null, null, new Handler()
				{
					public void handleMessage(Message msg) 
					{
						JSONObject json = (JSONObject)msg.obj; 
						
						try 
						{
							// The credentials are stored in AppData before the response is parsed.
							// If any expected key is missing, getString throws and the catch
							// clears them again with setLogin(null).
							Login loginInfo = new Login();
							// Recomputes the same value as login_id for either ID form.
							if(id.contains("."))
							{
								loginInfo.setId(login_id);
							}
							else
							{
								loginInfo.setId(id.replaceAll("-", ""));
							}
							loginInfo.setPassword(passwd);
							loginInfo.setLogin_type("C");
							
							loginInfo.setSns_token(null);
							loginInfo.setSns_type(null);
							
							AppData.getInstance().setLogin(loginInfo);
							
							// All six keys are required. A missing one throws JSONException and
							// lands in the catch, which shows the generic error.
							String mem_no = json.getString("mem_no");
							String mem_gen = json.getString("mem_gen");				
							String mem_mobile = json.getString("mem_mobile");
							String mem_nick = json.getString("mem_nick");
							String yn_profile = json.getString("yn_profile");
							String mem_mphoto_org = json.getString("mem_mphoto_org");				
							
							// Updates the shared AppData user in place and writes it back, then
							// refreshes data for mem_no and resets today's user list before
							// navigating.
							User user = AppData.getInstance().getUser();
			        		user.setLogin(true);
			        		user.setMem_nick(mem_nick);	        		
			        		user.setPasswd(passwd);
			        		user.setMem_no(mem_no);
			        		user.setGender(mem_gen);
							user.setPhone(mem_mobile);
							user.setYn_profile(yn_profile);
							user.setmPhoto(mem_mphoto_org);
							
							AppData.getInstance().setUser(user);
							
							AppData.getInstance().refreshUserData(mem_no);
							AppData.getInstance().initToadyUserList();
							
							Intent intent = null;
							// When yn_profile is N, MainActivity opens with MY_PROFILE_DETAIL so
							// the profile can be completed; any other value opens MainActivity
							// plainly. Either way the intro screen, if still alive, and this
							// screen are closed so Back does not return to them.
							if(yn_profile.equals("N"))
							{
								intent = new Intent(LoginActivity.this, MainActivity.class);
								intent.putExtra("type", IntentType.MY_PROFILE_DETAIL);
								startActivity(intent);
								
								if(IntroActivity.getInstance() != null)
								{
									IntroActivity.getInstance().finish();	
								}
								LoginActivity.this.finish();
							}
							else
							{
								intent = new Intent(LoginActivity.this, MainActivity.class);
								startActivity(intent);
								
								if(IntroActivity.getInstance() != null)
								{
									IntroActivity.getInstance().finish();	
								}
								LoginActivity.this.finish();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();		
							AppData.getInstance().setLogin(null);
							final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.app_name), getString(R.string.error_occur),
									getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
							dialog.setShowCancelBtn(false);
							dialog.show();
							return;
						}
						
						// Reached only on success, because the catch returns early.
						finish();
					}
				}, 
				new Handler()
				{
					public void handleMessage(Message msg) 
					{
						JSONObject json = (JSONObject)msg.obj; 
						
						try 
						{
							// Shows the server's errmsg when present. A response without it, or
							// any exception such as a null msg.obj, shows nothing because the
							// catch is empty.
							if(json.isNull("errmsg") == false)
							{
								final String message = json.getString("errmsg");
								final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.app_name), message, 
										getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
					    		dialog.setShowCancelBtn(false);
								dialog.show();
							}							
						}
						catch(Exception e)
						{}												
					}
				});
			}
		});
    	
    	btnFindID.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(LoginActivity.this, FindIDPWActivity.class);
				startActivity(intent);
			}
		});
    	
    	// The button starts WeChat auth only when the WeChat app is installed; otherwise it shows
    	// a short toast.
    	wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    	btnWechat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(wxapi.isWXAppInstalled() == true)
		        {
		        	sendAuth();
		        }
		        else
		        {
		        	Toast.makeText(getApplicationContext(), getString(R.string.wechat_error_msg), Toast.LENGTH_SHORT).show();
		        }
			}
		});
    	
    	// AuthInfo carries the Weibo app key, the redirect address and a comma-separated list of
    	// requested scopes, all used by the SsoHandler below when authorizing.
    	final AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog,"
                + "invitation_write");
    	
    	mSsoHandler = new SsoHandler(this, mAuthInfo);
    	btnWeibo.setOnClickListener(new OnClickListener() 
    	{			
			@Override
			public void onClick(View v) {
				// The outcome reaches mLoginListener; when the SSO client returns through an
				// activity result, onActivityResult passes it on via authorizeCallBack.
				mSsoHandler.authorize(mLoginListener);
			}
		});
    		
    	// The Tencent instance is created with the application context. Login results for the
    	// "all" scope arrive in loginListener, routed through onActivityResult under
    	// REQUEST_LOGIN.
    	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        btnQQ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTencent.login(LoginActivity.this, "all", loginListener);
			}
		});
    	
    	// Policy and terms open the same screen; only the "policy" extra set to true tells it
    	// which text to show.
    	btnPolicy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(LoginActivity.this, SettingTermsActivity.class);
				intent.putExtra("policy", true);
				startActivity(intent);
			}
		});
    	
    	btnTerms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(LoginActivity.this, SettingTermsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Mirror the text of etID and etPW and are written only by their TextWatchers. passwd stays
	 * null until the password field changes.
	 */
	String id;
	String passwd;	
	
	/**
	 * Reads the line number from TelephonyManager and returns it as is when null or empty. A +82
	 * is replaced by 0 (+821012345678 becomes 01012345678), and otherwise a +86 is removed
	 * (+8613812345678 becomes 13812345678). String.replace acts on every occurrence, not only a
	 * leading prefix.
	 */
	private String getPhoneNumber()
	{
		String result = null;
		
		TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		result = tMgr.getLine1Number(); // 전화번호
		
		if(result != null && result.equals("") == false)
		{
			if(result.contains("+82"))
			{
				result = result.replace("+82", "0");		
			}
			else if(result.contains("+86"))
			{
				result = result.replace("+86", "");				
			}
		}
		
		return result;		
	}
	
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Sina Listener
    ////////////////////////////////////////////////////////////////////////////////////////////////    
    WeiboAuthListener mLoginListener = new WeiboAuthListener() 
    {
        // Weibo authorization callback. A valid session keeps the token in platformToken and
        // fetches the profile. An invalid or missing session ends silently, as does onCancel.
        @Override
        public void onComplete(Bundle values) 
        {
        	Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) 
            {
            	platformToken = mAccessToken.getToken();
            	getUserInfo(mAccessToken);   	
            }
           
        };

        @Override
        public void onWeiboException(WeiboException e) 
        {
        	// Any Weibo SDK error gets the same fixed alert; the exception itself is not shown.
        	final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.alarm), getString(R.string.weibo_login_msg), 
					getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
    		dialog.setShowCancelBtn(false);
			dialog.show();
        }

        @Override
        public void onCancel() 
        {
        	
        }
    };
    
    /**
     * Receives the Weibo profile JSON, where name is required and avatar_hd is optional. Gender
     * and year are cleared because this path reads neither. It then tries a type S login with SNS
     * type 3, falling back to WeiboSingupHandler if the server rejects it.
     */
    private RequestListener userInfoListener = new RequestListener() 
    {				
		@Override
		public void onComplete(String response) 
		{
			try 
			{				
				JSONObject json = new JSONObject(response);
				nickname = json.getString("name");
				
				gender = null;
				year = null;
				
				if(json.isNull("avatar_hd") == false)
				{
					imageUrl = json.getString("avatar_hd");
				}
				
				// If the JSON has no name, getString throws before this call, and the user sees
				// the Weibo alert instead of a login attempt.
				simpleLogin("S", null, null, platformToken, "3", WeiboSingupHandler);
			}
			catch(Exception e)
			{
				final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.alarm), getString(R.string.weibo_login_msg), 
						getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
	    		dialog.setShowCancelBtn(false);
				dialog.show();		
			}			
		}

		@Override
		public void onWeiboException(WeiboException e) {
			final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.alarm), getString(R.string.weibo_login_msg), 
					getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
    		dialog.setShowCancelBtn(false);
			dialog.show();
		}
	};
	
	/**
	 * Fallback after a failed Weibo login: registers the account with the same token and nickname.
	 * The isShowing check matters because only the QQ path shows the spinner.
	 */
	Handler WeiboSingupHandler = new Handler() 
	{
    	public void handleMessage(Message msg) 
    	{
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			
			simpleSignSns(platformToken, nickname, gender, "3");
    	}
	};
	
	/**
	 * WeChat fallback, identical except for SNS type 1.
	 */
	Handler WechatsingupHandler = new Handler() 
	{
    	public void handleMessage(Message msg) 
    	{
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			
			simpleSignSns(platformToken, nickname, gender, "1");
    	}
	};
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// QQ Listener
	////////////////////////////////////////////////////////////////////////////////////////////////    
    BaseListener loginListener = new BaseListener() 
    {
    	// Shows the spinner, then stores the QQ token, expiry and openid on mTencent so UserInfo
    	// can build its QQToken, and keeps the token in platformToken. A missing key throws,
    	// dismisses the spinner and shows the QQ alert.
    	@Override
		protected void doComplete(JSONObject values) 
		{
    		if (progressDialog.isShowing() == false) 
			{
    			progressDialog.show();
    			progressDialog.setContentView(R.layout.dialog_common_progress);				
			}
    		
    		try
    		{
    			Log.d("trace", "loginListener");
    			String token = values.getString("access_token");
    			String openid = values.getString("openid");
    			String expire = values.getString("expires_in");
    			
    			mTencent.setAccessToken(token, expire);
    			mTencent.setOpenId(openid);
    			
    			platformToken = token;
    			
    			// The profile result arrives in QQuserInfoListener.
    			UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());				
    			info.getUserInfo(QQuserInfoListener);
    		}
    		catch(Exception e)
    		{
    			if (progressDialog.isShowing()) 
    			{
    				progressDialog.dismiss();
    			}    
    			
    			final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), 
    					getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
        		dialog.setShowCancelBtn(false);
    			dialog.show();    			
    		}
		}
	};
    
	/**
	 * QQ profile callback. nickname is required, gender is optional, and figureurl_qq_2 is
	 * optional. It then tries a type S login with SNS type 2, falling back to QQsingupHandler.
	 */
	BaseListener QQuserInfoListener = new BaseListener() 
    {
		@Override
		protected void doComplete(JSONObject values) 
		{
			Log.d("trace", "userInfoListener : " + values.toString());
			
			try 
			{				
				nickname = values.getString("nickname");
				gender = null;
				if(values.isNull("gender") == false)
				{
					gender = values.getString("gender");
					if(gender.length()>0)
					{
						// The two provider gender characters are mapped to M and F; any other
						// non-empty value is passed on unchanged, and an empty one stays empty.
						if(gender.equals("男"))
						{
							gender = "M";	
						}
						else if(gender.equals("女"))
						{
							gender = "F";
						}
					}						
				}
				
				year = null;
				
				if(values.isNull("figureurl_qq_2") == false)
				{
					imageUrl = values.getString("figureurl_qq_2");
				}
				
				simpleLogin("S", null, null, platformToken, "2", QQsingupHandler);
			}
			catch(Exception e)
			{
				final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), 
						getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
	    		dialog.setShowCancelBtn(false);
				dialog.show();
			}
		}								
	};
	
	/**
	 * QQ fallback. It dismisses the spinner that loginListener showed before the sign-up request.
	 */
	Handler QQsingupHandler = new Handler() 
	{
    	public void handleMessage(Message msg) 
    	{
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			
			simpleSignSns(platformToken, nickname, gender, "2");
    	}
	};
	
	/**
	 * Registers a social account from the token, nickname, gender and type (1 WeChat, 2 QQ, 3
	 * Weibo, as the handlers pass them). On success it follows the same AppData update and
	 * navigation as the logins. The parameters shadow the fields of the same name, so the values
	 * captured at call time are the ones used.
	 */
	final void simpleSignSns(final String platformToken, final String nickname, final String gender, final String snsType)
	{
		API.simpleSignSns(LoginActivity.this, platformToken, nickname, gender, snsType, new Handler()
		{
			public void handleMessage(Message msg) 
			{
				JSONObject json = (JSONObject)msg.obj; 
				
				try 
				{
					Login loginInfo = new Login();
					// The stored Login holds only type S, the token and the SNS type; there is no
					// ID or password on this path.
					loginInfo.setLogin_type("S");
					loginInfo.setSns_token(platformToken);
					loginInfo.setSns_type(snsType);
					
					AppData.getInstance().setLogin(loginInfo);
					
					// Five keys are required here; no photo is read on this path, unlike the login
					// handlers.
					String mem_no = json.getString("mem_no");
					String mem_gen = json.getString("mem_gen");				
					String mem_mobile = json.getString("mem_mobile");
					String mem_nick = json.getString("mem_nick");
					String yn_profile = json.getString("yn_profile");				
					
					User user = AppData.getInstance().getUser();
	        		user.setLogin(true);
	        		user.setMem_nick(mem_nick);	     
	        		user.setMem_no(mem_no);
	        		user.setGender(mem_gen);
					user.setPhone(mem_mobile);
					user.setYn_profile(yn_profile);
					
					AppData.getInstance().setUser(user);
					
					AppData.getInstance().refreshUserData(mem_no);
					AppData.getInstance().initToadyUserList();
					
					Intent intent = null;
					if(yn_profile.equals("N"))
					{
						intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("type", IntentType.MY_PROFILE_DETAIL);
						startActivity(intent);
						
						if(IntroActivity.getInstance() != null)
						{
							IntroActivity.getInstance().finish();	
						}
						LoginActivity.this.finish();
					}
					else
					{
						intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						
						if(IntroActivity.getInstance() != null)
						{
							IntroActivity.getInstance().finish();	
						}
						LoginActivity.this.finish();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();		
					AppData.getInstance().setLogin(null);
					final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.app_name), getString(R.string.error_occur),
							getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
					dialog.setShowCancelBtn(false);
					dialog.show();
					return;
				}
				
				finish();
			}
		}, 
		new Handler()
		{
			public void handleMessage(Message msg) 
			{
				JSONObject json = (JSONObject)msg.obj; 
				
				try 
				{
					// Sign-up failures show the server's errmsg when present, the same way as the
					// password login.
					if(json.isNull("errmsg") == false)
					{
						final String message = json.getString("errmsg");
						final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.app_name), message, 
								getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
			    		dialog.setShowCancelBtn(false);
						dialog.show();
					}							
				}
				catch(Exception e)
				{}												
			}
		});
	}
	
	/**
	 * Login call shared by the social flows. It copies only non-null arguments onto the stored
	 * Login, parses the same six response keys as the password login, and navigates the same way.
	 * On failure it resets AppData's user and today's list, and, when snsHandler is given, signals
	 * it with an empty message so the caller can fall back to sign-up. This failure path never
	 * shows errmsg.
	 */
	final void simpleLogin(final String loginType, final String id, final String password, final String snsToken, final String snsType, final Handler snsHandler)
	{		
		API.simpleLogin(LoginActivity.this, loginType, id, password, snsToken, snsType, new Handler()
		{
			public void handleMessage(Message msg) 
			{
				JSONObject json = (JSONObject)msg.obj; 
				
				try 
				{
					Login loginInfo = new Login();
					loginInfo.setLogin_type(loginType);
					if(id != null)
					{
						loginInfo.setId(id);
					}
					if(password != null)
					{
						loginInfo.setPassword(password);
					}
					if(snsToken != null)
					{
						loginInfo.setSns_token(snsToken);	
					}
					if(snsType != null)
					{
						loginInfo.setSns_type(snsType);
					}
					
					AppData.getInstance().setLogin(loginInfo);
					
					String mem_no = json.getString("mem_no");
					String mem_gen = json.getString("mem_gen");				
					String mem_mobile = json.getString("mem_mobile");
					String mem_nick = json.getString("mem_nick");
					String yn_profile = json.getString("yn_profile");
					String mem_mphoto_org = json.getString("mem_mphoto_org");
					
					User user = AppData.getInstance().getUser();
	        		user.setLogin(true);
	        		user.setMem_nick(mem_nick);	     
	        		user.setMem_no(mem_no);
	        		user.setGender(mem_gen);
					user.setPhone(mem_mobile);
					user.setYn_profile(yn_profile);
					user.setmPhoto(mem_mphoto_org);
					
					AppData.getInstance().setUser(user);
					
					AppData.getInstance().refreshUserData(mem_no);
					AppData.getInstance().initToadyUserList();
					
					Intent intent = null;
					if(yn_profile.equals("N"))
					{
						intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("type", IntentType.MY_PROFILE_DETAIL);
						startActivity(intent);
						
						if(IntroActivity.getInstance() != null)
						{
							IntroActivity.getInstance().finish();	
						}
						LoginActivity.this.finish();
					}
					else
					{
						intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						
						if(IntroActivity.getInstance() != null)
						{
							IntroActivity.getInstance().finish();	
						}
						LoginActivity.this.finish();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();		
					AppData.getInstance().setLogin(null);
					final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.app_name), getString(R.string.error_occur),
							getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
					dialog.setShowCancelBtn(false);
					dialog.show();
					return;
				}
				
				finish();
			}
		}, 
		new Handler()
		{
			public void handleMessage(Message msg) 
			{				
				// The reset runs before the fallback is signalled, so the sign-up starts from a
				// cleared user.
				AppData.getInstance().initUser();
				AppData.getInstance().initToadyUserList();
				
				if(snsHandler != null)
				{
					snsHandler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	/**
	 * Both SDKs depend on this forwarding. QQ results come with Constants.REQUEST_LOGIN and go to
	 * loginListener; every other request code goes to the Weibo SSO handler created in onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("trace", "onActivityResult : " + requestCode + " / " + resultCode);
		
		if(requestCode == Constants.REQUEST_LOGIN)
		{
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		else
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}		
	}
	
    /**
     * Weibo's uid arrives as a string and is parsed to a long for UsersAPI.show. A non-numeric uid
     * makes parseLong throw NumberFormatException, which this method does not catch.
     */
    private void getUserInfo(Oauth2AccessToken token) 
    {
        long uid = Long.parseLong(token.getUid());
        UsersAPI userAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", token);
        userAPI.show(uid, userInfoListener);
    }

    /**
     * Asks WeChat for an authorization code with the snsapi_userinfo scope and a fixed state
     * value. getUserInfo(String) takes such a code and completes the login.
     */
    final void sendAuth() 
    {
        SendAuth.Req req = new SendAuth.Req();
        req.state = "none";
        req.scope = "snsapi_userinfo";
        wxapi.sendReq(req);
    }
    
    /**
     * Exchanges a WeChat authorization code for an access token and openid, then fetches the
     * profile. Both requests run on a new thread because Android does not allow network calls on
     * the main thread. Results go back to the main looper, where dialogs and simpleLogin must run.
     * If callHttpUrl returns null or a key is missing, the outer catch posts the alert to the main
     * thread.
     */
    public void getUserInfo(final String code)
    {
    	Thread thread = new Thread(new Runnable()
    	{
			@Override
			public void run() 
			{
				try 
				{
					String URL = MyApplication.WECHAT_API + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";
		    		String response = callHttpUrl(URL, null);
		    		
		    		Log.d("trace", "call access_token");
		    		
		    		JSONObject json = new JSONObject(response);
		    		
		    		String access_token = json.getString("access_token");
		    		String openid = json.getString("openid");
		    		
		    		URL = MyApplication.WECHAT_API + "/sns/userinfo?access_token="+access_token+"&openid="+openid;
		    		response = callHttpUrl(URL, null);
		    		
		    		Log.d("trace", "call userinfo\r\n" + response);
		    		
		    		// Kept in a field so the Runnable posted to the main thread can read it.
		    		wechatJSON = new JSONObject(response);		    		
		    		
		    		Handler mainHandler = new Handler(Looper.getMainLooper());
		    		
		    		// A delay of 0 simply queues the work on the main thread.
		    		mainHandler.postDelayed(new Runnable() 
		    		{
						@Override
						public void run() 
						{
							try
							{
								// For WeChat, the openid rather than the access token becomes
								// platformToken. sex 1 maps to M and 2 to F; any other non-empty
								// value is passed on unchanged.
								platformToken = wechatJSON.getString("openid");
			    				nickname = wechatJSON.getString("nickname");
			    				gender = null;
			    				if(wechatJSON.isNull("sex") == false)
			    				{
			    					gender = wechatJSON.getString("sex");
			    					if(gender.length()>0)
			    					{
			    						if(gender.equals("1"))
			    						{
			    							gender = "M";	
			    						}
			    						else if(gender.equals("2"))
			    						{
			    							gender = "F";
			    						}
			    					}						
			    				}				
			    				year = null;
			    				if(wechatJSON.isNull("headimgurl") == false)
			    				{
			    					imageUrl = wechatJSON.getString("headimgurl");
			    				}
			    				
			    				// Same fallback pattern as the other providers, with SNS type 1
			    				// and WechatsingupHandler.
			    				simpleLogin("S", null, null, platformToken, "1", WechatsingupHandler);
							}
							catch(Exception e)
							{
								final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), 
										getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
					    		dialog.setShowCancelBtn(false);
								dialog.show();
							}							
						}
					}, 0);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							final CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, getString(R.string.alarm), getString(R.string.qq_login_msg), 
									getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
							dialog.setShowCancelBtn(false);
							dialog.show();
						}
					});
				}
			}
		});
    	
    	thread.start();
    }
    
    /**
     * Always uses POST, even with no body. strParams, when given, is written with the platform
     * default charset. The whole response is read in 8 KB chunks and decoded as UTF-8. Any
     * exception, including the IOException getInputStream raises for an HTTP error status, is
     * logged and yields null, so callers must expect null.
     */
    final String callHttpUrl(String file_url, String strParams)
	{
    	String URL = file_url; // 호출할 URL을 설정
    	String result = null;
    	HttpURLConnection conn = null;
    	
		try 
		{
			URL url = new URL(URL);
	        conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(10000); // milliseconds
			conn.setConnectTimeout(15000); // milliseconds
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true); // for Sending Parameters
			
			// for Sending Parameters
			if(strParams != null)
			{
				// Send post request
				OutputStream wr = new BufferedOutputStream(conn.getOutputStream());
				wr.write(strParams.getBytes());
				wr.flush();
			}
			
			// Get Response
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] byteBuffer = new byte[8192];
			byte[] byteData = null;
			int nLength = 0;
			// read returns -1 at end of stream; each chunk copies only the nLength bytes actually
			// filled.
			while ((nLength = is.read(byteBuffer)) != -1) {
				baos.write(byteBuffer, 0, nLength);
			}
			byteData = baos.toByteArray();
			result = new String(byteData, "UTF-8");
            
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
        {
            // The connection is released whether the request succeeded or failed; errors from
            // disconnect are only logged.
            if (conn != null)
            	try
				{
					conn.disconnect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
        }
		
		return result;
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cleared before super.onDestroy so getInstance stops handing out a screen that is being
		// destroyed.
		instance = null;
		
		super.onDestroy();
	}
	
	/**
	 * Latest WeChat profile response, written on the worker thread and read on the main thread.
	 */
	JSONObject wechatJSON;
	/**
	 * Adapter for Tencent's IUiListener. onComplete casts the response to JSONObject and passes it
	 * to doComplete, which subclasses override; the default does nothing. Errors and cancellations
	 * are only logged.
	 */
	class BaseListener implements IUiListener 
	{			
		public void onComplete(Object response) 
		{
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) 
		{
					
		}
		
		@Override
		public void onError(UiError e) 
		{
			Log.e("trace", "BaseUiListener.onError : code:" + e.errorCode + ", msg:"
    				+ e.errorMessage + ", detail:" + e.errorDetail);
		}
		
		@Override
		public void onCancel() 
		{
			Log.d("trace", "BaseUiListener.onCancel");
		}
	}
}
