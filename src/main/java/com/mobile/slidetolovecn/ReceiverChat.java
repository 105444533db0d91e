package com.mobile.slidetolovecn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

/**
 * Tap on a message notification (slidechat.receive.chat, type 3, with the sender's ChatRoom and a
 * video_idx for a video call): in the background the app starts again at IntroActivity, which
 * opens that chat; in the foreground the chat opens at once, or the open chat screen switches to it.
 */
public class ReceiverChat extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isForeground = false;
		try {
			// The foreground check runs as an AsyncTask, and get() waits on this thread for its
			// result.
			AsyncTask<Context, Void, Boolean> task = new ForegroundCheckTask().execute(context);
			// If the wait is interrupted or the task fails, isForeground stays false and the app
			// restarts through IntroActivity.
			isForeground = task.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		// Both extras are required; video_idx is optional.
		if (!intent.hasExtra("type") || !intent.hasExtra("ChatRoom")) {
			return;
		}
		ChatRoom room = (ChatRoom) intent.getExtras().get("ChatRoom");
		// The in-place route needs both the process in the foreground and one of the app's screens
		// resumed.
		if (!isForeground || !(MyApplication.isActivityVisible())) {
			Intent i = new Intent(context, IntroActivity.class);
			// NEW_TASK is required to start a screen from a receiver's context. CLEAR_TOP with
			// SINGLE_TOP reuses an IntroActivity that is already running instead of stacking
			// another.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
	                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("type", IntentType.CHAT_ACTIVITY);
			i.putExtra("ChatRoom", room);
			if (intent.hasExtra("video_idx")) {
				i.putExtra("video_idx", intent.getStringExtra("video_idx"));
			}
			context.startActivity(i);
		}
		else if (ChatActivity.getInstance() != null) {
			// video_idx is null when the extra is absent.
			ChatActivity.getInstance().init(room, intent.getStringExtra("video_idx"));
		}
		else {
			Intent i = new Intent(context, ChatActivity.class);
			// NEW_TASK is required because the context here is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("ChatRoom", room);
			if (intent.hasExtra("video_idx")) {
				i.putExtra("video_idx", intent.getStringExtra("video_idx"));
			}
			context.startActivity(i);
		}
	}
}
