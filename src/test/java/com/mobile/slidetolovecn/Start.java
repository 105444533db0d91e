package com.mobile.slidetolovecn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.WeChatWebApi;

/**
 * The start (README): the replacement backend and WeChat's web API stand-in, then the manifest's launcher activity as Android
 * starts it (the application class first), then what the screen shows. Not part of the test run:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Both servers are up before the launcher is built, because its setup starts the start-up
		// request at once.
		Backend.start();
		WeChatWebApi.start();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric grants no permission by default, so this one is granted before launch for
		// the launcher to run without a prompt.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is taken from the manifest's launch intent, so this follows whatever the
		// manifest names as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		final View login = activity.findViewById(R.id.loginContainer);
		Wait.until(() -> login.getVisibility() == View.VISIBLE);
		System.out.println(print(activity));
	}

	/**
	 * The activity's name and the texts a person sees on it, and on a dialog in front of it.
	 */
	static String print(Activity activity) {
		// Output looks like "== ...IntroActivity", then a line for each text such as "  [Button]
		// Login".
		StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		// The latest dialog may be null or already dismissed; only a showing one is printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("== dialog ").append(dialog.getClass().getSimpleName()).append("\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden view is left out with its whole subtree, since the recursion below is never
		// reached for it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An empty TextView falls through to its content description, which is the only text an
		// image button has.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append("\n");
		} else if (view.getContentDescription() != null) {
			out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(view.getContentDescription()).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
