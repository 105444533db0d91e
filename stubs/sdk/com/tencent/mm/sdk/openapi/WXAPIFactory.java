// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): no WeChat app and no network. WeChat counts
// as installed only while a test or the start has set an account (setSignedInAccount); a sign-in request
// then opens the app's <package>.wxapi.WXEntryActivity with that account's auth code, as WeChat would.
// WeChat's web API stand-in (stubs/backend, WeChatWebApi) exchanges the code for the account's user info.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

public final class WXAPIFactory {
	// Extras of the intent that sendReq hands to WXEntryActivity and handleIntent reads.
	static final String EXTRA_ERR_CODE = "wxstub.errCode";
	static final String EXTRA_CODE = "wxstub.code";
	static final String EXTRA_STATE = "wxstub.state";

	// The signed-in account: the auth code WeChat returns for it (null means none is set) and its user info.
	static String signedInCode;
	static String accountOpenId;
	static String accountNickname;
	static String accountSex;
	static String accountHeadImgUrl;

	private WXAPIFactory() {
	}

	/**
	 * Test hook: the WeChat account the next sign-in returns, with the auth code it hands over and its
	 * sex ("1" male, "2" female, null not given); code null clears it (WeChat then counts as not installed).
	 */
	public static void setSignedInAccount(String code, String openId, String nickname, String sex, String headImgUrl) {
		signedInCode = code;
		accountOpenId = openId;
		accountNickname = nickname;
		accountSex = sex;
		accountHeadImgUrl = headImgUrl;
	}

	/** For the web API stand-in: the user info of the account this auth code signs in, or null for an unknown code. */
	public static JSONObject signedInUserInfo(String code) {
		if (signedInCode == null || !signedInCode.equals(code))
			return null;
		try {
			JSONObject info = new JSONObject();
			info.put("openid", accountOpenId);
			info.put("nickname", accountNickname);
			if (accountSex != null)
				info.put("sex", Integer.parseInt(accountSex));
			info.put("headimgurl", accountHeadImgUrl);
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature go unused here, unlike in the WeChat SDK.
		return new Api(context);
	}

	static final class Api implements IWXAPI {
		final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return signedInCode != null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only sign-in is carried: a share or any other request gets false here, where WeChat
			// would send it.
			if (!(req instanceof SendAuth.Req))
				return false;
			String packageName = context.getPackageName();
			Intent intent = new Intent().setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (signedInCode != null) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_CODE, signedInCode);
			} else {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			}
			intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
				return false;
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.code = intent.getStringExtra(EXTRA_CODE);
			resp.state = intent.getStringExtra(EXTRA_STATE);
			handler.onResp(resp);
			return true;
		}
	}
}
