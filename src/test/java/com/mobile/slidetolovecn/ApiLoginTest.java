/*
 * Calls API.simpleLogin directly with login type "C" from a bare Activity and checks both reply
 * paths. The success handler receives the member's JSON and the failure handler receives the
 * backend's error JSON. Each handler writes its own one-slot array, so a test can tell which path
 * ran.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiLoginTest extends AppTest {

	private final JSONObject[] result = new JSONObject[1];
	private final JSONObject[] error = new JSONObject[1];
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void login(String id, String password) throws Exception {
		API.simpleLogin(activity, "C", id, password, null, null, new Handler() {
			public void handleMessage(Message msg) { result[0] = (JSONObject) msg.obj; }
		}, new Handler() {
			public void handleMessage(Message msg) { error[0] = (JSONObject) msg.obj; }
		});
		// The wait ends on whichever handler answers. The wrong-password test then checks that
		// result stayed null.
		Wait.until(() -> result[0] != null || error[0] != null);
	}

	@Test
	public void rightPasswordGivesTheMember() throws Exception {
		login("lei@example.com", "pass1111");
		assertEquals("1", result[0].getString("mem_no"));
		assertEquals("Lei", result[0].getString("mem_nick"));
		assertEquals("M", result[0].getString("mem_gen"));
		assertEquals("photo/1.png", result[0].getString("mem_mphoto_org"));
	}

	@Test
	public void wrongPasswordGivesTheBackendsErrmsg() throws Exception {
		login("lei@example.com", "wrong");
		assertEquals(null, result[0]);
		assertEquals("ID or password is wrong", error[0].getString("errmsg"));
	}
}
