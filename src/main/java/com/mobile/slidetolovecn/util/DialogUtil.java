package com.mobile.slidetolovecn.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class DialogUtil {

	/**
	 * Shows a short message. Support 23.2.1 without the design library has no snack bar, so a
	 * toast stands in; view (where a bar would anchor, callers pass null) is not needed for it.
	 */
	public static void showSnackBar(Activity activity, View view, String message) {
		// activity is used only as the toast's context.
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
