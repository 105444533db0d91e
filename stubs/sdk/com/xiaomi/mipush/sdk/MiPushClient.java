// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): registration only, recorded here; no push
// service and no network. Messages reach the app's receiver through PushMessageReceiver.newMessageIntent.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
	public static final String COMMAND_REGISTER = "register";

	private static String registeredAppId;

	private MiPushClient() {
	}

	public static void registerPush(Context context, String appId, String appKey) {
		// appKey is ignored, and no register result follows, unlike the SDK.
		registeredAppId = appId;
	}

	/** Test hook: the app id of the last registerPush, or null if the app has not registered. */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
