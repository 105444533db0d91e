/*
 * Covers signing in through QQ, Weibo and WeChat. Each test sets the account the SDK class will
 * report through its static setSignedInAccount, taps the matching button on IntroActivity or
 * LoginActivity and waits for that screen to finish; signOut clears all three accounts after every
 * test so none carries into the next. A known account lands on MainActivity as its member, while a
 * new one creates a backend member and opens MainActivity with type 10. WeChat answers through
 * WXEntryActivity, which weChat builds from the intent the app queued.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Member;

/** QQ, Weibo and WeChat through the sign-in stand-ins (WeChat's web API through its own). */
public class SnsLoginTest extends AppTest {

	/**
	 * Built fresh in setUp; tests check it finishes after a login or sign-up begun from it or from
	 * a LoginActivity it started.
	 */
	private IntroActivity intro;

	@Before
	public void setUp() throws Exception {
		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
	}

	@After
	public void signOut() {
		// Nulls in every slot leave no account signed in with any of the three SDKs.
		Tencent.setSignedInAccount(null, null, null, null, null);
		SsoHandler.setSignedInAccount(null, null, null, null);
		WXAPIFactory.setSignedInAccount(null, null, null, null, null);
	}

	@Test
	public void knownQqAccountLogsIn() throws Exception {
		// The app sends QQ's access token as sns_token; the seed binds member 3 to this one.
		Tencent.setSignedInAccount("openid-3", "qq-openid-fang", "Fang", "女", null);
		intro.findViewById(R.id.btnQQ).performClick();
		Wait.until(() -> intro.isFinishing());
		Intent main = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The member is 3, the login type S and the sns_type 2 for QQ.
		assertEquals("3", AppData.getInstance().getUser().getMem_no());
		assertEquals("S", AppData.getInstance().getLogin().getLogin_type());
		assertEquals("2", AppData.getInstance().getLogin().getSns_type());
	}

	@Test
	public void unknownWeiboAccountSignsUpAndGoesToTheFirstProfile() throws Exception {
		intro.findViewById(R.id.btnLogin).performClick();
		// LoginActivity is built from the intent the intro queued, and the intro must finish too
		// once the Weibo sign-up completes.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		SsoHandler.setSignedInAccount("5550001", "weibo-token-1", "Lin Weibo", null);
		login.findViewById(R.id.btnWeibo).performClick();
		Wait.until(() -> login.isFinishing());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(10, main.getIntExtra("type", 0));
		assertTrue(intro.isFinishing());
		Member member = backend.member(AppData.getInstance().getUser().getMem_no());
		assertEquals("Lin Weibo", member.mem_nick);
		// No sex was given for the Weibo account, so the gender is stored empty; sns key 3 holds
		// the Weibo token and yn_profile is N.
		assertEquals("", member.mem_gen);
		assertEquals("weibo-token-1", member.sns.get("3"));
		assertEquals("N", member.yn_profile);
	}

	/** Taps WeChat on the screen, then opens what WeChat starts: WXEntryActivity with the auth code. */
	private void weChat(Activity screen) {
		screen.findViewById(R.id.btnWechat).performClick();
		// The WeChat entry start is read from the application's queue, not the screen's.
		Intent entry = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
		// WXEntryActivity finishes during setup once it has passed the code on.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get().isFinishing());
	}

	@Test
	public void weChatSignsUpANewAccountThenLogsItIn() throws Exception {
		intro.findViewById(R.id.btnWechat).performClick();
		// With no WeChat account set, the tap shows only the wechat_error_msg toast.
		assertEquals(intro.getString(R.string.wechat_error_msg), ShadowToast.getTextOfLatestToast());

		// The code goes to WeChat's web API (its stand-in) for the account's openid, nickname and sex.
		WXAPIFactory.setSignedInAccount("wx-code-1", "wx-openid-1", "Xiaoyu", "2", null);
		weChat(intro);
		Wait.until(() -> intro.isFinishing());
		// The new account leads to MainActivity with type 10.
		assertEquals(10, shadowOf(intro).getNextStartedActivity().getIntExtra("type", 0));
		String memNo = AppData.getInstance().getUser().getMem_no();
		Member member = backend.member(memNo);
		assertEquals("Xiaoyu", member.mem_nick);
		// WeChat's sex 2 is stored as F, and the openid is kept under sns key 1.
		assertEquals("F", member.mem_gen);
		assertEquals("wx-openid-1", member.sns.get("1"));

		// Counted before the second login to prove that it adds no member.
		int members = backend.members().size();
		// A second WeChat login with the same account, from a bare LoginActivity, must log in the
		// existing member.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		weChat(login);
		Wait.until(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(memNo, AppData.getInstance().getUser().getMem_no());
		assertEquals("1", AppData.getInstance().getLogin().getSns_type());
		assertEquals(members, backend.members().size());
	}

	@Test
	public void aWeChatCodeRefusedByWeChatShowsTheError() throws Exception {
		WXAPIFactory.setSignedInAccount("wx-code-1", "wx-openid-1", "Xiaoyu", "2", null);
		intro.findViewById(R.id.btnWechat).performClick();
		// The entry intent is taken before the account changes, while wx-code-1 is still the code.
		Intent entry = shadowOf(app).getNextStartedActivity();
		// By the time the app exchanges the code, WeChat no longer takes it.
		WXAPIFactory.setSignedInAccount("wx-code-2", "wx-openid-1", "Xiaoyu", "2", null);
		Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
		// The failed exchange shows the qq_login_msg alert on the intro, and the intro stays open.
		Wait.until(() -> intro.getString(R.string.qq_login_msg).equals(Shown.alert()));
		assertFalse(intro.isFinishing());
	}
}
