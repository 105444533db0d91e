/*
 * Walks phone sign-up on SignupEmailActivity against the test backend. setUp opens IntroActivity,
 * waits for its login panel and builds the sign-up screen from the intent its sign-up button
 * queued. The helpers type into and read the screen's fields, and sendCode requests an SMS code
 * and waits for the countdown label. The backend keeps the last SMS it sent to each number, and
 * the tests either deliver it to the app as a broadcast or read the code out of it.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.login.SignupEmailActivity;
import com.mobile.slidetolovecn.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Member;

/** Sign-up by phone, with the terms, the SMS code and the account. */
public class SignupTest extends AppTest {

	/**
	 * Kept so a test can check that a finished sign-up also finishes the intro screen.
	 */
	private IntroActivity intro;
	private SignupEmailActivity signup;

	@Before
	public void setUp() throws Exception {
		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The sign-up button is tapped only once the login panel is visible.
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		intro.findViewById(R.id.btnSignup).performClick();
		signup = Robolectric.buildActivity(SignupEmailActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
	}

	private void type(int id, String text) {
		((EditText) signup.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) signup.findViewById(id)).getText().toString();
	}

	/** The code in the SMS the backend sent, between its parentheses (as SMSReceiver reads it). */
	private String sentCode(String mobile) {
		String sms = backend.lastSms(mobile);
		// Takes the text between the first '(' and the first ')': for "code (123456)" that is
		// 123456. Without parentheses indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		return sms.substring(sms.indexOf('(') + 1, sms.indexOf(')'));
	}

	private void sendCode(String phone) throws Exception {
		type(R.id.etPhone, phone);
		signup.findViewById(R.id.btnAuth).performClick();
		// tvAuthTime turns visible only after the code request was accepted, so the wait also
		// confirms the backend's answer.
		Wait.until(() -> signup.findViewById(R.id.tvAuthTime).getVisibility() == View.VISIBLE);
	}

	@Test
	public void signupWithTheSmsCodeGoesOnToTheFirstProfile() throws Exception {
		type(R.id.etID, "xin@example.com");
		type(R.id.etPassword, "pass5555");
		type(R.id.etPassword2, "pass5555");
		// The number is typed with dashes, yet the SMS and later the member record are found under
		// the digits-only 13900000005.
		sendCode("139-0000-0005");
		// The backend's SMS text is broadcast as SMS_RECEIVED from sender 10690000, and the app
		// fills etAuthNumber on its own.
		app.sendBroadcast(Sms.received("10690000", backend.lastSms("13900000005")));
		Wait.until(() -> text(R.id.etAuthNumber).length() > 0);
		signup.findViewById(R.id.btnAuthConfirm).performClick();
		Wait.until(() -> text(R.id.tvAuthTime).equals(signup.getString(R.string.account_auth_done)));
		signup.findViewById(R.id.btnWoman).performClick();

		signup.findViewById(R.id.btnAgree).performClick();
		// btnAgree starts the consent screen for a result; the test builds that screen from the
		// same intent and later returns its result.
		Intent agree = shadowOf(signup).getNextStartedActivityForResult().intent;
		SelectArgumentAndPolicyActivity consent = Robolectric.buildActivity(SelectArgumentAndPolicyActivity.class, agree).setup().get();
		Wait.until(() -> ((TextView) consent.findViewById(R.id.tv_argument)).getText().toString().startsWith("Terms of use")
				&& ((TextView) consent.findViewById(R.id.tv_policy)).getText().toString().startsWith("Privacy policy"));
		consent.findViewById(R.id.btnArgumentOk).performClick();
		consent.findViewById(R.id.btnPolicyOk).performClick();
		assertTrue(consent.isFinishing());
		// The consent screen's own result code and intent are replayed into the sign-up screen, as
		// the framework would on return.
		shadowOf(signup).receiveResult(agree, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());

		signup.findViewById(R.id.btnSignup).performClick();
		Wait.until(() -> signup.isFinishing());
		Intent main = shadowOf(signup).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The type extra 10 marks the start of MainActivity after a new account; the SNS tests
		// expect the same for new members.
		assertEquals(10, main.getIntExtra("type", 0));
		assertTrue(intro.isFinishing());
		// The new member is looked up on the backend by the mem_no the app now holds, and each
		// value entered is checked there, btnWoman being stored as F.
		Member member = backend.member(AppData.getInstance().getUser().getMem_no());
		assertEquals("xin@example.com", member.mem_id);
		assertEquals("pass5555", member.mem_pw);
		assertEquals("13900000005", member.mem_mobile);
		assertEquals("F", member.mem_gen);
	}

	@Test
	public void anAddressWhoseDomainHasDigitsIsValid() throws Exception {
		type(R.id.etID, "xin@163.com");
		type(R.id.etPassword, "pass5555");
		type(R.id.etPassword2, "pass5555");
		signup.findViewById(R.id.btnSignup).performClick();
		// The next refusal is the missing SMS verification, not the address, and it is raised on
		// the device, so no wait is needed.
		assertEquals(signup.getString(R.string.account_msg_auth), Shown.alert());
	}

	@Test
	public void phoneMustBeNewCodeMustMatchAndIdMustBeFree() throws Exception {
		// The count is taken first so the end can prove that the refused sign-up created no
		// member.
		int members = backend.members().size();
		type(R.id.etID, "lei@example.com");
		type(R.id.etPassword, "pass5555");
		type(R.id.etPassword2, "pass5555");
		signup.findViewById(R.id.btnMan).performClick();

		// 13800000002 belongs to a seeded member, so the backend refuses to send a code.
		type(R.id.etPhone, "13800000002");
		signup.findViewById(R.id.btnAuth).performClick();
		Wait.until(() -> "This phone number is already registered".equals(Shown.alert()));

		sendCode("13900000005");
		String code = sentCode("13900000005");
		// Picks a code that surely differs from the sent one: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(R.id.etAuthNumber, code.equals("000000") ? "111111" : "000000");
		signup.findViewById(R.id.btnAuthConfirm).performClick();
		Wait.until(() -> "The verification code is wrong".equals(Shown.alert()));
		signup.findViewById(R.id.btnSignup).performClick();
		// After the failed confirmation the account still counts as unverified.
		assertEquals(signup.getString(R.string.account_msg_auth), Shown.alert());

		// A failed try does not use the code up.
		type(R.id.etAuthNumber, code);
		signup.findViewById(R.id.btnAuthConfirm).performClick();
		Wait.until(() -> text(R.id.tvAuthTime).equals(signup.getString(R.string.account_auth_done)));
		signup.findViewById(R.id.btnSignup).performClick();
		// With the phone verified, the next missing step is consent.
		assertEquals(signup.getString(R.string.account_msg_agree), Shown.alert());

		signup.findViewById(R.id.btnAgree).performClick();
		// The consent screen is skipped: a result with argument and policy both true is handed
		// back directly.
		Intent agreed = new Intent().putExtra("argument", true).putExtra("policy", true);
		shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivityForResult().intent, Activity.RESULT_OK, agreed);
		signup.findViewById(R.id.btnSignup).performClick();
		Wait.until(() -> "This ID is already in use".equals(Shown.alert()));
		assertEquals(members, backend.members().size());
	}
}
