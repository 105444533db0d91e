package com.mobile.slidetolovecn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.ServerConfig;
import com.mobile.slidetolovecn.server.MasterServer;
import com.mobile.slidetolovecn.server.MasterSocket;
import com.mobile.slidetolovecn.server.SessionListener;
import com.mobile.slidetolovecn.server.masterdata.ResponseRoot;

import org.jboss.netty.channel.ExceptionEvent;

import tordalix.app.libs.HALApplication;
import unnamed.StoreConfig;

/**
 * The app's Application. Its settings point the HTTP API and the chat socket at the replacement
 * backend on this machine, and WeChat's web API at its stand-in (see README).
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

	/** The chat socket (server package). */
	public static final String SOCKET_IP = "127.0.0.1";
	public static final int SOCKET_PORT = 18081;
	/** WeChat's web API (sign-in: access token and user info), here its stand-in on this machine. */
	public static final String WECHAT_API = "http://127.0.0.1:18082";
	/**
	 * 30000 ms is 30 s between heartbeats.
	 */
	private static final int HEARTBEAT_INTERVAL = 30000;

	private static MyApplication instance;
	/**
	 * This counter changes only in the lifecycle callbacks below. It counts resumed minus paused
	 * screens app-wide.
	 */
	private static int visibleActivities = 0;
	private static Handler heartbeatHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// While one screen pauses before the next resumes, the count is briefly 0.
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

	/**
	 * Connects the chat socket for the member now logged in (a new connection replaces the last):
	 * once connected the member signs in on it and sends a heartbeat every HEARTBEAT_INTERVAL ms.
	 * Called on the main thread.
	 */
	public static void startChatSocket() {
		// Cancels the previous connection's loop, so two loops never post heartbeats at once.
		if (heartbeatHandler != null) {
			heartbeatHandler.removeMessages(0);
		}
		// The Handler binds to the looper of the calling thread, which is why this must run on the
		// main thread.
		final Handler heartbeat = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loop ends by itself once no user is logged in: it sends no heartbeat and
				// posts no next message.
				if (AppData.getInstance().getUser() != null) {
					MasterSocket.heartbeat();
					sendEmptyMessageDelayed(0, HEARTBEAT_INTERVAL);
				}
			}
		};
		// Kept so that the next startChatSocket can cancel this loop.
		heartbeatHandler = heartbeat;
		ServerConfig config = new ServerConfig();
		config.setSocketIp(SOCKET_IP);
		config.setSocketPort(SOCKET_PORT);
		MasterServer.getInstance().initilize(config, new SessionListener() {
			public boolean onConnected() {
				MasterSocket.connect();
				// The first heartbeat goes out 30 s after connecting; handleMessage schedules each
				// one after that.
				heartbeat.sendEmptyMessageDelayed(0, HEARTBEAT_INTERVAL);
				return true;
			}

			public boolean onDisconnected() {
				// A dropped connection stops the loop, and the next onConnected starts it again.
				heartbeat.removeMessages(0);
				return true;
			}

			public boolean onReceived(ResponseRoot response) {
				return true;
			}

			public boolean onException(ExceptionEvent e) {
				return true;
			}

			public void onServerFail(ResponseRoot responseRoot) {
			}
		});
	}
}
