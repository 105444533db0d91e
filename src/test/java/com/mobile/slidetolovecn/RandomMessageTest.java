/*
 * Drives the daily random greeting end to end against the test backend: a login as member 2 makes
 * MainActivity queue RandomMessageActivity, whose send button posts the greeting. The backend's
 * message lists for members 1 and 4 are then queried directly, and a second MainActivity and a
 * second send check the once-a-day limit from both sides.
 */
package com.mobile.slidetolovecn;

import static com.mobile.slidetolovecn.Members.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mobile.slidetolovecn.main.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RandomMessageTest extends AppTest {

	/**
	 * Once a day a woman's first screen offers a greeting to members at random: it reaches the men
	 * with a profile (Lei, not Tao); the next start that day offers nothing, and the backend takes
	 * no second greeting.
	 */
	@Test
	public void womanGreetsMembersOnceADay() throws Exception {
		login("2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		// The offer is only read from the started-activity queue, so the test builds
		// RandomMessageActivity itself from that same intent.
		Intent offer = shadowOf(main).getNextStartedActivity();
		assertEquals(RandomMessageActivity.class.getName(), offer.getComponent().getClassName());
		RandomMessageActivity random = Robolectric.buildActivity(RandomMessageActivity.class, offer).setup().get();
		random.findViewById(R.id.btn_random_send).performClick();
		// Sending is asynchronous and the screen finishes only after the backend has answered, so
		// the toast is checked after the wait.
		Wait.until(() -> random.isFinishing());
		assertEquals(app.getString(R.string.scr_random_sent), ShadowToast.getTextOfLatestToast());

		// answer wraps API.msgList's success and error callbacks and returns the JSON reply;
		// member 1's list must hold exactly one message, from member 2.
		JSONArray lei = answer((ok, error) -> API.msgList(app, "1", "1", ok, error)).getJSONArray("list");
		assertEquals(1, lei.length());
		assertEquals("2", lei.getJSONObject(0).getString("mem_no"));
		// Member 4 gets an empty list, so the greeting did not reach every member.
		assertEquals(0, answer((ok, error) -> API.msgList(app, "4", "1", ok, error)).getJSONArray("list").length());

		MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		// Null means the second start that day queued no activity at all.
		assertNull(shadowOf(again).getNextStartedActivity());
		// Reusing the first offer intent goes past MainActivity's check, so the refusal awaited
		// next comes from the backend.
		RandomMessageActivity twice = Robolectric.buildActivity(RandomMessageActivity.class, offer).setup().get();
		twice.findViewById(R.id.btn_random_send).performClick();
		Wait.until(() -> "You already sent greetings today".equals(Shown.alert()));
	}
}
