package com.mobile.slidetolovecn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's requests answer on the main looper, which Robolectric keeps paused: run it, and its
 * clock for the app's delayed steps, until the condition holds, for at most 15 seconds.
 */
public final class Wait {
	public static void until(Callable<Boolean> condition) throws Exception {
		// Fifteen seconds of real time. Each pass also moves the looper clock 20 ms, so about 375
		// passes move it 7.5 s at most.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// Real sleep gives the request threads time to answer; idling the looper alone would
			// not let them run.
			Thread.sleep(20);
		}
		// Reached only when the condition never held within the fifteen seconds.
		fail("timed out");
	}

	/** As until, the clock going a second a step: a request with no reply retries for nine seconds. */
	public static void untilRetried(Callable<Boolean> condition) throws Exception {
		// Nine or so passes cover the nine seconds of retries before the app gives up.
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return condition.call();
		});
	}
}
