/*
 * Handles a broadcast meant to take the user to the chat list. It runs ForegroundCheckTask and
 * MyApplication.isActivityVisible(), and if either reports false it relaunches IntroActivity
 * carrying IntentType.CHAT_LIST. When both report true, it finishes each entry of
 * MainActivity.arrActivity except MainActivity and switches MainActivity to FRAGMENT_CHAT. Both
 * paths act only when the incoming intent has a "type" extra.
 */
package com.mobile.slidetolovecn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class ReceiverChatList extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isForeground = false;
		try {
			AsyncTask<Context, Void, Boolean> task = new ForegroundCheckTask().execute(context);
			// get() blocks onReceive until the task returns; if it is interrupted or the task
			// throws, isForeground keeps its false default and the IntroActivity path is taken.
			isForeground = task.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		if (!isForeground || !(MyApplication.isActivityVisible())) {
			if (intent.hasExtra("type")) {
				Intent i = new Intent(context, IntroActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
		                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("type", IntentType.CHAT_LIST);
				context.startActivity(i);
			}
		}
		else {
			if (intent.hasExtra("type")) {
				if (MainActivity.getInstance() != null) {
					if (MainActivity.arrActivity != null) {
						if (MainActivity.arrActivity.size() > 0) {
							for (int i = 0; i < MainActivity.arrActivity.size(); i++) {
								// Activities are matched by simple class name, so only the one
								// named MainActivity is left open.
								if (!MainActivity.arrActivity.get(i).getClass().getSimpleName().equals("MainActivity")) {
									try {
										MainActivity.arrActivity.get(i).finish();
									}
									catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_CHAT);
						}
					}
				}
			}
		}
	}
}
