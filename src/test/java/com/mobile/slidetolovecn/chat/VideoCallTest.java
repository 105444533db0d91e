package com.mobile.slidetolovecn.chat;

import static com.mobile.slidetolovecn.Members.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.AppTest;
import com.mobile.slidetolovecn.Members;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.SendVideoCallItemDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Lei asks Mei for a video call (video.call.send with his QuickBlox id) and waits on the call
 * screen; Mei takes the request (video.call.start gives her his id) and calls him. The other phone
 * is played through the QuickBlox stand-in's test hooks.
 */
public class VideoCallTest extends AppTest {

	/** Mei's QuickBlox id as her phone would hold it. */
	private static final int MEI_Q = 77;

	/**
	 * Runs before every test here, so no test sees frames drawn without the clock moving.
	 */
	@Before
	public void noFrames() {
		// Frames only as the clock goes: the 30 s ring animation would otherwise run the clock to its end.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Logs in first, so the chat is built as that member; setup() takes it through create, start
	 * and resume.
	 */
	private ChatActivity open(String memNo, Intent intent) {
		login(memNo);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private Intent chatWith(String memNo) {
		// The chat reads its room from the "ChatRoom" extra, built from the backend's record of
		// memNo.
		return new Intent(app, ChatActivity.class).putExtra("ChatRoom", Members.room(backend, memNo));
	}

	/** Mei's phone asks Lei for a call; returns its video_idx. */
	private String meiAsksLei() throws Exception {
		// Mei holds one video item before she sends, so her request needs no purchase.
		backend.member("2").items.put("mem_item_video", 1);
		// Sent from "2" to "1" with Mei's QuickBlox id (77) as the call number.
		return answer((ok, error) -> API.videoCallSend(app, "2", "1", String.valueOf(MEI_Q), "1", ok, error)).getString("video_idx");
	}

	/** The call screen the chat started, once it has started it. */
	private static QBVideoChatActivity callScreen(ChatActivity chat) throws Exception {
		// Shown.next is reached only once the chat has started an activity.
		Wait.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
		return Shown.next(chat, QBVideoChatActivity.class);
	}

	/** A second at a time, so the countdown's chained one-second steps run too. */
	private static void idle(int seconds) {
		// idle(29) leaves the countdown one second short of its 30; idle(1) then ends it.
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/**
	 * Outgoing: with no video item Lei buys one in SendVideoCallItemDialog, the request reaches Mei
	 * with his QuickBlox id, and his screen takes her call; she hangs up.
	 */
	@Test
	public void requestIsSentAndTheRequesterTakesTheCallBack() throws Exception {
		// 100 coins, so the item can be bought; the purchase leaves 90.
		backend.member("1").coins = 100;
		ChatActivity chat = open("1", chatWith("2"));
		chat.findViewById(R.id.btnVideo).performClick();
		Wait.until(() -> SendVideoCallItemDialog.getInstance() != null && SendVideoCallItemDialog.getInstance().getSelectItem() != null);
		SendVideoCallItemDialog.getInstance().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "Video call is yours now.".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		QBVideoChatActivity call = callScreen(chat);
		// 100 − 10 = 90 coins, and the bought item is used up by the request, leaving 0.
		assertEquals(90, backend.member("1").coins);
		assertEquals(Integer.valueOf(0), backend.member("1").items.get("mem_item_video"));

		// Mei's side of the room: the newest entry is Lei's request.
		JSONObject request = answer((ok, error) -> API.msgView(app, "2", "1", "1", ok, error)).getJSONArray("list").getJSONObject(0);
		assertEquals("4", request.getString("send_type"));
		// The request carries Lei's own QuickBlox id, so Mei knows whom to call back.
		assertEquals(String.valueOf(AppData.getInstance().getUser().getQ_key()), request.getString("call_no"));
		assertEquals(request.getString("video_idx"), call.getIntent().getStringExtra("idx"));
		// Until Mei calls, the screen shows the waiting view.
		assertEquals(View.VISIBLE, call.findViewById(R.id.waitingView).getVisibility());

		// Mei's phone calls Lei with id 77; the screen switches to the conversation.
		QBRTCClient.receiveCallForTest(MEI_Q, null);
		Wait.until(() -> QBVideoConversationFragment.getInstance() != null);
		assertEquals(Integer.valueOf(MEI_Q), call.getOpponentsUserData().getQ_key());

		// The hang-up comes from Mei's side, so Lei is told and only closes after confirming.
		call.getCurrentSession().opponentHangUpForTest(null);
		Wait.until(() -> "Mei has ended the call.".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(call::isFinishing);
	}

	/**
	 * Incoming: Mei's request pops up on Lei's screen; taking it opens the chat, which calls her.
	 * In the call the speaker, microphone and report buttons work; Lei hangs up.
	 */
	@Test
	public void takenRequestCallsTheRequester() throws Exception {
		login("1");
		// Mei sends only after Lei's socket is connected, so the request is pushed to this running
		// screen.
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 7)).setup();
		Wait.until(() -> backend.socket.connected("1"));
		meiAsksLei();
		Wait.until(() -> "Mei sent you a video call request.".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The chat was started from the application, so it is built here from that intent.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		QBVideoChatActivity call = callScreen(chat);
		assertEquals(Integer.valueOf(MEI_Q), call.getOpponentsUserData().getQ_key());
		QBRTCSession session = call.getCurrentSession();
		// Here Lei is the caller: Mei's side accepts.
		session.opponentAcceptForTest(null);
		Wait.until(() -> QBVideoConversationFragment.getInstance() != null);
		QBVideoConversationFragment talk = QBVideoConversationFragment.getInstance();

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 4 gives the speaker button something to mute: first press 0, second back to 4.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
		talk.btnSpeaker.performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		talk.btnSpeaker.performClick();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		talk.btnMic.performClick();
		assertFalse(talk.isMicEnabled);
		// The report needs a confirmation, then dialog_view_74 answers it.
		call.findViewById(R.id.btn_report).performClick();
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> call.getString(R.string.dialog_view_74).equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();

		// Back asks first; only after OK is the session closed.
		call.onBackPressed();
		Wait.until(() -> "End the video call with Mei?".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(call::isFinishing);
		assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
	}

	/**
	 * Mei's second call ends the call Lei is in; his microphone button, still shown while the
	 * screen closes, does nothing then.
	 */
	@Test
	public void microphoneAfterTheCallEnded() throws Exception {
		backend.member("1").items.put("mem_item_video", 1);
		ChatActivity lei = open("1", chatWith("2"));
		lei.findViewById(R.id.btnVideo).performClick();
		QBVideoChatActivity call = callScreen(lei);
		QBRTCClient.receiveCallForTest(MEI_Q, null);
		Wait.until(() -> QBVideoConversationFragment.getInstance() != null);
		QBVideoConversationFragment talk = QBVideoConversationFragment.getInstance();
		// A second call from the same id, during a call, ends the current one.
		QBRTCClient.receiveCallForTest(MEI_Q, null);
		Wait.until(() -> "Mei has ended the call.".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(call::isFinishing);
		// The button stays enabled while the screen closes, but a press leaves isMicEnabled true.
		assertTrue(talk.btnMic.isEnabled());
		talk.btnMic.performClick();
		assertTrue(talk.isMicEnabled);
	}

	/** Lei backs out of waiting for Mei's call; that screen, once closed, takes no part in his next call. */
	@Test
	public void closedCallScreenTakesNoLaterCall() throws Exception {
		// Two items: one for each request in this test.
		backend.member("1").items.put("mem_item_video", 2);
		ChatActivity lei = open("1", chatWith("2"));
		lei.findViewById(R.id.btnVideo).performClick();
		Wait.until(() -> shadowOf(lei).peekNextStartedActivity() != null);
		// Built through a controller so it can be taken down to destroy before the next call.
		ActivityController<QBVideoChatActivity> first = Robolectric.buildActivity(QBVideoChatActivity.class, shadowOf(lei).getNextStartedActivity()).setup();
		first.get().onBackPressed();
		Wait.until(first.get()::isFinishing);
		first.pause().stop().destroy();

		lei.findViewById(R.id.btnVideo).performClick();
		callScreen(lei);
		QBRTCClient.receiveCallForTest(MEI_Q, null);
		Wait.until(() -> QBVideoConversationFragment.getInstance() != null);
		// The destroyed first screen holds no session from the second call.
		assertEquals(null, first.get().getCurrentSession());
	}

	/** Nobody calls Lei back within the 30 s countdown: his request is cancelled, and Mei taking it later is told so. */
	@Test
	public void countdownCancelsTheRequest() throws Exception {
		backend.member("1").items.put("mem_item_video", 1);
		ChatActivity lei = open("1", chatWith("2"));
		lei.findViewById(R.id.btnVideo).performClick();
		QBVideoChatActivity call = callScreen(lei);
		String videoIdx = call.getIntent().getStringExtra("idx");
		// After 29 s the counter shows "1" and the screen is still open; the 30th second closes
		// it.
		idle(29);
		assertEquals("1", ((TextView) call.findViewById(R.id.tv_count)).getText().toString());
		assertFalse(call.isFinishing());
		idle(1);
		Wait.until(call::isFinishing);

		// Mei takes the request by its video_idx after the countdown cancelled it.
		ChatActivity mei = open("2", chatWith("1").putExtra("video_idx", videoIdx));
		Wait.until(() -> "This video call was cancelled.".equals(Shown.alert()));
		// Mei gets no call screen.
		assertTrue(shadowOf(mei).peekNextStartedActivity() == null);
	}

	/**
	 * Lei's call to Mei is not answered: after 20 s the screen says so and closes. Taken again, he
	 * backs out before it connects, which cancels the request.
	 */
	@Test
	public void unansweredCallTimesOutAndBackingOutCancels() throws Exception {
		String videoIdx = meiAsksLei();
		// The video_idx extra makes the chat take Mei's request and call her.
		ChatActivity chat = open("1", chatWith("2").putExtra("video_idx", videoIdx));
		QBVideoChatActivity call = callScreen(chat);
		// 19 s bring no alert; the 20th brings "Could not connect".
		idle(19);
		assertEquals(null, Shown.alert());
		idle(1);
		Wait.until(() -> "Could not connect to Mei.".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(call::isFinishing);

		// The same request taken again, after the timeout.
		chat.receiveVideoChat(videoIdx);
		QBVideoChatActivity again = callScreen(chat);
		again.onBackPressed();
		Wait.until(again::isFinishing);
		// Backing out cancelled it on the backend, so starting it now is refused.
		assertEquals("This video call was cancelled.",
				answer((ok, error) -> API.videoCallStart(app, "2", "1", videoIdx, "1", ok, error)).getString("errmsg"));
	}

	/** Lei backs out of his call to Mei before she answers; the screen, once destroyed, leaves no timer that fails later. */
	@Test
	public void destroyedCallScreenLeavesNoConnectTimer() throws Exception {
		String videoIdx = meiAsksLei();
		ChatActivity chat = open("1", chatWith("2").putExtra("video_idx", videoIdx));
		Wait.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
		ActivityController<QBVideoChatActivity> call = Robolectric.buildActivity(QBVideoChatActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
		call.get().onBackPressed();
		Wait.until(call.get()::isFinishing);
		call.pause().stop().destroy();
		// 21 s, one past the 20 s connect limit, and no alert follows.
		idle(21);
		assertEquals(null, Shown.alert());
	}
}
