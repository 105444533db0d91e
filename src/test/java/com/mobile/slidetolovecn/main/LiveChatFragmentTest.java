/*
 * Tests the member grid that opens on tab_1 for member 1. It covers the age, area and distance
 * filters, the chat-pass gate on the chat button, sending a GPS fix to the backend, and what
 * happens to loads that fail. openTab sets main, and adapter, names and cell look up the
 * RecyclerView again on every call, so they only work after openTab or startMain. pick drives the
 * wheel picker dialogs by row index.
 */
package com.mobile.slidetolovecn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.adapter.LiveChatAdapter;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.PaymentChatActivityDialog;
import com.mobile.slidetolovecn.user.UserProfileActivity;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class LiveChatFragmentTest extends MeetingTest {

	/**
	 * Set by openTab or startMain in each test; the helpers below read it.
	 */
	private MainActivity main;

	private LiveChatAdapter adapter() {
		return (LiveChatAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
	}

	/**
	 * Nicknames in adapter order; the tests compare them with List.of, so order counts.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter().getItemCount(); i++) names.add(adapter().getItem(i).getMem_nick());
		return names;
	}

	/**
	 * The view holder for a position exists only after layout, hence the wait before reading it.
	 */
	private View cell(int position) throws Exception {
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
		Wait.until(() -> grid.findViewHolderForAdapterPosition(position) != null);
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Turns the picker dialog's wheels to the given rows and presses OK. */
	private static void pick(Dialog dialog, int[] wheels, int... rows) {
		// Wheels and rows are paired by index, so rows needs at least as many entries as wheels.
		// Each value is a wheel row index, not an age or a distance.
		for (int i = 0; i < wheels.length; i++) ((AbstractWheel) dialog.findViewById(wheels[i])).setCurrentItem(rows[i]);
		dialog.findViewById(R.id.btnOK).performClick();
	}

	private void openTab() throws Exception {
		login("1");
		main = startMain();
		main.findViewById(R.id.tab_1).performClick();
		// Three members are expected on first load for member 1: Mei, Fang and Yan.
		Wait.until(() -> main.findViewById(R.id.recycler_view) != null && adapter().getItemCount() == 3);
	}

	@Test
	public void ageAndAreaFilterAndTheChatPassGate() throws Exception {
		// Member 5 (Yan) is given a birth date exactly 25 years back, written as yyyyMMdd. With
		// row 1 on both age wheels, she is then the only one left in range.
		backend.member("5").mem_birthdate = LocalDate.now().minusYears(25).format(DateTimeFormatter.BASIC_ISO_DATE);
		openTab();
		assertEquals(List.of("Mei", "Fang", "Yan"), names());

		main.findViewById(R.id.age_container).performClick();
		pick(Shown.dialog(), new int[] {R.id.hour_horizontal_1, R.id.hour_horizontal_2}, 1, 1);
		Wait.until(() -> names().equals(List.of("Yan")));
		assertEquals("北京", ((TextView) main.findViewById(R.id.tv_area)).getText().toString());

		// A man without a chat pass is sent to buy one, for a chat as for a profile.
		cell(0).findViewById(R.id.btn_chat).performClick();
		// peekNextStartedActivity leaves the intent queued, so the following
		// getNextStartedActivity can still read it.
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(PaymentChatActivityDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Bought in the store; the chat button takes taps again after a second.
		backend.member("1").items.put("mem_item", 7);
		// The main looper runs on a paused clock, so the one-second wait has to be advanced by
		// hand before the button reacts again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		cell(0).findViewById(R.id.btn_chat).performClick();
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// A chat opened from this grid carries room_type "2".
		assertEquals("2", chat.getStringExtra("room_type"));

		cell(0).performClick();
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("5", profile.getStringExtra("dst_Mem_no"));
		// The profile is opened with byLive true and the tapped member's number, here 5.
		assertTrue(profile.getBooleanExtra("byLive", false));
	}

	@Test
	public void theDistanceFilterFirstTakesALocationFix() throws Exception {
		openTab();
		// Permission and an enabled GPS provider are set after the tab opens, so the first
		// distance tap is the one that asks for a fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadowLocations = shadowOf(locations);
		shadowLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		main.findViewById(R.id.distance_container).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9042);
		fix.setLongitude(116.4074);
		fix.setTime(System.currentTimeMillis());
		shadowLocations.simulateLocation(fix);
		// The fix of 39.9042, 116.4074 reaches the backend cut to three decimals: 39.904 and
		// 116.407.
		Wait.until(() -> "39.904".equals(backend.member("1").mem_lat));
		assertEquals("116.407", backend.member("1").mem_long);

		// With a fix known, the same tap now opens the distance picker. Row 1 leaves only Yan, and
		// row 5 leaves Mei and Fang.
		main.findViewById(R.id.distance_container).performClick();
		pick(Shown.dialog(), new int[] {R.id.hour_horizontal}, 1);
		Wait.until(() -> names().equals(List.of("Yan")));

		main.findViewById(R.id.distance_container).performClick();
		pick(Shown.dialog(), new int[] {R.id.hour_horizontal}, 5);
		Wait.until(() -> names().equals(List.of("Mei", "Fang")));
	}

	@Test
	public void aFailedLoadStopsTheSpinnerAndOneAnsweredAfterLeavingIsDropped() throws Exception {
		// Passes as long as nothing throws: the spinner is stopped on the failure, and a reply
		// that arrives after the tab is gone is ignored.
		openTab();
		// The backend knows no member 999: every list request now fails.
		AppData.getInstance().getUser().setMem_no("999");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_layout);
		// SwipeRefreshLayout has no public way to fire its refresh listener, so the private
		// mListener field is read by reflection. setRefreshing(true) first imitates the spinner a
		// real pull would start.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		Wait.until(() -> Shown.alert() != null);
		assertFalse(swipe.isRefreshing());

		// Another load, failing once the tab is left: its answer has no screen to go to.
		main.findViewById(R.id.btn_search).performClick();
		main.findViewById(R.id.tab_3).performClick();
		main.getFragmentManager().executePendingTransactions();
		long end = System.currentTimeMillis() + 1000;
		Wait.until(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void theLastFixIsKeptForTheNextStart() throws Exception {
		// The latitude 0.5 already has fewer than three decimals, so it survives the rounding
		// unchanged, while 116.4074 is stored as 116.407.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		login("1");
		main = startMain();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(0.5);
		fix.setLongitude(116.4074);
		fix.setTime(System.currentTimeMillis());
		locations.simulateLocation(fix);
		Wait.until(() -> "116.407".equals(backend.member("1").mem_long));

		// Started again with no new fix: the kept position is the one last found.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		login("1");
		main = startMain();
		assertEquals(0.5, AppData.getInstance().getUser().getLatitude(), 0);
		assertEquals(116.407, AppData.getInstance().getUser().getLongtitude(), 0);
	}
}
