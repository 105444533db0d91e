// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso): no Weibo app and no network. authorize()
// signs in the account set with setSignedInAccount (a test or the start sets it) and answers cancel when none is set;
// the request runner (AsyncWeiboRunner) answers that account's users/show.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.json.JSONObject;

public class SsoHandler {
	// The signed-in account; uid == null means none.
	static String accountUid;
	static String accountAccessToken;
	static String accountName;
	static String accountAvatarHd;

	/** Test hook: the Weibo account the next sign-in returns, with its name and avatar; uid null clears it (sign-in then cancels). */
	public static void setSignedInAccount(String uid, String accessToken, String name, String avatarHd) {
		accountUid = uid;
		accountAccessToken = accessToken;
		accountName = name;
		accountAvatarHd = avatarHd;
	}

	/** For the request runner: the signed-in account as users/show gives it (id, name, avatar_hd), or null unless uid and token are its own. */
	public static JSONObject signedInUser(String uid, String accessToken) {
		if (accountUid == null || !accountUid.equals(uid) || !accountAccessToken.equals(accessToken))
			return null;
		try {
			JSONObject user = new JSONObject();
			user.put("id", Long.parseLong(accountUid));
			user.put("idstr", accountUid);
			user.put("name", accountName);
			user.put("avatar_hd", accountAvatarHd);
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Activity and AuthInfo are ignored, unlike Weibo, which opens its sign-in screen.
	 */
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** Answers later on the main looper, as the Weibo screen would: onComplete with uid, access_token, expires_in, or onCancel. */
	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accountUid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", accountUid);
				values.putString("access_token", accountAccessToken);
				values.putString("expires_in", "157679999");
				listener.onComplete(values);
			}
		});
	}

	/** The sign-in has already answered through authorize(); nothing is left to hand over. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
