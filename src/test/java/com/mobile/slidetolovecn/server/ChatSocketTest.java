/*
 * Tests the chat socket link between the app and the test backend's ChatSocket. Messages sent
 * through the HTTP API by another member are pushed over the socket, reach the room list, a popup
 * or an open ChatActivity, and become a notification when the app is hidden and the message alarm
 * setting allows it. The test also covers MasterSocket.messageSend results, heartbeats and a
 * second login for the same member. Each test starts from leiOnTheChatList.
 * RoomDataObserver.roomList and ChatDataObserver.chatList are static lists that the assertions
 * read directly.
 */
package com.mobile.slidetolovecn.server;

import static com.mobile.slidetolovecn.Members.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.AppTest;
import com.mobile.slidetolovecn.IntroActivity;
import com.mobile.slidetolovecn.Members;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.main.ChatListFragment;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.util.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.ChatSocket;

public class ChatSocketTest extends AppTest {

	/** Lei logged in, on his chat list tab, signed in on the chat socket. */
	private ActivityController<MainActivity> leiOnTheChatList() throws Exception {
		login("1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("type", 7)).setup();
		// Waiting until the backend sees member 1 connected makes sure later pushes are not sent
		// before the socket signs in. The controller is returned so a test can pause the activity.
		Wait.until(() -> backend.socket.connected("1") && ChatListFragment.getInstance() != null);
		return main;
	}

	private void meiWrites(String text) throws Exception {
		answer((ok, error) -> API.msgSend(app, "2", "1", text, "1", ok, error));
	}

	/** A message to Lei (type 32) reaches his chat list and pops up; with the chat open it is appended there. */
	@Test
	public void incomingMessageReachesTheChatListThePopupAndTheOpenChat() throws Exception {
		leiOnTheChatList();
		meiWrites("Hi Lei");
		Wait.until(() -> RoomDataObserver.roomList.size() == 1);
		assertEquals("Hi Lei", RoomDataObserver.roomList.get(0).getLast_msg());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The popup text is the sender's name and the message joined by " : ".
		assertEquals("Mei : Hi Lei", ((TextView) popup.getContentView()).getText().toString());

		Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
				.putExtra("ChatRoom", Members.room(backend, "2"))).setup();
		// The opened chat first loads Mei's earlier message, so the live one pushed next becomes
		// entry 2 with msg_type "2". The room's last message is updated as well.
		Wait.until(() -> ChatDataObserver.chatList.size() == 1);
		meiWrites("Are you there?");
		Wait.until(() -> ChatDataObserver.chatList.size() == 2);
		assertEquals("Are you there?", ChatDataObserver.chatList.get(1).getContent());
		assertEquals("2", ChatDataObserver.chatList.get(1).getMsg_type());
		assertEquals("Are you there?", RoomDataObserver.roomList.get(0).getLast_msg());
	}

	/** With the app hidden a message becomes a notification, unless the message alarm is off. */
	@Test
	public void hiddenAppNotifiesAsTheAlarmSettingAllows() throws Exception {
		// Pausing the activity makes MyApplication report the app as not visible, which is the
		// case where a notification is used in place of the popup.
		leiOnTheChatList().pause();
		assertTrue(!MyApplication.isActivityVisible());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		SharedPreference.putSharedPreference(app, "SETTING_ALARM_MESSAGE", false);
		meiWrites("Hi Lei");
		Wait.until(() -> RoomDataObserver.roomList.size() == 1);
		// The clock is advanced one second so that any delayed notification would already be
		// posted before the empty check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		SharedPreference.putSharedPreference(app, "SETTING_ALARM_MESSAGE", true);
		meiWrites("Are you there?");
		Wait.until(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Mei", shadowOf(notification).getContentTitle().toString());
		assertEquals("Are you there?", shadowOf(notification).getContentText().toString());
	}

	/** A message sent on the socket (type 31) is answered: sent is shown in the chat, refused shows why. */
	@Test
	public void socketSendIsAnsweredWithItsResult() throws Exception {
		leiOnTheChatList();
		Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
				.putExtra("ChatRoom", Members.room(backend, "2"))).setup();
		// Without a chat pass, the send is refused: the backend's reason is shown as an alert and
		// nothing is added to the chat.
		MasterSocket.messageSend("1", "2", "Hello Mei", "1", "1", null);
		Wait.until(() -> "You need a chat pass to send messages.".equals(Shown.alert()));
		assertTrue(ChatDataObserver.chatList.isEmpty());

		// Once mem_item is given, the same send succeeds. It appears in the chat with msg_type
		// "1", and Mei's msgView returns its content.
		backend.member("1").items.put("mem_item", 1);
		MasterSocket.messageSend("1", "2", "Hello Mei", "1", "1", null);
		Wait.until(() -> ChatDataObserver.chatList.size() == 1);
		assertEquals("Hello Mei", ChatDataObserver.chatList.get(0).getContent());
		assertEquals("1", ChatDataObserver.chatList.get(0).getMsg_type());
		assertEquals("Hello Mei", answer((ok, error) -> API.msgView(app, "2", "1", "1", ok, error))
				.getJSONArray("list").getJSONObject(0).getString("content"));
	}

	/**
	 * The socket stays signed in with a heartbeat every 30 s; when the same member logs in
	 * elsewhere (type 02), this app says so and logs out.
	 */
	@Test
	public void heartbeatsKeepTheSocketUntilASecondLoginLogsThisOneOut() throws Exception {
		MainActivity main = leiOnTheChatList().get();
		// Thirty seconds of main looper time produce exactly one heartbeat on the backend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Wait.until(() -> backend.socket.heartbeats("1") == 1);

		// A second raw connection signs member 1 in again, which makes the backend push the
		// duplicate-login notice to this app.
		try (Socket other = new Socket("127.0.0.1", ChatSocket.PORT)) {
			OutputStream out = other.getOutputStream();
			out.write("00{\"msgType\":\"00\",\"own_no\":\"1\"}\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			Wait.until(() -> app.getString(R.string.duplicate_login).equals(Shown.alert()));
			// Pressing OK on the duplicate-login alert finishes MainActivity, clears the user and
			// starts IntroActivity.
			Shown.dialog().findViewById(R.id.btn_ok).performClick();
			Wait.until(() -> main.isFinishing());
			assertNull(AppData.getInstance().getUser());
			assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			// The second connection is still open inside the try, so the backend still counts
			// member 1 as connected.
			assertTrue(backend.socket.connected("1"));
		}
	}
}
