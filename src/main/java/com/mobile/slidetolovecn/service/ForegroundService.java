package com.mobile.slidetolovecn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.mobile.slidetolovecn.IntroActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.ScreenReceiver;
import com.mobile.slidetolovecn.type.ServiceType;
import com.mobile.slidetolovecn.util.SharedPreference;

/**
 * Lock-screen introductions: while this foreground service runs, ScreenReceiver is registered for
 * the screen going off and then shows LockScreenActivity. MainActivity and SettingServiceActivity
 * start it with ACTION_START_FOREGROUND and stop it with ACTION_STOP_FOREGROUND (both through
 * startService); it keeps IS_SERVICE_RUNNING and writes SERVICE_STATE (2 running, 99 stopped by the
 * member).
 */
public class ForegroundService extends Service {

	public static final String ACTION_START_FOREGROUND = "com.mobile.slidetolovecn.action.startforeground";
	public static final String ACTION_STOP_FOREGROUND = "com.mobile.slidetolovecn.action.stopforeground";

	// Push notifications use ids 0..4.
	private static final int NOTIFICATION_ID = 100;
	/**
	 * Keep this stable: the system stores channel settings under this id, and a new id creates a
	 * second channel.
	 */
	private static final String CHANNEL_ID = "lock_screen_service";

	/**
	 * Static, so it resets to false when a new process starts. It reflects this process only,
	 * while SERVICE_STATE survives in preferences.
	 */
	public static boolean IS_SERVICE_RUNNING = false;

	private ScreenReceiver screenReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stop path. SERVICE_STOP is saved first so the member's choice outlasts the process, and
		// START_NOT_STICKY keeps the system from restarting the service.
		if (intent != null && ACTION_STOP_FOREGROUND.equals(intent.getAction())) {
			SharedPreference.putSharedPreference(this, "SERVICE_STATE", ServiceType.SERVICE_STOP);
			unregisterScreenReceiver();
			IS_SERVICE_RUNNING = false;
			// true also removes the notification before stopSelf ends the service.
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}

		// The start action, or a restart by the system (null intent) after the process was killed.
		startForeground(NOTIFICATION_ID, buildNotification());
		// registerScreenReceiver is guarded, so a repeated start command does not register a
		// second receiver.
		registerScreenReceiver();
		IS_SERVICE_RUNNING = true;
		SharedPreference.putSharedPreference(this, "SERVICE_STATE", ServiceType.SERVICE_FORE);
		// START_STICKY asks the system to recreate the service after a kill; that restart arrives
		// with a null intent and takes this path.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The receiver must be unregistered before the service ends, or the system reports it as
		// leaked.
		unregisterScreenReceiver();
		IS_SERVICE_RUNNING = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * SCREEN_OFF is delivered only to receivers registered at run time.
	 */
	private void registerScreenReceiver() {
		if (screenReceiver == null) {
			screenReceiver = new ScreenReceiver();
			registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		}
	}

	private void unregisterScreenReceiver() {
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			// Clearing the field lets onDestroy after the stop action skip a second
			// unregisterReceiver, which would throw IllegalArgumentException.
			screenReceiver = null;
		}
	}

	private Notification buildNotification() {
		Intent intent = new Intent(this, IntroActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings a running IntroActivity forward instead of stacking a
		// new one. NEW_TASK is required when starting from outside an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists only from API 23; newer Android versions require mutability to be
		// stated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			piFlags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, piFlags);

		String title = getString(R.string.setting_introduce);
		String text = getString(R.string.service_notification_text);

		// From Android 8 a foreground notification needs a channel, which NotificationCompat 23
		// cannot name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel whose id already exists only updates its name, so repeated starts
			// add no channels.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
			return new Notification.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.top_icon)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(pendingIntent)
					.setOngoing(true)
					.build();
		}

		return new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.top_icon)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.build();
	}
}
