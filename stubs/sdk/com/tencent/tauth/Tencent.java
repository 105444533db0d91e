// Stand-in for the QQ sign-in SDK (com.tencent.tauth): no QQ app and no network. login() signs in
// the account set with setSignedInAccount (a test or the start sets it) and answers cancel when none is set.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	// The signed-in account; openId == null means none.
	static String accountOpenId;
	static String accountAccessToken;
	static String accountNickname;
	static String accountGender;
	static String accountFigureUrl;

	private String openId;
	private String accessToken;

	/** Test hook: the QQ account that the next sign-in returns; openId null clears it (sign-in then cancels). */
	public static void setSignedInAccount(String openId, String accessToken, String nickname, String gender, String figureUrl) {
		accountOpenId = openId;
		accountAccessToken = accessToken;
		accountNickname = nickname;
		accountGender = gender;
		accountFigureUrl = figureUrl;
	}

	/** For the stand-in's UserInfo: the profile of the signed-in account, or null when none is set. */
	public static JSONObject signedInProfile() {
		if (accountOpenId == null)
			return null;
		try {
			JSONObject values = new JSONObject();
			values.put("nickname", accountNickname);
			values.put("gender", accountGender);
			values.put("figureurl_qq_2", accountFigureUrl);
			return values;
		} catch (Exception e) {
			return null;
		}
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Answers later on the main looper, as the QQ screen would: onComplete with openid, access_token, expires_in, or onCancel. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accountOpenId == null) {
					listener.onCancel();
					return;
				}
				try {
					JSONObject values = new JSONObject();
					values.put("openid", accountOpenId);
					values.put("access_token", accountAccessToken);
					// expires_in is a fixed value here, where QQ sends the token's own lifetime.
					values.put("expires_in", "7776000");
					listener.onComplete(values);
				} catch (Exception e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}

	/** The sign-in has already answered through login(); nothing is left to hand over. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		// expiresIn is dropped here, while the SDK keeps it with the token.
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public QQToken getQQToken() {
		return new QQToken(openId, accessToken);
	}
}
