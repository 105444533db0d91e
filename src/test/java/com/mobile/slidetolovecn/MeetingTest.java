package com.mobile.slidetolovecn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.db.DataBaseManager;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.util.Constant;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Member;

import tordalix.app.libs.HALApplication;

/** The meeting jobs start logged in, as IntroActivity and the login leave the app. */
public abstract class MeetingTest extends AppTest {

	@Before
	public void setUpApp() {
		HALApplication.setnStatusColor(R.color.color_38e1bb);
		Constant.HTTP_IMG = Backend.UPLOAD_PATH;
		AppData.getInstance().dbManager = new DataBaseManager(MyApplication.getApplication(), "china.db", null, 3);
		AppData.getInstance().dbManager.createDB(0, 0);
	}

	/** What a successful ID login stores. */
	protected void login(String memNo) {
		Member m = backend.member(memNo);
		Login login = new Login();
		login.setLogin_type("C");
		login.setId(m.mem_id);
		login.setPassword(m.mem_pw);
		AppData.getInstance().setLogin(login);
		User user = new User();
		user.setLogin(true);
		user.setMem_no(m.mem_no);
		user.setMem_nick(m.mem_nick);
		user.setGender(m.mem_gen);
		user.setPhone(m.mem_mobile);
		user.setYn_profile(m.yn_profile);
		user.setmPhoto(m.mainPhoto());
		AppData.getInstance().setUser(user);
	}

	private ActivityController<MainActivity> main;

	/** Starts MainActivity as the login does, after closing the one started before. */
	protected MainActivity startMain() {
		if (main != null) main.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		return main.get();
	}

	/** Builds the activity the given one started last. */
	protected <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getName() + ", started " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The text of the alert (CommonAlertDialog) on top, or null. */
	protected static String alertText() {
		Dialog d = shownDialog();
		View text = d == null ? null : d.findViewById(R.id.tvContent);
		return text == null ? null : ((android.widget.TextView) text).getText().toString();
	}

	protected static boolean shown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	protected Member addMember(String nick, String gen, String birthdate) {
		Member m = new Member();
		m.mem_nick = nick;
		m.mem_gen = gen;
		m.mem_birthdate = birthdate;
		m.yn_profile = "Y";
		return backend.addMember(m);
	}
}
