package com.mobile.slidetolovecn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import tordalix.app.libs.HALApplication;
import unnamed.StoreConfig;

/**
 * The app's Application. Its settings point the HTTP API at the replacement backend on this
 * machine (see README).
 */
@StoreConfig(
		scheme = "slidetolovecn",
		build_type = BuildConfig.BUILD_TYPE,
		gcm_sender_id = "",
		raw_rsa_pubkey = R.raw.rsa_pubkey,
		store_type = BuildConfig.FLAVOR,
		sign_data = "slidetolovecn-sign-data",
		http_url = "127.0.0.1:18080",
		http_api = "/api")
public class MyApplication extends HALApplication {

	private static MyApplication instance;
	private static int visibleActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) { visibleActivities++; }
			public void onActivityPaused(Activity activity) { visibleActivities--; }
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	public static Context getApplication() {
		return instance;
	}

	/**
	 * True while one of the app's screens is in the foreground.
	 */
	public static boolean isActivityVisible() {
		return visibleActivities > 0;
	}
}
