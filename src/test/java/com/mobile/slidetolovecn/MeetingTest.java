package com.mobile.slidetolovecn;

import android.content.Intent;
import android.view.View;

import com.mobile.slidetolovecn.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Member;

/** The meeting tests start logged in (AppTest.login), at MainActivity as the login leaves the app. */
public abstract class MeetingTest extends AppTest {

	private ActivityController<MainActivity> main;

	/** Starts MainActivity as the login does, after closing the one started before. */
	protected MainActivity startMain() {
		// The previous MainActivity is destroyed so two never run at once.
		if (main != null) main.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		return main.get();
	}

	/**
	 * A missing view counts as not shown.
	 */
	protected static boolean shown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	protected Member addMember(String nick, String gen, String birthdate) {
		Member m = new Member();
		m.mem_nick = nick;
		m.mem_gen = gen;
		m.mem_birthdate = birthdate;
		// Marked with a finished profile, as saving the first profile leaves a member.
		m.yn_profile = "Y";
		return backend.addMember(m);
	}
}
