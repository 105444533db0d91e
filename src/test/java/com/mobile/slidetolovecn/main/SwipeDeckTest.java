package com.mobile.slidetolovecn.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Wait;

import org.junit.Test;

import java.util.Map;

public class SwipeDeckTest extends MeetingTest {

	private MainActivity main;

	private SwipeDeck deck() {
		return (SwipeDeck) main.findViewById(R.id.swipe_deck);
	}

	private String count() {
		return ((TextView) main.findViewById(R.id.tv_count)).getText().toString();
	}

	/** Name on the card on top (added last). */
	private String topCard() {
		SwipeDeck deck = deck();
		if (deck.getChildCount() == 0) return null;
		return ((TextView) deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.tvName)).getText().toString();
	}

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
		Wait.until(() -> "Mei".equals(topCard()));
		assertEquals("1/3", count());

		main.findViewById(R.id.btn_like).performClick();
		Wait.until(() -> "2/3".equals(count()));
		assertEquals("Fang", topCard());

		touchSwipe(-deck().getWidth() * 0.6f);
		Wait.until(() -> "3/3".equals(count()));
		assertEquals("Yan", topCard());
		assertEquals(Map.of("2", "good", "3", "nogood"), backend.member("1").choices);
	}
}
