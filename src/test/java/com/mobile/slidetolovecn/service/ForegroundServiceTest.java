/*
 * Robolectric tests drive the lock-screen ForegroundService from the service settings screen and
 * from the main screen. They check the intents the app asks for, the SERVICE_STATE preference, the
 * screen-off receiver and member 1's introduce_set on the test backend. Robolectric only records
 * startService, so each test takes the recorded intent and runs it through a ServiceController by
 * hand. The static IS_SERVICE_RUNNING flag is shared across tests and is cleared after each one.
 */
package com.mobile.slidetolovecn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.mobile.slidetolovecn.LockScreenActivity;
import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.ScreenReceiver;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.setting.SettingServiceActivity;
import com.mobile.slidetolovecn.util.SharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class ForegroundServiceTest extends MeetingTest {

	@After
	public void serviceGone() {
		// The flag is static and outlives the test, so a service left running here would make the
		// next test's main screen skip its start request.
		ForegroundService.IS_SERVICE_RUNNING = false;
	}

	private SettingServiceActivity startSetting() {
		return Robolectric.buildActivity(SettingServiceActivity.class, new Intent(app, SettingServiceActivity.class)).setup().get();
	}

	/** The service start the app asked for last, or null. */
	private Intent nextService() {
		// getNextStartedService removes the intent from Robolectric's queue, so each call sees
		// only starts made since the previous call; the null checks below rely on this.
		return shadowOf(app).getNextStartedService();
	}

	private int state() {
		return SharedPreference.getIntSharedPreference(app, "SERVICE_STATE");
	}

	/**
	 * Scans every receiver registered on the application; only a ScreenReceiver whose filter
	 * includes ACTION_SCREEN_OFF makes this true.
	 */
	private boolean screenReceiverRegistered() {
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof ScreenReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) return true;
		}
		return false;
	}

	private static int ticked(SettingServiceActivity screen, int id) {
		// Reads the resource id the check image was created from, so the tick state can be
		// compared with R.drawable.check_box_on.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theSettingStartsAndStopsTheLockScreenService() throws Exception {
		login("1");
		SettingServiceActivity screen = startSetting();
		screen.findViewById(R.id.btnServiceStart).performClick();
		Intent start = nextService();
		assertEquals(ForegroundService.ACTION_START_FOREGROUND, start.getAction());
		// startCommand(0, 1) calls onStartCommand with no flags and start id 1; the controller is
		// kept so the later stop reaches this same service instance.
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
		// SERVICE_STATE is read back from shared preferences: 2 after a start, 99 after the stop
		// below.
		assertEquals(2, state());
		assertTrue(screenReceiverRegistered());
		// The backend update is asynchronous, so the test polls until the member's introduce_set
		// has changed.
		Wait.until(() -> "L".equals(backend.member("1").introduce_set));

		// While it runs, the screen going off brings the lock screen.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.btnServiceStop).performClick();
		Intent stop = nextService();
		assertEquals(ForegroundService.ACTION_STOP_FOREGROUND, stop.getAction());
		// withIntent swaps in the stop intent, and start id 2 runs it on the running instance.
		service.withIntent(stop).startCommand(0, 2);
		assertEquals(99, state());
		assertFalse(screenReceiverRegistered());
		assertFalse(ForegroundService.IS_SERVICE_RUNNING);
		Wait.until(() -> "N".equals(backend.member("1").introduce_set));

		// The choice is kept: the screen shows it, and a second stop does nothing.
		screen = startSetting();
		assertEquals(R.drawable.check_box_on, ticked(screen, R.id.ivServiceStop));
		screen.findViewById(R.id.btnServiceStop).performClick();
		// With stop already chosen and saved, tapping stop again asks for no service at all.
		assertNull(nextService());
	}

	@Test
	public void mainStartsItForACompleteProfileUnlessRunningOrStopped() throws Exception {
		login("4");
		startMain();
		// Logging in as member 4 leads main to request no service, unlike member 1 below.
		assertNull(nextService());

		login("1");
		startMain();
		Intent start = nextService();
		assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());
		assertEquals(ForegroundService.ACTION_START_FOREGROUND, start.getAction());
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
		startMain();
		// While the service runs, a second main start must not request it again.
		assertNull(nextService());

		service.withIntent(new Intent(app, ForegroundService.class).setAction(ForegroundService.ACTION_STOP_FOREGROUND)).startCommand(0, 2);
		startMain();
		// After an explicit stop, main keeps to the stored choice and does not restart the
		// service.
		assertNull(nextService());
	}

	@Test
	public void aRefusedStartStopsTheServiceAgainAndShowsTheError() throws Exception {
		login("1");
		SettingServiceActivity screen = startSetting();
		// The server no longer knows the member.
		AppData.getInstance().getUser().setMem_no("99");
		screen.findViewById(R.id.btnServiceStart).performClick();
		assertEquals(ForegroundService.ACTION_START_FOREGROUND, nextService().getAction());
		// No ServiceController is built in this test, so the error alert and the stop request that
		// follows come without the service ever being created.
		Wait.until(() -> "No such member".equals(Shown.alert()));
		assertEquals(ForegroundService.ACTION_STOP_FOREGROUND, nextService().getAction());
		// The settings screen ends with stop ticked, matching the stop it requested.
		assertEquals(R.drawable.check_box_on, ticked(screen, R.id.ivServiceStop));
	}
}
