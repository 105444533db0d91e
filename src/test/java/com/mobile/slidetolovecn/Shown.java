package com.mobile.slidetolovecn;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the app shows in its alert (dialog_common_alert) in front of the screen. */
public final class Shown {
	/** The message of the alert that is showing now, or null when none is. */
	public static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tvContent) == null) {
			return null;
		}
		return ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString();
	}
}
