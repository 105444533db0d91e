/*
 * Starts IntroActivity with a saved type "C" login already in AppData and checks what follows the
 * version check. A valid login finishes intro, opens MainActivity and loads the full profile
 * afterwards. A member without a profile is routed on to SignupDetailActivity. A stale password or
 * an incomplete success reply leaves intro open with its login buttons showing.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.login.SignupDetailActivity;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/** After the version check, a saved login logs in without a screen. */
public class AutoLoginTest extends AppTest {

	/**
	 * Stores the login and an empty User in AppData before intro is built, so intro finds them
	 * when it starts.
	 */
	private IntroActivity startWithSavedLogin(String id, String password) {
		Login login = new Login();
		login.setLogin_type("C");
		login.setId(id);
		login.setPassword(password);
		AppData.getInstance().setLogin(login);
		// A login is saved together with its user (here an earlier session's, still empty).
		AppData.getInstance().setUser(new User());
		return Robolectric.buildActivity(IntroActivity.class).setup().get();
	}

	@Test
	public void savedLoginOpensMainActivityAndLoadsTheProfile() throws Exception {
		IntroActivity intro = startWithSavedLogin("lei@example.com", "pass1111");
		Wait.until(() -> intro.isFinishing());
		Intent main = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A member who already has a profile gets no "type" extra. Compare
		// memberWithoutProfileGoesToTheFirstProfile, which expects 10.
		assertFalse(main.hasExtra("type"));
		assertEquals(View.GONE, intro.findViewById(R.id.loginContainer).getVisibility());
		// my.profile fills in what simple.login does not tell.
		Wait.until(() -> "Hello, I like hiking.".equals(AppData.getInstance().getUser().getMem_comment()));
		assertEquals("1", AppData.getInstance().getUser().getMem_no());
		assertEquals("N", AppData.getInstance().getUser().getSns_token2());
	}

	@Test
	public void theNextStartReplacesTheSavedPhotos() throws Exception {
		startWithSavedLogin("lei@example.com", "pass1111");
		Wait.until(() -> "Hello, I like hiking.".equals(AppData.getInstance().getUser().getMem_comment()));
		backend.member("1").mem_comment = "Back from the hills.";
		Robolectric.buildActivity(IntroActivity.class).setup();
		Wait.until(() -> "Back from the hills.".equals(AppData.getInstance().getUser().getMem_comment()));
		assertEquals(1, AppData.getInstance().getUser().getSubPhoto().size());
	}

	@Test
	public void aSuccessReplyWithoutTheMembersFieldsShowsAnErrorAndTheLoginScreen() throws Exception {
		// answerNext replaces only the next simple.login reply with one that has mem_no but none
		// of the member's fields. Intro must treat it as an error: show R.string.error_occur, stay
		// open and drop the saved login.
		backend.answerNext("simple.login", "{\"result\":true,\"mem_no\":\"1\"}");
		IntroActivity intro = startWithSavedLogin("lei@example.com", "pass1111");
		Wait.until(() -> Shown.alert() != null);
		assertEquals(intro.getString(R.string.error_occur), Shown.alert());
		assertFalse(intro.isFinishing());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.loginContainer).getVisibility());
		assertNull(AppData.getInstance().getLogin());
	}

	@Test
	public void memberWithoutProfileGoesToTheFirstProfile() throws Exception {
		IntroActivity intro = startWithSavedLogin("tao@example.com", "pass4444");
		Wait.until(() -> intro.isFinishing());
		Intent main = shadowOf(intro).getNextStartedActivity();
		// Member 4 has no profile yet, so intro passes type 10. MainActivity built from that
		// intent starts SignupDetailActivity at once.
		assertEquals(10, main.getIntExtra("type", 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SignupDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void staleSavedLoginShowsTheLoginButtons() throws Exception {
		// The backend no longer accepts this password. Intro stays open, shows the login buttons,
		// and AppData's user falls back to mem_no "0".
		IntroActivity intro = startWithSavedLogin("lei@example.com", "changed-since");
		View buttons = intro.findViewById(R.id.loginContainer);
		Wait.until(() -> buttons.getVisibility() == View.VISIBLE);
		assertFalse(intro.isFinishing());
		assertTrue(intro.findViewById(R.id.btnLogin).isShown());
		assertEquals("0", AppData.getInstance().getUser().getMem_no());
	}
}
