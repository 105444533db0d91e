/*
 * Tests the tab_2 grid, which lists the members that member 1 has marked "good" in choices, or
 * "nogood" once tv_pass is tapped. It checks paging in steps of 30, the tv_examine mark on photos,
 * pull to refresh, the status extra passed to profiles, and failed or unreadable loads. The
 * helpers look up the grid again through main on each call, so openTab must run first.
 */
package com.mobile.slidetolovecn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.adapter.PassedUserAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.user.UserProfileActivity;

import org.junit.Test;

import java.lang.reflect.Field;

public class PassedUserFragmentTest extends MeetingTest {

	private MainActivity main;

	private RecyclerView grid() {
		return (RecyclerView) main.findViewById(R.id.recycler_view);
	}

	private PassedUserAdapter adapter() {
		return (PassedUserAdapter) grid().getAdapter();
	}

	/**
	 * Scrolling first makes the grid bind the position. Reaching the last bound row is also what
	 * loads the next page.
	 */
	private View cell(int position) throws Exception {
		grid().scrollToPosition(position);
		Wait.until(() -> grid().findViewHolderForAdapterPosition(position) != null);
		return grid().findViewHolderForAdapterPosition(position).itemView;
	}

	/** Pulls the list down as a finger would. */
	private SwipeRefreshLayout pullToRefresh() throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_layout);
		// The listener is private, so it is reached by reflection. setRefreshing(true) stands in
		// for the spinner a real pull shows.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		return swipe;
	}

	private void openTab() throws Exception {
		login("1");
		main = startMain();
		main.findViewById(R.id.tab_2).performClick();
		Wait.until(() -> main.findViewById(R.id.recycler_view) != null);
	}

	@Test
	public void likedListPagesByThirtyAndOpensAProfile() throws Exception {
		// Each of the 35 new members is stored in member 1's choices as "good", keyed by mem_no.
		for (int i = 0; i < 35; i++) {
			backend.member("1").choices.put(addMember("Liked" + i, "F", "19960101").mem_no, "good");
		}
		openTab();
		// The first page holds 30 members, newest first, so Liked34 is at 0. Scrolling to cell 29
		// fetches the last 5, which ends with Liked0 at 34 and no more pages.
		Wait.until(() -> adapter().getItemCount() == 30);
		assertEquals("Liked34", adapter().getItem(0).getMem_nick());
		cell(29);
		Wait.until(() -> adapter().getItemCount() == 35);
		assertEquals("Liked0", adapter().getItem(34).getMem_nick());
		assertFalse(adapter().isExistMore());

		cell(34).performClick();
		UserProfileActivity profile = Shown.next(main, UserProfileActivity.class);
		assertEquals(adapter().getItem(34).getMem_no(), profile.getIntent().getStringExtra("dst_Mem_no"));
		// Profiles opened from the liked list carry status 1; the passed list gives 2 (checked
		// below).
		assertEquals(1, profile.getIntent().getIntExtra("status", 0));
	}

	@Test
	public void passedListBlursUnapprovedPhotosAndRefreshes() throws Exception {
		// Both members are passed, not liked, so the default liked list is empty: it shows either
		// tv_no_data or rows, and the test asserts zero rows.
		backend.member("1").choices.put("2", "nogood");
		backend.member("1").choices.put("3", "nogood");
		openTab();
		Wait.until(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE || adapter().getItemCount() > 0);
		assertEquals(0, adapter().getItemCount());
		main.findViewById(R.id.tv_pass).performClick();
		Wait.until(() -> adapter().getItemCount() == 2);
		assertEquals("Fang", adapter().getItem(0).getMem_nick());
		View fang = cell(0);
		// Only Fang's cell shows the tv_examine mark; the second cell's stays hidden.
		Wait.until(() -> shown(fang.findViewById(R.id.tv_examine)));
		assertFalse(shown(cell(1).findViewById(R.id.tv_examine)));

		// A pull to refresh shows the choices made meanwhile.
		backend.member("1").choices.put("5", "nogood");
		SwipeRefreshLayout swipe = pullToRefresh();
		Wait.until(() -> adapter().getItemCount() == 3);
		assertEquals("Yan", adapter().getItem(0).getMem_nick());
		assertFalse(swipe.isRefreshing());

		cell(1).performClick();
		UserProfileActivity profile = Shown.next(main, UserProfileActivity.class);
		assertEquals(2, profile.getIntent().getIntExtra("status", 0));
	}

	@Test
	public void aFailedLoadStopsTheSpinnerAndOneAnsweredAfterLeavingIsDropped() throws Exception {
		openTab();
		// Member 1 starts with no choices, so the tab first shows tv_no_data.
		Wait.until(() -> shown(main.findViewById(R.id.tv_no_data)));
		// The backend knows no member 999: every list request now fails.
		AppData.getInstance().getUser().setMem_no("999");
		SwipeRefreshLayout swipe = pullToRefresh();
		Wait.until(() -> Shown.alert() != null);
		assertFalse(swipe.isRefreshing());
		// So does a reply that does not read.
		Shown.dialog().dismiss();
		// The next choice.list reply is an empty JSON object. The tab turns it into the
		// error_occur alert and still stops the spinner.
		backend.answerNext("choice.list", "{}");
		pullToRefresh();
		Wait.until(() -> app.getString(R.string.error_occur).equals(Shown.alert()));
		assertFalse(swipe.isRefreshing());

		// Another load, failing once the tab is left: its answer has no screen to go to.
		main.findViewById(R.id.tv_pass).performClick();
		main.findViewById(R.id.tab_3).performClick();
		main.getFragmentManager().executePendingTransactions();
		long end = System.currentTimeMillis() + 1000;
		Wait.until(() -> System.currentTimeMillis() > end);
	}
}
