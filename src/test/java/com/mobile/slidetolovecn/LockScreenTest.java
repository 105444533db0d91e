/*
 * Exercises the lock-screen deck: the foreground service launching it on screen off, the clock and
 * date labels, the like, pass and chat buttons, the unlock slider and the end-of-deck state. The
 * deck lives in TotalSlideUserList, shared with MainActivity, so choices made on the main screen
 * show up as progress on the lock screen. Each choice is checked against what the backend
 * recorded. The field lock holds the activity built last, and every helper reads from it. The
 * After method clears the service's static running flag between tests.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.TotalSlideUserList;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.service.ForegroundService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

public class LockScreenTest extends MeetingTest {

	private LockScreenActivity lock;

	@After
	public void serviceGone() {
		// The flag is static, so without this reset a started service from one test would still
		// count as running in the next.
		ForegroundService.IS_SERVICE_RUNNING = false;
	}

	private LockScreenActivity startLock() {
		// Replaces the activity the helpers read from, so a test that calls this twice works only
		// on the second screen.
		lock = Robolectric.buildActivity(LockScreenActivity.class, new Intent(app, LockScreenActivity.class)).setup().get();
		return lock;
	}

	private String text(int id) {
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	/** Name on the card on top (added last). */
	private String topCard() {
		SwipeDeck deck = (SwipeDeck) lock.findViewById(R.id.swipe_deck);
		// An empty deck gives null, which a wait can compare against without a card being present.
		if (deck.getChildCount() == 0) return null;
		return ((TextView) deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.tvName)).getText().toString();
	}

	/** Answers the card on top with the button and waits for the next card. */
	private void answer(int button) throws Exception {
		String top = topCard();
		lock.findViewById(button).performClick();
		// Returns only once the top card's name differs from the answered one, that is, once the
		// deck has advanced.
		Wait.until(() -> !top.equals(topCard()));
	}

	private Intent nextIntro() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Takes the next started intent off the queue and fails unless it targets IntroActivity.
		assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Each event has the same down and event time and a fixed y of 10; only the action and x
		// vary between calls.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	@Test
	public void screenOffShowsTheDeckWithAClockLikeAndChat() throws Exception {
		login("1");
		// The service is started before the screen-off broadcast, and the test expects that
		// broadcast to start the lock screen intent that is built below.
		Robolectric.buildService(ForegroundService.class, new Intent(app, ForegroundService.class)
				.setAction(ForegroundService.ACTION_START_FOREGROUND)).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		lock = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The time is in 12-hour form with an AM/PM suffix, for example 9:05 PM.
		assertTrue(text(R.id.time).matches("\\d{1,2}:\\d\\d [AP]M"));
		assertFalse(text(R.id.date).isEmpty());

		// Member 1 has three cards, with Mei on top as card one.
		Wait.until(() -> "Mei".equals(topCard()) && "1/3".equals(text(R.id.tvCount)));
		answer(R.id.btn_like);
		Wait.until(() -> "2/3".equals(text(R.id.tvCount)));
		// A like is stored as good for member 2.
		assertEquals(Map.of("2", "good"), backend.member("1").choices);

		lock.findViewById(R.id.btn_chat).performClick();
		Intent chat = nextIntro();
		// After the like moved Mei off the top, chat hands IntroActivity type 1 with Fang, the new
		// top card, as the introduced user.
		assertEquals(1, chat.getIntExtra("type", 0));
		assertEquals("Fang", ((IntroduceUser) chat.getSerializableExtra("IntroduceUser")).getMem_nick());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void theUnlockBarOpensOnlyFromTheLeftHalfPastSeventyPercent() throws Exception {
		login("1");
		startLock();
		View bar = lock.findViewById(R.id.slider_container);
		int width = lock.getResources().getDisplayMetrics().widthPixels;

		// A drag that starts at 60 % of the width, in the right half, does not unlock even when it
		// ends at 90 %.
		touch(bar, MotionEvent.ACTION_DOWN, width * 0.6f);
		touch(bar, MotionEvent.ACTION_MOVE, width * 0.9f);
		touch(bar, MotionEvent.ACTION_UP, width * 0.9f);
		assertFalse(lock.isFinishing());

		// From 10 % of the width, moving to 65 % is not enough; passing 70 % (here 75 %) finishes
		// the activity during the move, with no ACTION_UP.
		touch(bar, MotionEvent.ACTION_DOWN, width * 0.1f);
		touch(bar, MotionEvent.ACTION_MOVE, width * 0.65f);
		assertFalse(lock.isFinishing());
		touch(bar, MotionEvent.ACTION_MOVE, width * 0.75f);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void itGoesOnWithTheAppsDeckAndOffersMoreMembersAtItsEnd() throws Exception {
		login("1");
		MainActivity main = startMain();
		// The main deck loads all three candidates into the shared list.
		Wait.until(() -> TotalSlideUserList.getInstance().getUserList() != null && TotalSlideUserList.getInstance().getUserList().size() == 3);
		main.findViewById(R.id.btn_like).performClick();
		// The backend has the choice before the app has its answer and marks the card checked.
		Wait.until(() -> backend.member("1").choices.size() == 1 && TotalSlideUserList.getInstance().getCheckCount() == 1);

		startLock();
		// The lock screen continues the same deck: Mei was liked, so it opens at Fang with the
		// count at 2/3.
		Wait.until(() -> "Fang".equals(topCard()) && "2/3".equals(text(R.id.tvCount)));
		answer(R.id.btn_pass);
		// The last card is passed with a bare click rather than answer(), because no next card
		// appears after it.
		lock.findViewById(R.id.btn_pass).performClick();
		Wait.until(() -> backend.member("1").choices.size() == 3 && TotalSlideUserList.getInstance().getCheckCount() == 3);
		// Passes are stored as nogood, likes as good.
		assertEquals(Map.of("2", "good", "3", "nogood", "5", "nogood"), backend.member("1").choices);
		assertTrue(shown(lock.findViewById(R.id.no_list_container)));
		assertEquals(lock.getString(R.string.btn_more), text(R.id.btn_chat_tv));
		// At the end the counter stays at 3/3 instead of moving on.
		assertEquals("3/3", text(R.id.tvCount));

		lock.findViewById(R.id.btn_chat).performClick();
		// With the deck empty, the same button hands IntroActivity type 2.
		assertEquals(2, nextIntro().getIntExtra("type", 0));
	}

	@Test
	public void theClockStopsWhenTheScreenIsDestroyedWithoutFinishing() throws Exception {
		login("1");
		// Runs the whole lifecycle to destroy without finish(); afterwards the UI handler must
		// hold no message with what 0.
		lock = Robolectric.buildActivity(LockScreenActivity.class, new Intent(app, LockScreenActivity.class)).setup().pause().stop().destroy().get();
		assertFalse(lock.uiUpdateHandler.hasMessages(0));
	}

	@Test
	public void aLapsedSessionIsAskedToLogInBeforeAnyChoice() throws Exception {
		login("1");
		startLock();
		Wait.until(() -> "Mei".equals(topCard()));
		User user = AppData.getInstance().getUser();
		// The stored user is marked logged out, and the second startLock below runs with that
		// state.
		user.setLogin(false);
		AppData.getInstance().setUser(user);

		startLock();
		Wait.until(() -> "Mei".equals(topCard()));
		// The card still leaves the deck, but the login prompt appears instead of the like being
		// sent.
		answer(R.id.btn_like);
		assertEquals(lock.getString(R.string.dialog_view_112), Shown.alert());
		Shown.dialog().findViewById(R.id.btn_cancel).performClick();
		// Cancel keeps the lock screen open; OK on the next prompt starts IntroActivity with no
		// type and finishes the screen.
		assertFalse(lock.isFinishing());

		answer(R.id.btn_pass);
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intro = nextIntro();
		assertFalse(intro.hasExtra("type"));
		assertTrue(lock.isFinishing());
		// Neither button sent a choice to the backend.
		assertTrue(backend.member("1").choices.isEmpty());
	}

	@Test
	public void womenGetAnEndlessDeckFetchedAsItRunsLow() throws Exception {
		// Twelve extra men give member 2, a woman, more candidates than one dealt batch.
		for (int i = 0; i < 12; i++) addMember("Man" + i, "M", "19900101");
		login("2");
		startLock();
		Wait.until(() -> "Lei".equals(topCard()));
		// Women see an infinity icon instead of the n/total counter.
		assertFalse(shown(lock.findViewById(R.id.tvCount)));
		assertTrue(shown(lock.findViewById(R.id.ivInfinite)));

		// Ten cards dealt (the first three 200 ms apart, on the looper's clock); the seventh answer leaves three and fetches the last three men.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Alternates like and pass starting with like, which gives four likes and three passes,
		// seven choices in all.
		for (int i = 0; i < 7; i++) answer(i % 2 == 0 ? R.id.btn_like : R.id.btn_pass);
		// A list of six means the fetched men have been merged into the shared list.
		Wait.until(() -> TotalSlideUserList.getInstance().getUserList().size() == 6);
		assertEquals(7, backend.member("2").choices.size());
		assertEquals("Man6", topCard());
		// No dialog is up, so running low only triggers a fetch and never the end-of-deck state.
		assertNull(Shown.dialog());
	}
}
