package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** J3: QQ, Weibo and WeChat through the sign-in stand-ins. */
public class SnsLoginTest extends AppTest {

	private IntroActivity intro;

	@Before
	public void setUp() throws Exception {
		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
	}

	@After
	public void signOut() {
		Tencent.setSignedInAccount(null, null, null, null, null);
		SsoHandler.setSignedInAccount(null, null);
		WXAPIFactory.setSignedInCode(null);
	}

	@Test
	public void knownQqAccountLogsIn() throws Exception {
		// The app sends QQ's access token as sns_token; the seed binds member 3 to this one.
		Tencent.setSignedInAccount("openid-3", "qq-openid-fang", "Fang", "女", null);
		intro.findViewById(R.id.btnQQ).performClick();
		Wait.until(() -> intro.isFinishing());
		Intent main = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("3", AppData.getInstance().getUser().getMem_no());
		assertEquals("S", AppData.getInstance().getLogin().getLogin_type());
		assertEquals("2", AppData.getInstance().getLogin().getSns_type());
	}

	@Test
	public void unknownWeiboAccountSignsUpAndGoesToTheFirstProfile() throws Exception {
		intro.findViewById(R.id.btnLogin).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		SsoHandler.setSignedInAccount("5550001", "weibo-token-1");
		login.findViewById(R.id.btnWeibo).performClick();
		Wait.until(() -> login.isFinishing());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(10, main.getIntExtra("type", 0));
		assertTrue(intro.isFinishing());
		Member member = backend.member(AppData.getInstance().getUser().getMem_no());
		assertEquals("weibo_5550001", member.mem_nick);
		assertEquals("weibo-token-1", member.sns.get("3"));
		assertEquals("N", member.yn_profile);
	}

	@Test
	public void weChatHandsItsCodeToTheScreenThatAsked() throws Exception {
		intro.findViewById(R.id.btnWechat).performClick();
		assertEquals(intro.getString(R.string.wechat_error_msg), ShadowToast.getTextOfLatestToast());

		WXAPIFactory.setSignedInCode("wx-code-1");
		intro.findViewById(R.id.btnWechat).performClick();
		Intent entry = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
		// WXEntryActivity passes the code to IntroActivity.getUserInfo(code), which exchanges it at
		// api.weixin.qq.com: no machine here reaches that server, so the sign-in ends there.
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
		assertTrue(activity.isFinishing());
	}
}
