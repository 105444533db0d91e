package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import tordalix.app.libs.HALApplication;

public class AppVersionTest extends AppTest {

	private final boolean[] passed = new boolean[1];

	@Before
	public void setUp() {
		// As IntroActivity does before the check: the app's dialogs colour the status bar.
		HALApplication.setnStatusColor(R.color.color_38e1bb);
	}

	private void check() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AppVersion(activity).setOnCheckedListener(new AppVersion.OnCheckedListener() {
			public void onPass() { passed[0] = true; }
			public void onStop() {}
		});
	}

	@Test
	public void sameVersionOnTheBackendPasses() throws Exception {
		check();
		Wait.until(() -> passed[0]);
		assertEquals(Backend.UPLOAD_PATH, Constant.HTTP_IMG);
	}

	@Test
	public void newerVersionOffersTheUpdateAndCancelGoesOn() throws Exception {
		backend.setAppVersion(5, 0);
		check();
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
		assertFalse(passed[0]);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Button) dialog.findViewById(R.id.btn_cancel)).performClick();
		Wait.until(() -> passed[0]);
		assertTrue(passed[0]);
	}
}
