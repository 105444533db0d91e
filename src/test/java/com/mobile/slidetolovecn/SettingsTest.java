/*
 * Exercises the settings tab of MainActivity and the screens it opens (payment, alarms, notices,
 * questions) with Robolectric against the test backend. Each test logs in a seeded member through
 * AppTest's login, builds the screen under test and polls with Wait.until, because requests are
 * answered asynchronously. The helpers settingsTab, tabView and current find whichever fragment
 * fills R.id.fragment_container. The static FRAGMENT_NOW_STATE fields are assigned before
 * SettingQnaActivity or SettingPaymentActivity is built, and being static they keep their value
 * between tests.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.main.SettingFragment;
import com.mobile.slidetolovecn.main.SlideToCoupleFragment;
import com.mobile.slidetolovecn.setting.SettingAlarmActivity;
import com.mobile.slidetolovecn.setting.SettingNoticeActivity;
import com.mobile.slidetolovecn.setting.SettingPaymentActivity;
import com.mobile.slidetolovecn.setting.SettingQnaActivity;
import com.mobile.slidetolovecn.setting.SettingQnaListFragment;
import com.mobile.slidetolovecn.setting.SettingQnaWriteFragment;
import com.mobile.slidetolovecn.util.SharedPreference;

import net.yazeed44.imagepicker.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import backend.Backend;

/** The settings tab and the screens behind it. */
public class SettingsTest extends AppTest {

	/**
	 * Builds MainActivity without extras, waits out the deck tab's first request, drops queued
	 * starts and taps the fifth tab, returning only once SettingFragment is in the container.
	 */
	private MainActivity settingsTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Where the deck tab opens first, its request is answered (a list, or an error dialog) before it is left.
		Wait.until(() -> !(current(main) instanceof SlideToCoupleFragment)
				|| AppData.getInstance().getLocalDate() != null || ShadowDialog.getLatestDialog() != null);
		// Starts queued during startup are dropped, so getNextStartedActivity in the tests sees
		// only starts caused by taps on the settings tab.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.tab_5).performClick();
		Wait.until(() -> current(main) instanceof SettingFragment);
		return main;
	}

	/**
	 * Returns the root view of the fragment now in the container; after settingsTab that is
	 * SettingFragment's view.
	 */
	private static View tabView(MainActivity main) {
		return current(main).getView();
	}

	@Test
	public void settingsTabSetsAlarmsShowsNoticesAndExits() throws Exception {
		login("1");
		MainActivity main = settingsTab();
		View tab = tabView(main);
		assertEquals("v1.0", ((TextView) tab.findViewById(R.id.tv_version)).getText().toString());
		tab.findViewById(R.id.btnPayment).performClick();
		// The payment button only queues SettingPaymentActivity; the screen itself is not built
		// here.
		assertEquals(SettingPaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		tab.findViewById(R.id.btnAlarmSetting).performClick();
		// Shown.next fails unless the last started activity is SettingAlarmActivity, then builds
		// it from that intent.
		SettingAlarmActivity alarm = Shown.next(main, SettingAlarmActivity.class);
		// The switches start on.
		alarm.findViewById(R.id.btnAccess).performClick();
		// The switch is checked on the backend's member record: yn_connect turns N after the first
		// tap and back to Y after the second, each once its request has completed.
		Wait.until(() -> "N".equals(backend.member("1").yn_connect));
		alarm.findViewById(R.id.btnAccess).performClick();
		Wait.until(() -> "Y".equals(backend.member("1").yn_connect));

		tab.findViewById(R.id.btnNotice).performClick();
		SettingNoticeActivity notices = Shown.next(main, SettingNoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.listview);
		// The adapter fills only after the backend answers; the seed yields two notices.
		Wait.until(() -> list.getAdapter().getCount() == 2);
		// populateItems lays out the rows so that getChildAt returns them.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("New members in Shanghai", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// Tapping the row root toggles its child panel: the first tap shows it with the notice
		// body, the second sets it to GONE.
		row.findViewById(R.id.rootview).performClick();
		assertTrue(row.findViewById(R.id.child).isShown());
		assertTrue(((TextView) row.findViewById(R.id.child_text)).getText().toString().startsWith("This week many new members"));
		row.findViewById(R.id.rootview).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.child).getVisibility());

		// Back on the main screen opens an exit dialog, and its OK button finishes the activity.
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(main::isFinishing);
	}

	@Test
	public void womenGetTheirMenuWithoutPaymentHistory() throws Exception {
		login("2");
		MainActivity main = settingsTab();
		View tab = tabView(main);
		// A null from findViewById means the payment button is absent from the view tree, not just
		// hidden.
		assertNull(tab.findViewById(R.id.btnPayment));
		tab.findViewById(R.id.btnNotice).performClick();
		assertEquals(SettingNoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Cancel keeps the app open.
		main.onBackPressed();
		// The exit dialog is kept so the wait below can tell when it has closed.
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btn_cancel).performClick();
		Wait.until(() -> !exit.isShowing());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void aQuestionWithAPhotoIsKeptAndListed() throws Exception {
		login("1");
		SettingQnaActivity.FRAGMENT_NOW_STATE = SettingQnaActivity.FRAGMENT_LIST;
		// With FRAGMENT_LIST set and no questions yet, the screen opens on its list and shows the
		// empty layout.
		SettingQnaActivity qna = Robolectric.buildActivity(SettingQnaActivity.class).setup().get();
		Wait.until(() -> qna.findViewById(R.id.RLayoutEmpty) != null && qna.findViewById(R.id.RLayoutEmpty).isShown());

		qna.findViewById(R.id.btn_write).performClick();
		Wait.until(() -> current(qna) instanceof SettingQnaWriteFragment);
		// An empty question is refused on the device.
		qna.findViewById(R.id.btn_qna_send).performClick();
		// The empty question is refused before any request, so the alert is already there without
		// a wait.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(qna.getString(R.string.scr_qna_content_empty), ((TextView) alert.findViewById(R.id.tvContent)).getText().toString());
		alert.dismiss();

		// Files.copy without options fails if screen.png already exists, so the cache directory
		// must not hold one; the file gives the picker result a file URI.
		File picked = new File(app.getCacheDir(), "screen.png");
		try (InputStream in = getClass().getResourceAsStream("/upload/photo/1.png")) {
			Files.copy(in, picked.toPath());
		}
		qna.findViewById(R.id.btn_qna_photo).performClick();
		PickerActivity picker = Shown.next(qna, PickerActivity.class);
		// The picker asked for a result; its request is answered with RESULT_OK and the file URI
		// as data, and the photo preview must then be visible.
		Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(qna.findViewById(R.id.iv_qna_photo).isShown());

		((EditText) qna.findViewById(R.id.et_qna_email)).setText("lei@example.com");
		((EditText) qna.findViewById(R.id.et_qna_content)).setText("The chat pass did not start.");
		qna.findViewById(R.id.btn_qna_send).performClick();
		// A successful send returns to the list fragment, which must then hold exactly the one new
		// question.
		Wait.until(() -> current(qna) instanceof SettingQnaListFragment && ((ListView) qna.findViewById(R.id.listview)).getAdapter().getCount() == 1);
		ListView list = (ListView) qna.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		assertEquals("The chat pass did not start.", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
		// The photo must be served at the backend's upload path under qna/1_1.jpg with status 200,
		// which shows the upload reached the backend.
		HttpURLConnection photo = (HttpURLConnection) new URL(Backend.UPLOAD_PATH + "qna/1_1.jpg").openConnection();
		assertEquals(200, photo.getResponseCode());
	}

	/**
	 * Looks up the container fragment through the framework FragmentManager; it is null while no
	 * fragment is attached.
	 */
	private static Fragment current(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void paymentHistoryShowsBalancesPurchasesAndUses() throws Exception {
		login("1");
		// The purchases below rely on StorePay's test flag being set to paid.
		storepay.StorePay.setPaidForTest(true);
		SettingPaymentActivity.FRAGMENT_NOW_STATE = SettingPaymentActivity.FRAGMENT_ITEM;
		ActivityController<SettingPaymentActivity> screen = Robolectric.buildActivity(SettingPaymentActivity.class).setup();
		SettingPaymentActivity payment = screen.get();
		TextView coins = (TextView) payment.findViewById(R.id.tv_own_coin);
		// The label is compared with the formatted resource string, so the wait ends when member
		// 1's balance of 100 has arrived.
		Wait.until(() -> coins.getText().toString().equals(String.format(payment.getString(R.string.payment_own_coin), "100")));

		// Two purchases: one on the coin button with option index 1 and store button
		// btn_store_wechat, one on the chat button with index 0 and btn_store_unionpay.
		PaymentTest.buy(payment, R.id.btn_coin, 1, R.id.btn_store_wechat);
		PaymentTest.buy(payment, R.id.btn_chat, 0, R.id.btn_store_unionpay);
		// Pausing and resuming leads to the new balances being shown: 100 coins owned plus the 330
		// bought gives the 430 awaited next, and the chat pass shows 7.
		screen.pause().resume();
		Wait.until(() -> coins.getText().toString().equals(String.format(payment.getString(R.string.payment_own_coin), "430")));
		assertEquals("7", ((TextView) payment.findViewById(R.id.tv_own_chat)).getText().toString());

		payment.findViewById(R.id.btn_purchase_list).performClick();
		// The purchase list must reach two rows, one for each purchase.
		Wait.until(() -> payment.findViewById(R.id.listview) != null && ((ListView) payment.findViewById(R.id.listview)).getAdapter().getCount() == 2);
		ListView list = (ListView) payment.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		// Newest first; the chat pass moved no coins.
		assertEquals("Chat pass, 7 days", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_coin).getVisibility());
		// The older coin row reads +330, the same step as the balance going from 100 to 430.
		assertEquals("+330", ((TextView) list.getChildAt(1).findViewById(R.id.tv_coin)).getText().toString());

		// Nothing was spent yet.
		payment.findViewById(R.id.btn_use_list).performClick();
		Wait.until(() -> payment.findViewById(R.id.tv_no_data) != null && payment.findViewById(R.id.tv_no_data).isShown());
	}

	@Test
	public void aRefusedAccessAlarmSwitchesBackAndShowsTheError() throws Exception {
		login("1");
		// The alarm screen is built directly, without MainActivity or the settings tab.
		SettingAlarmActivity alarm = Robolectric.buildActivity(SettingAlarmActivity.class).setup().get();
		// The server no longer knows the member.
		AppData.getInstance().getUser().setMem_no("99");
		alarm.findViewById(R.id.btnAccess).performClick();
		Wait.until(() -> "No such member".equals(Shown.alert()));
		// SETTING_ALARM_ACCESS is still true after the refusal, so the switch returned to on.
		assertTrue(SharedPreference.getBooleanSharedPreference(app, "SETTING_ALARM_ACCESS"));
	}

	@Test
	public void aQuestionListRefusedAfterTheScreenIsLeftIsDropped() throws Exception {
		login("1");
		// Member 99 makes the list request fail.
		AppData.getInstance().getUser().setMem_no("99");
		SettingQnaActivity.FRAGMENT_NOW_STATE = SettingQnaActivity.FRAGMENT_LIST;
		// The backend answers only once the screen is left.
		synchronized (backend) {
			// The activity runs through its whole lifecycle to destroy while this thread holds the
			// backend's lock, so the refusal arrives at a destroyed screen.
			Robolectric.buildActivity(SettingQnaActivity.class).setup().pause().stop().destroy();
		}
		// The request's loading dialog closes once the answer is handed over.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		Wait.until(() -> !loading.isShowing());
	}
}
