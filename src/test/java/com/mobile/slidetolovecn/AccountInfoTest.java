/*
 * Drives the account settings screen as seeded member 1, who is logged in through the real intro
 * and login screens before each test. The tests cover three flows: binding a QQ account, which is
 * refused when the account belongs to another member; changing the password through
 * PasswdUpdateActivityDialog; and resigning through ResignActivityDialog. Each outcome is checked
 * on the screen or in AppData, and again against the backend, either directly or through a fresh
 * API.simpleLogin call made by the login helper. The @After hook clears the Tencent and WeChat
 * sign-in fixtures so that an account signed in by one test does not carry over to the next.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.PasswdUpdateActivityDialog;
import com.mobile.slidetolovecn.dialog.ResignActivityDialog;
import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.setting.SettingAccountInfoActivity;
import com.mobile.slidetolovecn.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Account info: binding a sign-in account, a new password, resigning. */
public class AccountInfoTest extends AppTest {

	/**
	 * Set only at the end of logInAsLei, once the login has landed, so every test starts from a
	 * screen built for a logged-in member. login() also uses it as the activity for its API call.
	 */
	private SettingAccountInfoActivity account;

	@Before
	public void logInAsLei() throws Exception {
		// The intro screen is built first and its login buttons are waited for, as on a cold
		// start. The login screen is built only after that point.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etID)).setText("lei@example.com");
		((EditText) login.findViewById(R.id.etPassword)).setText("pass1111");
		login.findViewById(R.id.btnLogin).performClick();
		// A non-null Sns_token2 on AppData's user is taken as the sign that the login reply has
		// been stored. The QQ test later expects it to read "Y" after binding, and AutoLoginTest
		// sees "N" for this member.
		Wait.until(() -> AppData.getInstance().getUser().getSns_token2() != null);
		account = Robolectric.buildActivity(SettingAccountInfoActivity.class).setup().get();
	}

	@After
	public void signOut() {
		// Both setSignedInAccount calls are static, so without these resets a QQ or WeChat account
		// set by one test would still be signed in for the next.
		Tencent.setSignedInAccount(null, null, null, null, null);
		WXAPIFactory.setSignedInAccount(null, null, null, null, null);
	}

	/** simple.login's answer: the member's number, or the backend's errmsg. */
	private String login(String type, String id, String password, String snsToken, String snsType) throws Exception {
		// One-slot array so the anonymous handlers can write into it. optString returns "" for a
		// missing key, so any reply ends the wait with a non-null string.
		final String[] answer = new String[1];
		// The first handler gets the success reply and the second the failure reply, and both
		// write the same slot. Callers therefore compare the result against a member number such
		// as "1" or an error text such as "ID or password is wrong".
		API.simpleLogin(account, type, id, password, snsToken, snsType, new Handler() {
			public void handleMessage(Message msg) { answer[0] = ((JSONObject) msg.obj).optString("mem_no"); }
		}, new Handler() {
			public void handleMessage(Message msg) { answer[0] = ((JSONObject) msg.obj).optString("errmsg"); }
		});
		Wait.until(() -> answer[0] != null);
		return answer[0];
	}

	/**
	 * Reads the QQ status label, which is expected to show R.string.sns_on once a QQ account is
	 * bound.
	 */
	private String qq() {
		return ((TextView) account.findViewById(R.id.tvQQ)).getText().toString();
	}

	@Test
	public void boundQqAccountLogsInAndAnotherMembersIsRefused() throws Exception {
		String linked = account.getString(R.string.sns_on);
		// Precondition: member 1 starts unbound. Otherwise the later wait on linked would pass
		// without any binding having happened.
		assertNotEquals(linked, qq());
		// This QQ token is already tied to another member in the backend, so the binding must be
		// refused with that message and the label must stay unbound.
		Tencent.setSignedInAccount("openid-x", "qq-openid-fang", "Fang", "女", null);
		account.findViewById(R.id.btnQQ).performClick();
		Wait.until(() -> "This SNS account belongs to another member".equals(Shown.alert()));
		assertNotEquals(linked, qq());

		// This QQ account is free to bind. The label switches to linked, the button is disabled,
		// Sns_token2 turns "Y", and a type "S" login with this token and sns type "2" resolves to
		// member "1".
		Tencent.setSignedInAccount("openid-lei", "qq-token-lei", "Lei", "男", null);
		account.findViewById(R.id.btnQQ).performClick();
		Wait.until(() -> linked.equals(qq()));
		assertFalse(account.findViewById(R.id.btnQQ).isEnabled());
		assertEquals("Y", AppData.getInstance().getUser().getSns_token2());
		assertEquals("1", login("S", null, null, "qq-token-lei", "2"));
	}

	@Test
	public void newPasswordReplacesTheOldOne() throws Exception {
		account.findViewById(R.id.btnPasswdUpdate).performClick();
		// The password button starts the change dialog and passes the member's number as the
		// mem_no extra. The dialog is then built from that same intent.
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("mem_no"));
		PasswdUpdateActivityDialog dialog = Robolectric.buildActivity(PasswdUpdateActivityDialog.class, next).setup().get();
		((EditText) dialog.findViewById(R.id.et_passwd)).setText("lei-new-1");
		((EditText) dialog.findViewById(R.id.et_passwd2)).setText("lei-new-1");
		dialog.findViewById(R.id.btn_ok).performClick();
		// R.string.dialog_view_109 is the confirmation shown once the backend accepts the change.
		// The two logins then prove the old password is refused and the new one accepted.
		Wait.until(() -> dialog.getString(R.string.dialog_view_109).equals(Shown.alert()));
		assertEquals("ID or password is wrong", login("C", "lei@example.com", "pass1111", null, null));
		assertEquals("1", login("C", "lei@example.com", "lei-new-1", null, null));
	}

	@Test
	public void resignNeedsThePasswordThenReturnsToIntroForGood() throws Exception {
		account.findViewById(R.id.btnResign).performClick();
		ResignActivityDialog dialog = Robolectric.buildActivity(ResignActivityDialog.class, shadowOf(account).getNextStartedActivity()).setup().get();
		((EditText) dialog.findViewById(R.id.etMessage)).setText("Met someone");
		((EditText) dialog.findViewById(R.id.et_passwd)).setText("pass9999");
		dialog.findViewById(R.id.btn_ok).performClick();
		// Asserted without waiting, so the wrong-password refusal must appear as part of the click
		// itself. Member 1 must still be in the backend, unchanged.
		assertEquals(dialog.getString(R.string.dialog_view_94), Shown.alert());
		assertEquals("Lei", backend.member("1").mem_nick);

		((EditText) dialog.findViewById(R.id.et_passwd)).setText("pass1111");
		dialog.findViewById(R.id.btn_ok).performClick();
		// With the right password the dialog finishes and opens IntroActivity. The backend has
		// dropped member 1, AppData's user falls back to mem_no "0", and the old credentials no
		// longer log in.
		Wait.until(() -> dialog.isFinishing());
		assertEquals(IntroActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		assertNull(backend.member("1"));
		assertEquals("0", AppData.getInstance().getUser().getMem_no());
		assertEquals("ID or password is wrong", login("C", "lei@example.com", "pass1111", null, null));
	}

	@Test
	public void aWeChatCodeRefusedByWeChatShowsTheError() throws Exception {
		// WeChat sign-in has two steps. The click starts WXEntryActivity holding code wx-code-1,
		// then the fixture switches to wx-code-2 before the entry screen exchanges the first code.
		WXAPIFactory.setSignedInAccount("wx-code-1", "wx-openid-lei", "Lei", "1", null);
		account.findViewById(R.id.btnWechat).performClick();
		// The entry intent is taken from the application's shadow, not the account screen's.
		Intent entry = shadowOf(app).getNextStartedActivity();
		// By the time the app exchanges the code, WeChat no longer takes it.
		WXAPIFactory.setSignedInAccount("wx-code-2", "wx-openid-lei", "Lei", "1", null);
		Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
		// R.string.qq_login_msg is the error expected when the code exchange fails, even though
		// the WeChat button was used.
		Wait.until(() -> account.getString(R.string.qq_login_msg).equals(Shown.alert()));
	}
}
