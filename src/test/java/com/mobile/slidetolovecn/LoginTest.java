/*
 * Drives LoginActivity against the test backend. Each test starts from an empty User in AppData,
 * types an ID and password, and checks the button state, the alert and whether a login is stored.
 * Error cases keep the activity open and leave getLogin null. The phone-ID case finishes the
 * activity, starts MainActivity and stores the member and the normalised ID.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** LoginActivity's ID rules and its error path (its success path is in StartLoginTest). */
public class LoginTest extends AppTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		// As IntroActivity leaves it before the login screen opens.
		AppData.getInstance().setUser(new User());
		// Set on every run before the activity is built on the next line.
		tordalix.app.libs.HALApplication.setnStatusColor(R.color.color_38e1bb);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void type(String id, String password) {
		((EditText) login.findViewById(R.id.etID)).setText(id);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
	}

	@Test
	public void passwordNeedsFourCharactersAndAnIdWithADotMustBeAnEmail() throws Exception {
		type("lei@example.com", "abc");
		// A three-character password keeps the button disabled, so four characters is the minimum.
		assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
		// This ID has a dot but no @. It passes the length rule and is refused on click with
		// dialog_view_95.
		type("lei.example.com", "pass1111");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.dialog_view_95), Shown.alert());
		assertFalse(login.isFinishing());
	}

	@Test
	public void phoneIdIsSentWithoutDashes() throws Exception {
		type("138-0000-0002", "pass2222");
		login.findViewById(R.id.btnLogin).performClick();
		Wait.until(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", AppData.getInstance().getUser().getMem_no());
		// Dashes are stripped before sending: 138-0000-0002 logs in as member 2 and is stored as
		// 13800000002.
		assertEquals("13800000002", AppData.getInstance().getLogin().getId());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() throws Exception {
		type("lei@example.com", "wrong-pass");
		login.findViewById(R.id.btnLogin).performClick();
		Wait.until(() -> Shown.alert() != null);
		assertEquals("ID or password is wrong", Shown.alert());
		assertFalse(login.isFinishing());
		assertNull(AppData.getInstance().getLogin());
		// After the backend's refusal the button is enabled again for another try.
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
	}

	@Test
	public void aSuccessReplyWithoutTheMembersFieldsShowsAnErrorAndKeepsNoLogin() throws Exception {
		// The next simple.login reply is a success that carries only mem_no and none of the
		// member's other fields.
		backend.answerNext("simple.login", "{\"result\":true,\"mem_no\":\"2\"}");
		type("13800000002", "pass2222");
		login.findViewById(R.id.btnLogin).performClick();
		Wait.until(() -> Shown.alert() != null);
		assertEquals(login.getString(R.string.error_occur), Shown.alert());
		assertFalse(login.isFinishing());
		assertNull(AppData.getInstance().getLogin());
	}

	@Test
	public void theLineNumbersChinaPrefixIsDroppedFromTheId() {
		// A SIM line number of +8613800000002 prefills the ID field as 13800000002.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+8613800000002");
		// The activity is rebuilt so that setup reads the new line number.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000002", ((EditText) login.findViewById(R.id.etID)).getText().toString());
	}
}
