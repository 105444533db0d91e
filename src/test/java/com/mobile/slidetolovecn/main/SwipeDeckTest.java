/*
 * Tests the card deck on the main screen. Likes and passes are stored as choices in the backend,
 * and the tv_count label shows "position/total". The test also covers a reply that arrives after
 * the deck is left, buying more cards with coins, keeping the deck for one day, the endless deck
 * for women, and a refused coin check. topCard reads the last child as the card on top, settle
 * advances the main looper so delayed cards get added, and touchSwipe fakes a drag gesture.
 */
package com.mobile.slidetolovecn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.TotalSlideUserList;
import com.mobile.slidetolovecn.dialog.PaymentCoinActivityDialog;
import com.mobile.slidetolovecn.dialog.RequestMoreUserDialog;
import com.mobile.slidetolovecn.model.IntroduceUser;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class SwipeDeckTest extends MeetingTest {

	private MainActivity main;

	private SwipeDeck deck() {
		return (SwipeDeck) main.findViewById(R.id.swipe_deck);
	}

	/**
	 * The label has the form "position/total", for example "1/3" for the first of three cards.
	 */
	private String count() {
		return ((TextView) main.findViewById(R.id.tv_count)).getText().toString();
	}

	/** Name on the card on top (added last). */
	private String topCard() {
		SwipeDeck deck = deck();
		// null means the deck is empty.
		if (deck.getChildCount() == 0) return null;
		return ((TextView) deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.tvName)).getText().toString();
	}

	/** Lets the deck finish adding its cards (200 ms apart). */
	private static void settle() {
		// The main looper clock is paused, so delayed card additions run only when time is
		// advanced like this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * A horizontal drag from the deck's centre: one down event, four moves each covering a quarter
	 * of dx at 10 ms steps, then an up at dx after 50 ms. A negative dx drags to the left.
	 */
	private void touchSwipe(float dx) {
		SwipeDeck deck = deck();
		long t = SystemClock.uptimeMillis();
		float x = deck.getWidth() / 2f, y = deck.getHeight() / 2f;
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			deck.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	@Test
	public void likeByButtonAndPassBySwipeAreRecordedAndCounted() throws Exception {
		login("1");
		main = startMain();
		Wait.until(() -> deck().getChildCount() == 3);
		assertEquals("Mei", topCard());
		assertEquals("1/3", count());

		main.findViewById(R.id.btn_like).performClick();
		Wait.until(() -> "2/3".equals(count()) && deck().getChildCount() == 2);
		assertEquals("Fang", topCard());

		// A drag left over 60% of the width passes Fang (member 3). Together with the button like
		// on Mei (member 2), the backend then holds 2 as "good" and 3 as "nogood".
		touchSwipe(-deck().getWidth() * 0.6f);
		Wait.until(() -> "3/3".equals(count()));
		assertEquals("Yan", topCard());
		assertEquals(Map.of("2", "good", "3", "nogood"), backend.member("1").choices);
	}

	@Test
	public void anAnswerArrivingAfterTheDeckIsLeftIsStillKept() throws Exception {
		login("2");
		main = startMain();
		main.findViewById(R.id.tab_3).performClick();
		Wait.until(() -> "Lei".equals(topCard()));
		settle();
		// The backend answers nothing while the test holds it: the like is answered once the tab is left.
		synchronized (backend) {
			main.findViewById(R.id.btn_like).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			main.findViewById(R.id.tab_1).performClick();
			main.getFragmentManager().executePendingTransactions();
		}
		Wait.until(() -> AppData.getInstance().getTodayUserList().items.isEmpty());
		assertEquals(Map.of("1", "good"), backend.member("2").choices);
	}

	@Test
	public void moreUsersCostCoinsAndTooFewOpenTheCoinPurchase() throws Exception {
		// Member 1 starts with 30 coins. The 25 extra members are added after the deck is loaded,
		// so they show up only through the "more users" offer.
		backend.member("1").coins = 30;
		login("1");
		main = startMain();
		Wait.until(() -> "Mei".equals(topCard()));
		settle();
		for (int i = 0; i < 25; i++) addMember("Extra" + i, "F", "19960101");
		for (String next : new String[] {"2/3", "3/3"}) {
			main.findViewById(R.id.btn_pass).performClick();
			Wait.until(() -> next.equals(count()));
		}
		main.findViewById(R.id.btn_pass).performClick();
		// The last card gone, the "more users" offer opens on its own.
		Wait.until(() -> RequestMoreUserDialog.getInstance() != null && RequestMoreUserDialog.getInstance().isShowing());
		RequestMoreUserDialog dialog = RequestMoreUserDialog.getInstance();
		Wait.until(() -> ((TextView) dialog.findViewById(R.id.tv_coin)).getText().toString().contains("30"));

		// The 50 option costs more than the 30 coins, so the coin purchase screen opens and the
		// offer dialog stays shown.
		dialog.findViewById(R.id.btn_50).performClick();
		dialog.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(PaymentCoinActivityDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isShowing());

		// The 20 option goes through: coins drop from 30 to 10, and twenty new cards follow the
		// three seen, giving "4/23" with Extra0 on top.
		dialog.findViewById(R.id.btn_20).performClick();
		dialog.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "Extra0".equals(topCard()));
		assertEquals("4/23", count());
		assertEquals(10, backend.member("1").coins);
	}

	@Test
	public void theDeckIsKeptForTheDayAndAskedAgainTheNextDay() throws Exception {
		login("1");
		main = startMain();
		Wait.until(() -> "Mei".equals(topCard()));
		settle();
		main.findViewById(R.id.btn_like).performClick();
		Wait.until(() -> "2/3".equals(count()));

		// Same day: the cached deck, Mei already answered.
		main = startMain();
		Wait.until(() -> deck().getChildCount() == 2);
		assertEquals("Fang", topCard());
		assertEquals("2/3", count());
		settle();

		// Next day: asked again; the backend leaves out whom he answered.
		AppData.getInstance().setLocalDate("2000/01/01");
		main = startMain();
		Wait.until(() -> "1/2".equals(count()));
		assertEquals("Fang", topCard());
	}

	@Test
	public void womenGetAnEndlessDeckFetchedAsItRunsLow() throws Exception {
		for (int i = 0; i < 12; i++) addMember("Man" + i, "M", "19900101");
		login("2");
		main = startMain();
		main.findViewById(R.id.tab_3).performClick();
		Wait.until(() -> "Lei".equals(topCard()));
		settle();
		assertFalse(shown(main.findViewById(R.id.tv_count)));
		assertTrue(shown(main.findViewById(R.id.iv_infinite)));

		// Ten cards dealt; the seventh answer leaves three and fetches the last three men.
		for (int i = 0; i < 7; i++) {
			String top = topCard();
			main.findViewById(i % 2 == 0 ? R.id.btn_like : R.id.btn_pass).performClick();
			Wait.until(() -> !top.equals(topCard()));
		}
		Wait.until(() -> TotalSlideUserList.getInstance().getUserList().size() == 6);
		assertEquals(7, backend.member("2").choices.size());
		assertEquals(6, AppData.getInstance().getTodayUserList().items.size());

		// The chat button offers a present to the card on top, not to a fetched one.
		assertEquals("Man6", topCard());
		// The present screen gets the member on the top card, Man6.
		main.findViewById(R.id.btn_chat).performClick();
		Intent present = shadowOf(main).getNextStartedActivity();
		assertEquals("Man6", ((IntroduceUser) present.getSerializableExtra("introduceUser")).getMem_nick());
	}

	@Test
	public void aRefusedCoinCheckOfTheMoreUsersOfferShowsTheServersError() throws Exception {
		login("1");
		main = startMain();
		Wait.until(() -> "Mei".equals(topCard()));
		// The server no longer knows the member.
		AppData.getInstance().getUser().setMem_no("99");
		main.findViewById(R.id.btn_more_user).performClick();
		Wait.until(() -> "No such member".equals(Shown.alert()));
	}
}
