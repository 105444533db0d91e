/*
 * Walks FindIDPWActivity, opened from intro's find-ID button, through its two halves. The first
 * looks up the ID by phone; the second resets the password after an SMS code is sent to a second
 * phone field. A correct code leads to PasswdUpdateActivityDialog for the found member, and the
 * result is checked by logging in with the old and new passwords. Further tests cover refusals,
 * dash formatting and whole-number deletion in the phone fields, and prefilling from the device's
 * line number.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.slidetolovecn.dialog.PasswdUpdateActivityDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The ID found by phone, then a new password after an SMS code. */
public class FindIdPasswordTest extends AppTest {

	/**
	 * Replaced in theLineNumbersChinaPrefixIsDropped, which needs a screen built after the
	 * telephony line number has been set.
	 */
	private FindIDPWActivity find;

	@Before
	public void setUp() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		intro.findViewById(R.id.btnFindID).performClick();
		find = Robolectric.buildActivity(FindIDPWActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
	}

	private void type(int id, String text) {
		((EditText) find.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) find.findViewById(id)).getText().toString();
	}

	/** simple.login's answer: the member's number, or the backend's errmsg. */
	private String login(String id, String password) throws Exception {
		final String[] answer = new String[1];
		API.simpleLogin(find, "C", id, password, null, null, new Handler() {
			public void handleMessage(Message msg) { answer[0] = ((JSONObject) msg.obj).optString("mem_no"); }
		}, new Handler() {
			public void handleMessage(Message msg) { answer[0] = ((JSONObject) msg.obj).optString("errmsg"); }
		});
		// Either handler fills the slot, and optString returns "" for a missing key, so the wait
		// ends as soon as any reply arrives.
		Wait.until(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void idByPhoneThenANewPasswordReplacesTheOldOne() throws Exception {
		type(R.id.et_phone, "13800000002");
		// Typing 11 digits reformats them as 3-4-4 groups with dashes; for example, 13800000002
		// becomes 138-0000-0002.
		assertEquals("138-0000-0002", text(R.id.et_phone));
		find.findViewById(R.id.btnSearchID).performClick();
		// The found ID is shown in et_nickname. For this member the ID is the phone number itself.
		Wait.until(() -> text(R.id.et_nickname).equals("13800000002"));

		type(R.id.et_phone2, "13800000002");
		find.findViewById(R.id.btn_auth).performClick();
		// The auth button is disabled once the code request has been sent, which is the signal
		// that the backend has recorded the SMS.
		Wait.until(() -> !find.findViewById(R.id.btn_auth).isEnabled());
		// The SMS the backend recorded for this number is delivered to the app as a broadcast. The
		// screen is then expected to enable btnPWChange.
		app.sendBroadcast(Sms.received("10690000", backend.lastSms("13800000002")));
		Wait.until(() -> find.findViewById(R.id.btnPWChange).isEnabled());
		find.findViewById(R.id.btnPWChange).performClick();
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the first started intent, because
		// getNextStartedActivity removes it from Robolectric's queue.
		Wait.until(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
		assertEquals(PasswdUpdateActivityDialog.class.getName(), next[0].getComponent().getClassName());
		assertEquals("2", next[0].getStringExtra("mem_no"));

		PasswdUpdateActivityDialog dialog = Robolectric.buildActivity(PasswdUpdateActivityDialog.class, next[0]).setup().get();
		((EditText) dialog.findViewById(R.id.et_passwd)).setText("fresh2222");
		((EditText) dialog.findViewById(R.id.et_passwd2)).setText("fresh2222");
		dialog.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> dialog.getString(R.string.dialog_view_109).equals(Shown.alert()));

		assertEquals("ID or password is wrong", login("13800000002", "pass2222"));
		assertEquals("2", login("13800000002", "fresh2222"));
	}

	@Test
	public void unknownPhoneWrongCodeAndUnequalPasswordsAreRefused() throws Exception {
		type(R.id.et_phone, "13900000009");
		find.findViewById(R.id.btnSearchID).performClick();
		// An unknown number brings the backend's refusal text, and no ID is filled in.
		Wait.until(() -> "No member has this phone number".equals(Shown.alert()));

		// A member who knows the ID types it and has the code sent to the second number.
		type(R.id.et_nickname, "13800000002");
		type(R.id.et_phone2, "13800000002");
		find.findViewById(R.id.btn_auth).performClick();
		Wait.until(() -> !find.findViewById(R.id.btn_auth).isEnabled());
		String sms = backend.lastSms("13800000002");
		// The code is taken from between the first '(' and the first ')' of the SMS. A
		// guaranteed-wrong code is then chosen: "111111" if the code is "000000", otherwise
		// "000000".
		String code = sms.substring(sms.indexOf('(') + 1, sms.indexOf(')'));
		type(R.id.et_number, code.equals("000000") ? "111111" : "000000");
		find.findViewById(R.id.btnPWChange).performClick();
		Wait.until(() -> "The verification code is wrong".equals(Shown.alert()));
		// A wrong code starts no screen. Retyping the right code then does.
		assertEquals(null, shadowOf(find).getNextStartedActivity());
		type(R.id.et_number, code);
		find.findViewById(R.id.btnPWChange).performClick();
		final Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);

		PasswdUpdateActivityDialog dialog = Robolectric.buildActivity(PasswdUpdateActivityDialog.class, next[0]).setup().get();
		((EditText) dialog.findViewById(R.id.et_passwd)).setText("fresh2222");
		((EditText) dialog.findViewById(R.id.et_passwd2)).setText("fresh3333");
		// Unequal passwords show tvalert as part of the click itself. The dialog stays open and
		// the backend password stays at its seed value.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvalert).getVisibility());
		assertFalse(dialog.isFinishing());
		assertEquals("pass2222", backend.member("2").mem_pw);
	}

	@Test
	public void theLineNumbersChinaPrefixIsDropped() throws Exception {
		// A line number with the +86 prefix. The screen built after this shows the remaining 11
		// digits formatted, and both buttons are already enabled.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+8613800000002");
		find = Robolectric.buildActivity(FindIDPWActivity.class).setup().get();
		assertEquals("138-0000-0002", text(R.id.et_phone));
		assertTrue(find.findViewById(R.id.btnSearchID).isEnabled());
		assertTrue(find.findViewById(R.id.btn_auth).isEnabled());
	}

	@Test
	public void aWholePhoneNumberIsDeletedAtOnce() throws Exception {
		// In both phone fields, clearing the text removes the whole formatted number, dashes
		// included. An empty first field leaves the ID search disabled.
		for (int field : new int[] {R.id.et_phone, R.id.et_phone2}) {
			type(field, "13800000002");
			assertEquals("138-0000-0002", text(field));
			type(field, "");
			assertEquals("", text(field));
		}
		assertFalse(find.findViewById(R.id.btnSearchID).isEnabled());
	}
}
