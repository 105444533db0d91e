// Stand-in for the QQ sign-in SDK (com.tencent.connect): the profile of the account signed in through Tencent.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class UserInfo {

	/**
	 * token is unused here, while the SDK fetches the profile with it.
	 */
	public UserInfo(Context context, QQToken token) {
	}

	/** Answers later on the main looper with nickname, gender and figureurl_qq_2, or onCancel when no account is set. */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject values = Tencent.signedInProfile();
				if (values == null)
					listener.onCancel();
				else
					listener.onComplete(values);
			}
		});
	}
}
