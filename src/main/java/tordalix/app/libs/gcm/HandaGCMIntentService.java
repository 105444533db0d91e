/*
 * Handles push messages that force the app to close when a newer version exists. The message must
 * be a RECEIVE action and the app's process must be running. It must carry a "kill" extra and a
 * "ver" higher than the installed versionCode. It then calls HandaActivity.clearAllActivity after
 * confirming the package is active: through running tasks below API 20, or through running
 * processes from API 20 on. The error and registration callbacks are empty.
 */
package tordalix.app.libs.gcm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import tordalix.app.libs.activities.HandaActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HandaGCMIntentService extends GCMBaseIntentService {

	public HandaGCMIntentService(String senderId) {
		super(senderId);
	}

	// 푸시 메시지 수신 시 실행되는 메소드
	@Override
	protected void onMessage(Context context, Intent intent) {
		// Messages are ignored entirely unless isAppRunning finds the app's own process.
		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")
				&& isAppRunning(context)) {
			// Only whether "kill" is present matters; its value is never read.
			if (intent.getExtras().getString("kill") != null) {
				String ver = "";
				// Without "ver" the value stays "", and parseInt then throws
				// NumberFormatException, which is caught, so nothing is closed.
				if (intent.hasExtra("ver")) {
					ver = intent.getExtras().getString("ver");
				}
				try {
					PackageInfo pi = context.getPackageManager()
							.getPackageInfo(
									context.getApplicationInfo().packageName, 0);

					Log.d("trace", "server version = " + ver
							+ "    app version = " + pi.versionCode);
					// For example, ver "12" with versionCode 10 clears the activities, while ver
					// "10" does nothing.
					if (Integer.parseInt(ver) > pi.versionCode) {
						// 킬조건이 만족되었을때 모든활성 엑티비티 찾아서 킬
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
							ActivityManager am = (ActivityManager) context
									.getSystemService(Context.ACTIVITY_SERVICE);
							List<RunningTaskInfo> taskList = am
									.getRunningTasks(1000);
							for (int i = 0; i < taskList.size(); i++) {
								String packageName = taskList.get(i).topActivity
										.getPackageName();
								String result = packageName;
								if (result.equals(context.getPackageName())) {
									HandaActivity.clearAllActivity();
									break;
								}
							}
						} else {// API 20 이상
							ActivityManager am = (ActivityManager) context
									.getSystemService(Context.ACTIVITY_SERVICE);
							Set<String> strSet = new HashSet<String>();
							for (RunningAppProcessInfo appProcess : am
									.getRunningAppProcesses()) {
								for (String pkgName : appProcess.pkgList) {
									if (pkgName.equals(context.getPackageName())) {
										HandaActivity.clearAllActivity();
										// This break leaves only the inner loop, so
										// clearAllActivity can run once for each matching process.
										break;
									}
								}
							}
						}
					}
				} catch (NameNotFoundException e) {
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	/**
	 * Matches only a process whose name equals the package name exactly. Any exception, including
	 * a null process list, makes the method return false.
	 */
	@SuppressWarnings("deprecation")
	private static boolean isAppRunning(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> procInfos = activityManager
					.getRunningAppProcesses();
			for (int i = 0; i < procInfos.size(); i++) {
				if (procInfos.get(i).processName
						.equals(context.getApplicationInfo().packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}
}
