// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net): runs a Weibo API request with no network. It knows
// users/show only, which it answers from the account signed in on SsoHandler when uid and access_token
// are that account's; anything else is Weibo's error. The answer comes later on the main looper.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	/**
	 * httpMethod is ignored; only the URL's ending picks the answer.
	 */
	public void requestAsync(final String url, final WeiboParameters params, String httpMethod, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!url.endsWith("/users/show.json")) {
					listener.onWeiboException(new WeiboException("{\"error\":\"request api not found\",\"error_code\":10014}"));
					return;
				}
				JSONObject user = SsoHandler.signedInUser(params.get("uid"), params.get("access_token"));
				if (user == null)
					listener.onWeiboException(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
				else
					listener.onComplete(user.toString());
			}
		});
	}
}
