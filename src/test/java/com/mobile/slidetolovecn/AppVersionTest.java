/*
 * Runs AppVersion's check against the test backend from a bare Activity. An equal version passes.
 * A newer version offers an update whose cancel still passes. A forced update downloads the
 * package and hands it to the installer. Refused, malformed or missing replies show a
 * MessageDialog and end in onStop. The listener sets two one-slot flags, passed and stopped, which
 * the tests poll.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import backend.Backend;
import tordalix.app.libs.HALApplication;
import unnamed.MessageDialog;

public class AppVersionTest extends AppTest {

	private final boolean[] passed = new boolean[1];
	private final boolean[] stopped = new boolean[1];

	@Before
	public void setUp() {
		// As IntroActivity does before the check: the app's dialogs colour the status bar.
		HALApplication.setnStatusColor(R.color.color_38e1bb);
	}

	/**
	 * Builds a fresh Activity and registers the listener; that is the only call made to
	 * AppVersion. The activity is returned so tests can inspect what it starts and whether it
	 * finishes.
	 */
	private Activity check() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AppVersion(activity).setOnCheckedListener(new AppVersion.OnCheckedListener() {
			public void onPass() { passed[0] = true; }
			public void onStop() { stopped[0] = true; }
		});
		return activity;
	}

	@Test
	public void sameVersionOnTheBackendPasses() throws Exception {
		check();
		Wait.until(() -> passed[0]);
		// A passing check is expected to leave Constant.HTTP_IMG at the backend's upload path.
		assertEquals(Backend.UPLOAD_PATH, Constant.HTTP_IMG);
	}

	@Test
	public void newerVersionOffersTheUpdateAndCancelGoesOn() throws Exception {
		// Only the second argument differs from the forced-update test below, 0 here and 1 there.
		// Here the dialog's cancel button must let the check pass.
		backend.setAppVersion(5, 0);
		check();
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
		assertFalse(passed[0]);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Button) dialog.findViewById(R.id.btn_cancel)).performClick();
		Wait.until(() -> passed[0]);
		assertTrue(passed[0]);
	}

	@Test
	public void aRefusedOrOddReplyShowsWhyAndStops() throws Exception {
		// Each row pairs a canned chk.app.ver.ch reply with the message expected for it. The rows
		// cover the backend's own errmsg, a fixed text when result is true but nothing else comes,
		// and the generic text when the reply has no result at all.
		String[][] replies = {{"{\"result\":false,\"errmsg\":\"Service closed\"}", "Service closed"},
				{"{\"result\":true}", "fail to confirm apk version"},
				{"{}", "Something went wrong. Please try again."}};
		for (String[] reply : replies) {
			// Reset for each round; otherwise the previous round's flag would satisfy the wait at
			// once. passed is never set, so it stays false across all three rounds.
			stopped[0] = false;
			backend.answerNext("chk.app.ver.ch", reply[0]);
			check();
			Wait.until(() -> Shown.dialog() instanceof MessageDialog);
			assertEquals(reply[1], ((TextView) Shown.dialog().findViewById(R.id.handa_message)).getText().toString());
			Shown.dialog().findViewById(R.id.handa_ok).performClick();
			Wait.until(() -> stopped[0]);
			assertFalse(passed[0]);
		}
	}

	@Test
	public void noReplyAsksToRetryAndCancelStops() throws Exception {
		// With the backend stopped, the first dialog is the R.string.network_retry prompt.
		// Cancelling it brings a second dialog with R.string.error_occur, and only that dialog's
		// OK ends the check with onStop.
		backend.stop();
		check();
		Wait.untilRetried(() -> Shown.dialog() instanceof MessageDialog);
		assertEquals(app.getString(R.string.network_retry), ((TextView) Shown.dialog().findViewById(R.id.handa_message)).getText().toString());
		Shown.dialog().findViewById(R.id.handa_cancel).performClick();
		Wait.until(() -> Shown.dialog() != null && app.getString(R.string.error_occur).equals(
				((TextView) Shown.dialog().findViewById(R.id.handa_message)).getText().toString()));
		Shown.dialog().findViewById(R.id.handa_ok).performClick();
		Wait.until(() -> stopped[0]);
		assertFalse(passed[0]);
	}

	@Test
	public void forcedUpdateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
		backend.setAppVersion(5, 1);
		Activity activity = check();
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
		// Confirming the forced update downloads the package and starts it with ACTION_VIEW.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading the handed-over content URI must yield exactly the bytes the backend serves at
		// app/update.apk. The dialog is then closed, the activity finishes, and onPass is never
		// called.
		try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(new URL(Backend.UPLOAD_PATH + "app/update.apk").openStream().readAllBytes(), in.readAllBytes());
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(activity.isFinishing());
		assertFalse(passed[0]);
	}
}
