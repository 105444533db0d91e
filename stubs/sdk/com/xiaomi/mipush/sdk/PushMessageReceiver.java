// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the base of the app's push receiver. The push
// service is not rebuilt: a test hands a message over as the service would, with an intent made by
// newMessageIntent and delivered to onReceive (directly or as a broadcast to the manifest's receiver).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	// The action the push service's broadcasts carry.
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	// What a message intent carries: one of the KIND_* values, then the message.
	public static final String KIND_PASS_THROUGH = "pass_through";
	public static final String KIND_ARRIVED = "arrived";
	public static final String KIND_CLICKED = "clicked";
	public static final String KIND_REGISTER = "register";
	static final String EXTRA_KIND = "mipushstub.kind";
	static final String EXTRA_CONTENT = "mipushstub.content";
	static final String EXTRA_TITLE = "mipushstub.title";
	static final String EXTRA_DESCRIPTION = "mipushstub.description";
	static final String EXTRA_RESULT_CODE = "mipushstub.resultCode";

	/**
	 * Test hook: the intent the push service would deliver. kind is KIND_PASS_THROUGH, KIND_ARRIVED or
	 * KIND_CLICKED with the message's content, title and description; or KIND_REGISTER, where content is
	 * ignored and resultCode 0 means success.
	 */
	public static Intent newMessageIntent(String kind, String content, String title, String description, long resultCode) {
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.putExtra(EXTRA_KIND, kind);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_DESCRIPTION, description);
		intent.putExtra(EXTRA_RESULT_CODE, resultCode);
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String kind = intent.getStringExtra(EXTRA_KIND);
		if (KIND_REGISTER.equals(kind)) {
			MiPushCommandMessage command = new MiPushCommandMessage();
			command.command = MiPushClient.COMMAND_REGISTER;
			command.resultCode = intent.getLongExtra(EXTRA_RESULT_CODE, 0);
			onReceiveRegisterResult(context, command);
			return;
		}
		MiPushMessage message = new MiPushMessage();
		message.content = intent.getStringExtra(EXTRA_CONTENT);
		message.title = intent.getStringExtra(EXTRA_TITLE);
		message.description = intent.getStringExtra(EXTRA_DESCRIPTION);
		if (KIND_ARRIVED.equals(kind))
			onNotificationMessageArrived(context, message);
		else if (KIND_CLICKED.equals(kind))
			onNotificationMessageClicked(context, message);
		else if (KIND_PASS_THROUGH.equals(kind))
			onReceivePassThroughMessage(context, message);
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
