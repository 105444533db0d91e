/*
 * Drives the app's start path through Robolectric: the intro screen's login button starts the
 * login screen, and a submitted ID and password lead to the main screen on the swipe deck. Each
 * hop builds the next activity from the intent the previous one recorded, so the steps must run in
 * this order. Wait.until runs the paused main looper between hops so the app's replies arrive. The
 * checks end on the AppData singleton, which holds the logged-in user and the saved login.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.main.SlideToCoupleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartLoginTest extends AppTest {

	@Test
	public void startShowsTheLoginButtonsAfterTheVersionCheck() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		View login = intro.findViewById(R.id.loginContainer);
		// Polled, not asserted at once: the container turns visible only after work run on the
		// main looper.
		Wait.until(() -> login.getVisibility() == View.VISIBLE);
		assertTrue(intro.findViewById(R.id.btnLogin).isShown());
	}

	@Test
	public void loginOpensMainActivityOnTheSwipeDeck() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		intro.findViewById(R.id.btnLogin).performClick();
		// Popping the recorded intent and building LoginActivity from it passes on whatever extras
		// the intro screen set.
		Intent next = shadowOf(intro).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.etID)).setText("  lei@example.com ");
		((EditText) login.findViewById(R.id.etPassword)).setText("pass1111");
		login.findViewById(R.id.btnLogin).performClick();
		// The login screen finishes itself after starting the next screen, so its recorded intent
		// is read only once this holds.
		Wait.until(() -> login.isFinishing());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Logging in also finishes the intro screen that started the login.
		assertTrue(intro.isFinishing());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The fragment is attached through the looper, so the instanceof check waits until the
		// container holds one.
		Wait.until(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) != null);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SlideToCoupleFragment);
		assertEquals("1", com.mobile.slidetolovecn.data.AppData.getInstance().getUser().getMem_no());
		// The next start logs in again with the ID that logged in.
		assertEquals("lei@example.com", com.mobile.slidetolovecn.data.AppData.getInstance().getLogin().getId());
	}
}
