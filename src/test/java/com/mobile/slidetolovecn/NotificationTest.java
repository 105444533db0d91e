/*
 * Checks what notifications show and where their taps lead, reading posted notifications from
 * Robolectric's NotificationManager shadow. Each tap sends the contentIntent and takes the
 * activity it started. With no MainActivity in front, the tap restarts at IntroActivity carrying a
 * type and payload. Once a MainActivity is resumed, the target opens directly. Messages arrive
 * three ways: another member's API call over the live socket, ResponseReceiver.pushReceive, or
 * XiaomiPushReceiver.
 */
package com.mobile.slidetolovecn;

import static com.mobile.slidetolovecn.Members.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.Message;
import com.mobile.slidetolovecn.user.UserLikeMeActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NotificationTest extends AppTest {

	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification waitForNotification() throws Exception {
		// Waits for at least one notification and returns the first one posted.
		Wait.until(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	private Intent tap(Notification notification) throws Exception {
		// Fires the PendingIntent as a tap would, then takes the started intent off the queue.
		notification.contentIntent.send();
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * A chat message notification (app hidden) goes to ReceiverChat: in the background the app
	 * starts over at IntroActivity, which leads to the chat with the sender; in the foreground the
	 * chat opens at once.
	 */
	@Test
	public void chatNotificationTapOpensTheChatWithTheSender() throws Exception {
		login("1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("type", 7)).setup().pause();
		// Member 1's socket must be connected before member 2 sends, so the message arrives as a
		// live event.
		Wait.until(() -> backend.socket.connected("1"));
		// Member 2 sends to member 1 through the app's own API, as from another phone.
		answer((ok, error) -> API.msgSend(app, "2", "1", "Hi Lei", "1", ok, error));
		Notification notification = waitForNotification();

		Intent intro = tap(notification);
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		// A chat tap gives IntroActivity type 3 with the sender's ChatRoom.
		assertEquals(3, intro.getIntExtra("type", 0));
		assertEquals("2", ((ChatRoom) intro.getSerializableExtra("ChatRoom")).getMem_no());
		// MainActivity built with IntroActivity's extras opens ChatActivity next.
		MainActivity next = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtras(intro)).setup().get();
		assertEquals(ChatActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());

		// Once main is resumed, the same notification opens ChatActivity directly.
		main.resume();
		Intent chat = tap(notification);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", ((ChatRoom) chat.getSerializableExtra("ChatRoom")).getMem_no());
	}

	/** Two pushes while the app is hidden: the first, shown once its sender's photo has loaded, still opens its own chat. */
	@Test
	public void aNotificationWaitingForItsPhotoKeepsItsOwnPush() throws Exception {
		login("1");
		// The chat push carries member 2's photo to load; the like push from member 3 carries
		// none.
		Message chat = new Gson().fromJson("{\"type\":\"msg.recv\",\"send_type\":\"1\",\"dst_no\":\"2\",\"dst_nick\":\"Mei\",\"dst_mphoto\":\""
				+ backend.member("2").mainPhoto() + "\",\"content\":\"Hi Lei\",\"msg_org\":\"Hi Lei\"}", Message.class);
		Message like = new Gson().fromJson("{\"type\":\"choice.good\",\"dst_no\":\"3\",\"dst_nick\":\"Fang\",\"content\":\"Fang likes you.\"}", Message.class);
		ResponseReceiver.getInstance().pushReceive(Members.room(backend, "2"), chat, app);
		ResponseReceiver.getInstance().pushReceive(null, like, app);
		// The chat notification is looked up by id 3. Its tap must still carry member 2's room
		// although the like push was handled after it.
		Wait.until(() -> shadowOf(notifications).getNotification(3) != null);

		Intent intro = tap(shadowOf(notifications).getNotification(3));
		assertEquals(3, intro.getIntExtra("type", 0));
		assertEquals("2", ((ChatRoom) intro.getSerializableExtra("ChatRoom")).getMem_no());
	}

	/** A push handed to XiaomiPushReceiver while the app is hidden shows its notification; its tap reaches ReceiverLikeMe. */
	@Test
	public void xiaomiPushShowsItsNotificationAndItsTapReachesTheLikes() throws Exception {
		login("2");
		String push = "{\"type\":\"choice.good\",\"dst_no\":\"1\",\"dst_nick\":\"Lei\",\"dst_mphoto\":\"photo/1.png\",\"content\":\"Lei likes you.\"}";
		// Wraps the JSON in a pass-through message intent and hands it straight to the receiver.
		new XiaomiPushReceiver().onReceive(app, PushMessageReceiver.newMessageIntent(PushMessageReceiver.KIND_PASS_THROUGH, push, null, null, 0));
		Notification notification = waitForNotification();
		// The title is the sender's nick and the text is the push content.
		assertEquals("Lei", shadowOf(notification).getContentTitle().toString());
		assertEquals("Lei likes you.", shadowOf(notification).getContentText().toString());

		Intent intro = tap(notification);
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		// A like push becomes type 6 for IntroActivity.
		assertEquals(6, intro.getIntExtra("type", 0));

		// With a MainActivity set up, the same notification opens UserLikeMeActivity directly.
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		Intent likes = tap(notification);
		assertEquals(UserLikeMeActivity.class.getName(), likes.getComponent().getClassName());
	}
}
