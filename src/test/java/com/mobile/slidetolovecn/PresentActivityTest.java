/*
 * Tests sending presents from PresentActivity, opened from the main deck's chat button or built
 * directly with an IntroduceUser. choose scrolls the present grid to a 1-based present number and
 * taps it. It then waits until PresentItemDialog, reached through its static getInstance, either
 * hides the coin panel or fills the coin count. The tests check the sender's coins, the receiver's
 * gifts, the chat message and the coin log on the backend. They also cover the device-side and
 * server-side coin checks and the free path for women.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.dialog.PaymentCoinActivityDialog;
import com.mobile.slidetolovecn.dialog.PresentItemDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.IntroduceUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PresentActivityTest extends MeetingTest {

	private PresentActivity present;

	/** Opens the present screen for a member as the deck's chat button does. */
	private void openFor(String memNo) {
		// Only the number and nick are filled, which is all the screen is given here.
		IntroduceUser user = new IntroduceUser();
		user.setMem_no(memNo);
		user.setMem_nick(backend.member(memNo).mem_nick);
		present = Robolectric.buildActivity(PresentActivity.class,
				new Intent(app, PresentActivity.class).putExtra("introduceUser", user)).setup().get();
	}

	/** Taps present no and waits for its dialog to know the coins (women: at once). */
	private PresentItemDialog choose(int no) throws Exception {
		RecyclerView grid = (RecyclerView) present.findViewById(R.id.recycler_view);
		// Present numbers are 1-based and adapter positions 0-based, so present 2 is position 1;
		// scrolling first makes its view holder exist.
		grid.scrollToPosition(no - 1);
		Wait.until(() -> grid.findViewHolderForAdapterPosition(no - 1) != null);
		grid.findViewHolderForAdapterPosition(no - 1).itemView.findViewById(R.id.iv_item).performClick();
		PresentItemDialog dialog = PresentItemDialog.getInstance();
		TextView coins = (TextView) dialog.findViewById(R.id.tv_coin);
		// The coin panel is hidden for women, so the wait ends at once; otherwise it ends when the
		// coin text is set.
		Wait.until(() -> !shown(dialog.findViewById(R.id.buy_coin_container)) || coins.getText().length() > 0);
		return dialog;
	}

	@Test
	public void aPresentFromTheDeckIsPaidAndOpensTheChat() throws Exception {
		login("1");
		MainActivity main = startMain();
		// Waits for all three deck cards, so the chat button acts on the top card, member 2.
		Wait.until(() -> main.findViewById(R.id.swipe_deck) != null && ((ViewGroup) main.findViewById(R.id.swipe_deck)).getChildCount() == 3);
		main.findViewById(R.id.btn_chat).performClick();
		present = Shown.next(main, PresentActivity.class);
		assertEquals("2", ((IntroduceUser) present.getIntent().getSerializableExtra("introduceUser")).getMem_no());

		choose(2).findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> present.isFinishing());
		Intent chat = shadowOf(present).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", ((ChatRoom) chat.getSerializableExtra("ChatRoom")).getMem_no());
		// Present 2 costs 15: member 1 goes from 100 to 85 coins, and the coin log below shows
		// -15.
		assertEquals(85, backend.member("1").coins);
		assertEquals(1, backend.member("2").gifts.size());
		assertEquals(2, backend.member("2").gifts.get(0).gift_no);
		// The present is a message of the chat it opens, and a use in the coin log.
		Robolectric.buildActivity(ChatActivity.class, chat).setup();
		// The chat screen loads the gift as its only message, with gift_no 2.
		Wait.until(() -> ChatDataObserver.chatList.size() == 1);
		assertEquals("2", ChatDataObserver.chatList.get(0).getGift_no());
		assertEquals("-15", Members.answer((ok, error) -> API.coinLog(app, "1", "U", "1", ok, error))
				.getJSONArray("list").getJSONObject(0).getString("change_coin"));
	}

	@Test
	public void coinsAreCheckedOnTheDeviceAndAgainByTheBackend() throws Exception {
		// Ten coins is less than present 1 costs here, so OK opens the coin purchase dialog while
		// the present dialog stays showing.
		backend.member("1").coins = 10;
		login("1");
		openFor("2");
		PresentItemDialog dialog = choose(1);
		dialog.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> shadowOf(present).peekNextStartedActivity() != null);
		assertEquals(PaymentCoinActivityDialog.class.getName(), shadowOf(present).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_cancel).performClick();
		Wait.until(() -> !dialog.isShowing());

		// The coins were enough when the dialog asked, but are gone when the present is sent.
		backend.member("1").coins = 15;
		PresentItemDialog second = choose(1);
		// Dropped after the dialog has read 15, so the device check passes and the refusal comes
		// from the backend.
		backend.member("1").coins = 5;
		second.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "Not enough coins".equals(Shown.alert()));
		assertFalse(present.isFinishing());
		// No gift is stored and the screen stays open.
		assertEquals(0, backend.member("2").gifts.size());
	}

	@Test
	public void womenSendPresentsForFree() throws Exception {
		login("2");
		openFor("1");
		// Present 27 costs a woman nothing: member 2 keeps 20 coins and member 1 receives it.
		choose(27).findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> present.isFinishing());
		assertEquals(20, backend.member("2").coins);
		assertEquals(27, backend.member("1").gifts.get(0).gift_no);
	}

	@Test
	public void aRefusedCoinCheckShowsTheServersError() throws Exception {
		login("1");
		openFor("2");
		// The server no longer knows the member.
		AppData.getInstance().getUser().setMem_no("99");
		RecyclerView grid = (RecyclerView) present.findViewById(R.id.recycler_view);
		Wait.until(() -> grid.findViewHolderForAdapterPosition(0) != null);
		// Tapped without choose, so no wait is made on the dialog's coin text; the server's error
		// arrives as an alert.
		grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item).performClick();
		Wait.until(() -> "No such member".equals(Shown.alert()));
	}
}
