package com.mobile.slidetolovecn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.Message;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the app's screens: keeps the open screens, shows the server's error message, and the
 * in-app popups for messages that arrive while a screen is shown.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Every BaseActivity adds itself in onCreate and removes itself in onDestroy, so this list
	 * holds the screens not yet destroyed. It is static and shared by all screens.
	 */
	public static ArrayList<Activity> arrActivity = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arrActivity.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen resumed last becomes the one AppData points at, so popups and dialogs go to
		// the screen the user sees.
		AppData.getInstance().baseActivity = this;
	}

	@Override
	protected void onDestroy() {
		arrActivity.remove(this);
		// Cleared only if it still points here, so a newer screen that already resumed is not
		// dropped.
		if (AppData.getInstance().baseActivity == this) {
			AppData.getInstance().baseActivity = null;
		}
		super.onDestroy();
	}

	public static void clearAllActivity() {
		// Walks a copy, so removals made by onDestroy while screens finish never change the list
		// being walked.
		for (Activity activity : new ArrayList<Activity>(arrActivity)) {
			activity.finish();
		}
		// Emptied now because the finished screens reach onDestroy only later.
		arrActivity.clear();
	}

	/**
	 * Shows the errmsg of a failed request (msg.obj is the reply's JSONObject).
	 */
	public void showErrorDialog(android.os.Message msg) {
		String errmsg = null;
		try {
			// A null obj, an obj that is not a JSONObject, or a reply without errmsg all land in
			// the catch with errmsg still null, and then nothing is shown.
			errmsg = ((JSONObject) msg.obj).getString("errmsg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No dialog is shown on a screen that is finishing, and an empty errmsg shows nothing.
		if (errmsg == null || errmsg.length() == 0 || isFinishing()) {
			return;
		}
		CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), errmsg,
				getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
		dialog.setShowCancelBtn(false);
		dialog.show();
	}

	/**
	 * A message that arrived while the app is shown: a bar at the top with the sender and the
	 * text for a few seconds; a tap sends goIntent, as a tap on its notification would.
	 */
	public void showPopupWindow(Message message, final Intent goIntent) {
		if (isFinishing()) {
			return;
		}
		TextView view = (TextView) getLayoutInflater().inflate(R.layout.popup_message, null);
		view.setText(message.getDst_nick() + " : " + (message.getContent() == null ? "" : message.getContent()));
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				sendBroadcast(goIntent);
			}
		});
		popup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
		// The bar closes itself after 3000 ms, which is 3 s. isShowing skips the dismiss when a
		// tap has already closed it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		}, 3000);
	}

	/**
	 * A video call request: OK takes the call through goIntent.
	 */
	public void showVideoPopup(String nick, final Intent goIntent) {
		if (isFinishing()) {
			return;
		}
		final CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name),
				String.format(getString(R.string.common_view_32), nick), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// goIntent is broadcast only when the dialog reports OK. Any other way of closing
				// it drops the call.
				if (dialog.isOk()) {
					sendBroadcast(goIntent);
				}
			}
		});
		dialog.show();
	}
}
