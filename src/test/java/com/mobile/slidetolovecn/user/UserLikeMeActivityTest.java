/*
 * Robolectric tests of the list of members who like the logged-in member 1, reached from the main
 * screen's second tab. Members 2 and 5 are made to like member 1 before each open. Their cells
 * start locked until the likes-me item is bought with coins or is already held. The tests cover
 * buying, running short of coins, the offer dialog's pressed colour and a server error.
 */
package com.mobile.slidetolovecn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.adapter.UserLikeMeAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.PaymentCoinActivityDialog;
import com.mobile.slidetolovecn.dialog.RequestMoreLikeMeDialog;
import com.mobile.slidetolovecn.main.MainActivity;

import org.junit.Test;

public class UserLikeMeActivityTest extends MeetingTest {

	private UserLikeMeActivity likeMe;

	private View cell(int position) throws Exception {
		RecyclerView grid = (RecyclerView) likeMe.findViewById(R.id.recycler_view);
		// RecyclerView binds its cells later, so the test waits until the holder for this position
		// exists.
		Wait.until(() -> grid.findViewHolderForAdapterPosition(position) != null);
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	private void open() throws Exception {
		// A "good" choice for member 1 in the records of members 2 and 5 is what places them on
		// member 1's list.
		backend.member("2").choices.put("1", "good");
		backend.member("5").choices.put("1", "good");
		login("1");
		MainActivity main = startMain();
		main.findViewById(R.id.tab_2).performClick();
		// The like-me button exists only after the second tab's content has loaded.
		Wait.until(() -> main.findViewById(R.id.btn_like_me) != null);
		main.findViewById(R.id.btn_like_me).performClick();
		likeMe = Shown.next(main, UserLikeMeActivity.class);
	}

	/** Taps a locked member and presses OK on the likes-me offer once it has loaded. */
	private RequestMoreLikeMeDialog buy() throws Exception {
		cell(0).findViewById(R.id.iv_profile).performClick();
		RequestMoreLikeMeDialog dialog = RequestMoreLikeMeDialog.getInstance();
		// The offer rows load from the server; OK is pressed only once both rows are there.
		Wait.until(() -> ((ViewGroup) dialog.findViewById(R.id.item_container)).getChildCount() == 2);
		dialog.findViewById(R.id.btn_ok).performClick();
		return dialog;
	}

	@Test
	public void lockedLikesAreUnblurredByBuyingTheItem() throws Exception {
		open();
		View first = cell(0);
		Wait.until(() -> shown(first.findViewById(R.id.iv_lock)));
		assertEquals("Yan", ((UserLikeMeAdapter) ((RecyclerView) likeMe.findViewById(R.id.recycler_view)).getAdapter()).getItem(0).getMem_nick());

		buy();
		Wait.until(() -> "Likes me 1 week is yours now.".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> !shown(cell(0).findViewById(R.id.iv_lock)));
		// The purchase takes coins from member 1 and records the item with the value 7.
		assertEquals(70, backend.member("1").coins);
		assertEquals(Integer.valueOf(7), backend.member("1").items.get("mem_item_view"));

		// Once unlocked, tapping a cell opens that member's profile; the second cell belongs to
		// member 2.
		cell(1).findViewById(R.id.iv_profile).performClick();
		UserProfileActivity profile = Shown.next(likeMe, UserProfileActivity.class);
		assertEquals("2", profile.getIntent().getStringExtra("dst_Mem_no"));
	}

	@Test
	public void tooFewCoinsOpenTheCoinPurchaseAndTheItemKeepsLikesOpen() throws Exception {
		// With only 20 coins the purchase cannot be paid, so the coin purchase screen opens and
		// the offer stays up.
		backend.member("1").coins = 20;
		open();
		RequestMoreLikeMeDialog dialog = buy();
		Wait.until(() -> shadowOf(likeMe).peekNextStartedActivity() != null);
		assertEquals(PaymentCoinActivityDialog.class.getName(), shadowOf(likeMe).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isShowing());
		assertFalse(backend.member("1").items.containsKey("mem_item_view"));

		// Giving the item directly on the backend shows that holding it alone unlocks the list
		// when the list is opened again.
		backend.member("1").items.put("mem_item_view", 1);
		open();
		View first = cell(0);
		Wait.until(() -> first.findViewById(R.id.iv_lock).getVisibility() == View.GONE);
		first.findViewById(R.id.iv_profile).performClick();
		// No wait is needed, because an unlocked cell starts the profile at once on tap.
		assertEquals(UserProfileActivity.class.getName(), shadowOf(likeMe).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnchosenOfferRowTakesThePressedColour() throws Exception {
		open();
		cell(0).findViewById(R.id.iv_profile).performClick();
		ViewGroup rows = (ViewGroup) RequestMoreLikeMeDialog.getInstance().findViewById(R.id.item_container);
		Wait.until(() -> rows.getChildCount() == 2);
		ViewGroup second = (ViewGroup) rows.getChildAt(1);
		// Only the second row is pressed; the text of its second child must change to
		// color_3ad1b0.
		second.setPressed(true);
		assertEquals(likeMe.getResources().getColor(R.color.color_3ad1b0), ((TextView) second.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void aRefusedOfferListShowsTheServersError() throws Exception {
		open();
		// The server no longer knows the member.
		AppData.getInstance().getUser().setMem_no("99");
		cell(0).findViewById(R.id.iv_profile).performClick();
		// The offer list request fails for the unknown member, and the server's message is shown
		// as is.
		Wait.until(() -> "No such member".equals(Shown.alert()));
	}
}
