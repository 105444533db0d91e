package com.mobile.slidetolovecn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the app shows: the dialog in front of the screen, its alert text, the screen started next. */
public final class Shown {
	/** The dialog that was shown last, while it is showing; otherwise null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The last dialog may have been dismissed already; then there is none in front.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The message of the alert (dialog_common_alert) that is showing now, or null when none is. */
	public static String alert() {
		Dialog dialog = dialog();
		// Only alert dialogs have tvContent. Any other dialog counts as no alert.
		if (dialog == null || dialog.findViewById(R.id.tvContent) == null) {
			return null;
		}
		return ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString();
	}

	/** Builds the activity the given one started last, which must be of this type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each call sees the next one started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			// Fails on a missing or different screen, naming what was started (null if nothing).
			throw new AssertionError("expected " + type.getName() + ", started " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
