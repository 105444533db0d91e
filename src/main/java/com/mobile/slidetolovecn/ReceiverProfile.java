/*
 * Opens another member's profile from a broadcast that names the member in the "dst_Mem_no" extra.
 * When the app is not in the foreground or not visible, it starts IntroActivity with
 * IntentType.USER_PROFILE and forwards dst_Mem_no. Otherwise it opens UserProfileActivity directly
 * with ProfileViewType.LIKE as its "status".
 */
package com.mobile.slidetolovecn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.type.ProfileViewType;
import com.mobile.slidetolovecn.user.UserProfileActivity;
import com.mobile.slidetolovecn.util.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class ReceiverProfile extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isForeground = false;
		try {
			AsyncTask<Context, Void, Boolean> task = new ForegroundCheckTask().execute(context);
			isForeground = task.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		if (!isForeground || !(MyApplication.isActivityVisible())) {
			// Both "type" and "dst_Mem_no" must be present; if either is missing, the broadcast is
			// dropped on both branches.
			if (intent.hasExtra("type") && intent.hasExtra("dst_Mem_no")) {
				Intent i = new Intent(context, IntroActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
		                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("type", IntentType.USER_PROFILE);
				// The member number is read as a String; if the sender stored it as another type,
				// getStringExtra yields null and null is forwarded.
				i.putExtra("dst_Mem_no", intent.getStringExtra("dst_Mem_no"));
				context.startActivity(i);
			}
		}
		else {
			if (intent.hasExtra("type") && intent.hasExtra("dst_Mem_no")) {
				Intent i = new Intent(context, UserProfileActivity.class);
				i.putExtra("dst_Mem_no", intent.getStringExtra("dst_Mem_no"));
				i.putExtra("status", ProfileViewType.LIKE);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
		                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(i);
			}
		}
	}
}
