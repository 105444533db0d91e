/*
 * Checks that the terms of use and the privacy policy reach SettingTermsActivity from the intro,
 * login and settings screens, and that the consent screen shows the error text when the texts
 * cannot be fetched. Every path ends in shown, which checks the started intent, builds the terms
 * screen from it, waits for the body and returns title and body as one string. A test can then
 * compare what the user sees with a single startsWith, contains or equals.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.main.SettingFragment;
import com.mobile.slidetolovecn.setting.SettingTermsActivity;
import com.mobile.slidetolovecn.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/** The terms of use and the privacy policy, served by the backend, from Intro, Login and Settings. */
public class TermsTest extends AppTest {

	/**
	 * Returns "title|body". For example, the intro's terms button yields the R.string.ly_terms
	 * title, then "|Terms of use\n\n1. These terms...". It fails at once if the intent names
	 * another activity.
	 */
	private String shown(Intent intent) throws Exception {
		assertEquals(SettingTermsActivity.class.getName(), intent.getComponent().getClassName());
		SettingTermsActivity terms = Robolectric.buildActivity(SettingTermsActivity.class, intent).setup().get();
		TextView text = terms.findViewById(R.id.tv_terms);
		// The body stays empty until the fetched text (or the error text) is set through the main
		// looper.
		Wait.until(() -> text.getText().length() > 0);
		return ((TextView) terms.findViewById(R.id.top_title)).getText() + "|" + text.getText();
	}

	@Test
	public void introShowsTheTermsAndThePolicy() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		intro.findViewById(R.id.btnTerms).performClick();
		String terms = shown(shadowOf(intro).getNextStartedActivity());
		// The whole string is passed as the message, so a failure shows what was actually
		// displayed.
		assertTrue(terms, terms.startsWith(intro.getString(R.string.ly_terms) + "|Terms of use\n\n1. These terms"));
		// getNextStartedActivity removed the terms intent, so the next one popped belongs to the
		// policy button.
		intro.findViewById(R.id.btnPolicy).performClick();
		String policy = shown(shadowOf(intro).getNextStartedActivity());
		assertTrue(policy, policy.startsWith(intro.getString(R.string.ly_policy) + "|Privacy policy\n\n1. We keep"));
	}

	@Test
	public void loginAndSettingsOpenThemToo() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Wait.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		// Built with no intent; only the policy button's result is checked here.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnPolicy).performClick();
		assertTrue(shown(shadowOf(login).getNextStartedActivity()).contains("Privacy policy"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Settings sits behind tab_5. The fragment swap runs through the looper, hence the wait
		// for SettingFragment.
		main.findViewById(R.id.tab_5).performClick();
		Wait.until(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingFragment);
		// The terms button belongs to the fragment's view, so it is looked up there and not on the
		// activity.
		main.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.btnTerms).performClick();
		assertTrue(shown(shadowOf(main).getNextStartedActivity()).contains("Terms of use"));
	}

	@Test
	public void theConsentScreenSaysSoWhenTheTextsDoNotLoad() throws Exception {
		// Points the shared static base path at a "missing/" folder under the backend's upload
		// path, so fetching the texts yields the error text.
		Constant.HTTP_IMG = Backend.UPLOAD_PATH + "missing/";
		SelectArgumentAndPolicyActivity consent = Robolectric.buildActivity(SelectArgumentAndPolicyActivity.class).setup().get();
		TextView terms = consent.findViewById(R.id.tv_argument);
		TextView policy = consent.findViewById(R.id.tv_policy);
		// Each field fills only when its own request ends, so the wait needs both to be non-empty.
		Wait.until(() -> terms.getText().length() > 0 && policy.getText().length() > 0);
		assertEquals(consent.getString(R.string.error_occur), terms.getText().toString());
		assertEquals(consent.getString(R.string.error_occur), policy.getText().toString());
		// A bare intent with no extras still gives the ly_terms title, with the error text as the
		// body.
		assertEquals(consent.getString(R.string.ly_terms) + "|" + consent.getString(R.string.error_occur), shown(new Intent(app, SettingTermsActivity.class)));
		// Constant.HTTP_IMG is static and outlives this test, so it is set back to the upload
		// path.
		Constant.HTTP_IMG = Backend.UPLOAD_PATH;
	}
}
