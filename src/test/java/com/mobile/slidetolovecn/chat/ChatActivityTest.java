package com.mobile.slidetolovecn.chat;

import static com.mobile.slidetolovecn.Members.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.AppTest;
import com.mobile.slidetolovecn.ImageEditActivity;
import com.mobile.slidetolovecn.Members;
import com.mobile.slidetolovecn.PresentActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.dialog.PaymentChatActivityDialog;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.util.Constant;

import net.yazeed44.imagepicker.ui.PickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class ChatActivityTest extends AppTest {

	/**
	 * Logs in as the first member and opens the room with the second.
	 */
	private ChatActivity open(String memNo, String withNo) throws Exception {
		login(memNo);
		Intent intent = new Intent(app, ChatActivity.class).putExtra("ChatRoom", Members.room(backend, withNo));
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/**
	 * A static list, so it is shared by every chat screen opened in the test.
	 */
	private static List<Chat> chats() {
		return ChatDataObserver.chatList;
	}

	/** Mei reads what Lei (with a chat pass) wrote and answers; Lei finds the answer unread in his list. */
	@Test
	public void chatShowsTheHistoryAndSendsText() throws Exception {
		// One chat pass for member 1. Without it the backend refuses his messages with need_item.
		backend.member("1").items.put("mem_item", 1);
		answer((ok, error) -> API.msgSend(app, "1", "2", "Hi Mei", "1", ok, error));

		ChatActivity chat = open("2", "1");
		Wait.until(() -> chats().size() == 1);
		assertEquals("Hi Mei", chats().get(0).getContent());
		// Message type "2" is a received message, "1" a sent one, from the viewer's side.
		assertEquals("2", chats().get(0).getMsg_type());

		((EditText) chat.findViewById(R.id.etMsg)).setText("Hello Lei");
		chat.findViewById(R.id.btnSend).performClick();
		Wait.until(() -> chats().size() == 2);
		assertEquals("Hello Lei", chats().get(1).getContent());
		assertEquals("1", chats().get(1).getMsg_type());

		JSONObject rooms = answer((ok, error) -> API.msgList(app, "1", "1", ok, error));
		JSONObject room = rooms.getJSONArray("list").getJSONObject(0);
		assertEquals("2", room.getString("mem_no"));
		assertEquals("Hello Lei", room.getString("last_msg"));
		// Mei's answer is counted as one unread message in Lei's list.
		assertEquals(1, room.getInt("new_msg"));
	}

	/** The title bar's block button reports and blocks: the room leaves Mei's list, Lei's messages are refused. */
	@Test
	public void theBlockButtonReportsAndBlocks() throws Exception {
		backend.member("1").items.put("mem_item", 1);
		answer((ok, error) -> API.msgSend(app, "1", "2", "Hi Mei", "1", ok, error));
		ChatActivity chat = open("2", "1");
		Wait.until(() -> chats().size() == 1);
		chat.findViewById(R.id.right_button).performClick();
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> chat.getString(R.string.message_block_success).equals(ShadowToast.getTextOfLatestToast()));
		// The block may land after the toast, so the room list is polled until it is empty.
		Wait.until(() -> answer((ok, error) -> API.msgList(app, "2", "1", ok, error)).getJSONArray("list").length() == 0);
		assertEquals("This member does not take your messages",
				answer((ok, error) -> API.msgSend(app, "1", "2", "Hello?", "1", ok, error)).getString("errmsg"));
	}

	/** A refused report shows the server's text; the block is not announced and the chat stays open. */
	@Test
	public void aRefusedReportIsShownAndTheChatStays() throws Exception {
		// Reported once beforehand, so the button's report is a duplicate and refused.
		answer((ok, error) -> API.reportInsert(app, "2", "1", ok, error));
		ChatActivity chat = open("2", "1");
		chat.findViewById(R.id.right_button).performClick();
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "You have already reported this member".equals(Shown.alert()));
		// Three seconds of clock give any delayed announcement time to show; none must appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertFalse(chat.isFinishing());
	}

	/** 35 messages: the newest 30 first, the rest when the top row shows. */
	@Test
	public void historyLoadsOlderPagesAtTheTop() throws Exception {
		// Mei sends m1 to m35. A page holds 30, so the first page runs from m6 (35 − 30 + 1) to
		// m35.
		for (int i = 1; i <= 35; i++) {
			String text = "m" + i;
			answer((ok, error) -> API.msgSend(app, "2", "1", text, "1", ok, error));
		}
		ChatActivity chat = open("1", "2");
		Wait.until(() -> chats().size() == 30);
		assertEquals("m6", chats().get(0).getContent());
		assertEquals("m35", chats().get(29).getContent());

		ListView list = chat.memoFragment.chatListView;
		// Showing the top row loads the remaining five, m1 to m5, in front.
		list.setSelection(0);
		Wait.until(() -> chats().size() == 35);
		assertEquals("m1", chats().get(0).getContent());
		assertEquals("m35", chats().get(34).getContent());
	}

	/** A man without a chat pass: the backend says need_item, its text is shown, then the chat-pass purchase opens. */
	@Test
	public void manWithoutChatPassIsSentToTheChatPassPurchase() throws Exception {
		ChatActivity chat = open("1", "2");
		((EditText) chat.findViewById(R.id.etMsg)).setText("Hi Mei");
		chat.findViewById(R.id.btnSend).performClick();
		Wait.until(() -> "You need a chat pass to send messages.".equals(Shown.alert()));
		// The refused text stays in the input box.
		assertEquals("Hi Mei", ((EditText) chat.findViewById(R.id.etMsg)).getText().toString());
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
		assertEquals(PaymentChatActivityDialog.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chats().isEmpty());
		assertEquals(0, answer((ok, error) -> API.msgList(app, "2", "1", ok, error)).getJSONArray("list").length());
	}

	/** A text that gets no reply comes back into the input box, with the error. */
	@Test
	public void textWithNoReplyStaysInTheInput() throws Exception {
		backend.member("1").items.put("mem_item", 1);
		ChatActivity chat = open("1", "2");
		// Stopped after the room has loaded, so only the send goes unanswered.
		backend.stop();
		((EditText) chat.findViewById(R.id.etMsg)).setText("Hi Mei");
		chat.findViewById(R.id.btnSend).performClick();
		// The app retries for nine seconds before showing the error, so the clock is moved a
		// second at a time.
		Wait.untilRetried(() -> chat.getString(R.string.error_occur).equals(Shown.alert()));
		assertEquals("Hi Mei", ((EditText) chat.findViewById(R.id.etMsg)).getText().toString());
		assertTrue(chats().isEmpty());
	}

	/** A picked photo goes through the editor, is uploaded, shown, and served to the other member. */
	@Test
	public void photoIsPickedEditedAndSent() throws Exception {
		File picked = new File(app.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// 40 × 30 pixels; the width is checked again after the upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ChatActivity chat = open("2", "1");
		chat.findViewById(R.id.btnPhoto).performClick();
		PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		// The picker's own started activity is answered with the file as if it had been chosen.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent editIntent = shadowOf(chat).getNextStartedActivity();
		ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, editIntent).setup().get();
		edit.findViewById(R.id.btn_edit_ok).performClick();
		// Separately built activities are not linked, so the editor's result is handed back to the
		// chat by hand.
		shadowOf(chat).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		Wait.until(() -> chats().size() == 1);
		Chat sent = chats().get(0);
		// Send type "3" marks a photo.
		assertEquals("3", sent.getSend_type());
		assertEquals(Integer.valueOf(40), sent.getPhoto().getPhoto_w());
		// The uploaded original must be downloadable, not just named.
		try (InputStream in = new URL(Constant.HTTP_IMG + sent.getPhoto().getPhoto_org()).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		JSONObject history = answer((ok, error) -> API.msgView(app, "1", "2", "1", ok, error));
		assertEquals(sent.getPhoto().getPhoto_org(), history.getJSONArray("list").getJSONObject(0).getJSONObject("photo").getString("photo_org"));
	}

	/**
	 * A voice note recorded by holding and sliding on the record panel is uploaded with its length;
	 * the panel closes then, and no new recording starts. The other member plays it.
	 */
	@Test
	public void voiceNoteIsRecordedSentAndPlayedBack() throws Exception {
		// Frames only as the clock goes: the 30 s ring animation would otherwise run the clock to its end.
		ShadowChoreographer.setPaused(true);
		ChatActivity chat = open("2", "1");
		byte[] recording = "voice-bytes".getBytes();
		// The recording file is written beforehand. The bytes Lei downloads must equal these.
		Files.write(new File(Constant.getTempDir(), "RECORD.mp4").toPath(), recording);
		chat.findViewById(R.id.btnRecord).performClick();
		Wait.until(() -> chat.recordLayout.getVisibility() == View.VISIBLE);
		// All events share one down time and one point: the finger is held without sliding.
		long down = SystemClock.uptimeMillis();
		chat.recordLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		chat.recordLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, 10, 0));
		// Held for 3.5 s of clock, sent as a play time of 3 whole seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		chat.recordLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, 10, 0));
		Wait.until(() -> chat.recordLayout.getVisibility() == View.GONE);
		// Another 1.5 s proves no new recording started after the panel closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(null, chat.recorder);
		assertEquals("0'", chat.recordCount.getText().toString());

		// Lei opens the chat and plays it.
		ChatDataObserver.chatList.clear();
		// The shared list was cleared just before, so Lei's room starts empty and holds only the
		// voice note.
		ChatActivity lei = open("1", "2");
		Wait.until(() -> chats().size() == 1);
		Chat voice = chats().get(0);
		assertTrue(backend.voiceOverTls());
		assertEquals("6", voice.getSend_type());
		assertEquals(Integer.valueOf(3), voice.getPlay_time());
		// The note downloads to the temp directory under the last path segment of its URL.
		File download = new File(Constant.getTempDir(), voice.getVoice().substring(voice.getVoice().lastIndexOf('/') + 1));
		// ShadowMediaPlayer plays only sources it has media info for, here three seconds long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(download.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ListView list = lei.memoFragment.chatListView;
		// Lays out the rows so that getChildAt finds them.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.receive_audio_container).performClick();
		Wait.until(voice::getPlaying);
		assertTrue(Arrays.equals(recording, Files.readAllBytes(download.toPath())));
	}

	/** Mei's phone sends Lei a voice note; the player knows its file as lasting that long, or not at all (unreadable). */
	private File voiceFromMei(int seconds, boolean readable) throws Exception {
		// Without media info the player cannot read the note, so it never plays.
		File note = new File(app.getCacheDir(), "note.mp4");
		Files.write(note.toPath(), "voice-bytes".getBytes());
		String path = answer((ok, error) -> API.voiceSend(app, "2", "1", note, String.valueOf(seconds), "1", ok, error)).getString("voice_org");
		File download = new File(Constant.getTempDir(), path.substring(path.lastIndexOf('/') + 1));
		if (readable)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(download.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
		// Deleted so that a tap in the test has to download it again.
		download.delete();
		return download;
	}

	/** Waits until the file is downloaded and the download thread has handed it over. */
	private static void downloaded(File download) throws Exception {
		// Waits for the file and for every thread running an inner class of ChatMessageFragment to
		// end, so no hand-over is still pending.
		Wait.until(() -> download.exists() && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(ChatMessageFragment.class.getName() + "$")));
		// Deleted again so that a second tap downloads afresh.
		download.delete();
	}

	/** Lei taps a row's voice note (the list laid out first). */
	private static void tapVoice(ChatActivity chat, int position) {
		ListView list = chat.memoFragment.chatListView;
		shadowOf(list).populateItems();
		// getChildAt counts visible rows only: with row 5 first visible, row 29 is child 24.
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.receive_audio_container).performClick();
	}

	/** Playback moves from one voice note to the next; a note the player cannot read is not played, tapped once or twice. */
	@Test
	public void voiceNotesPlayOneAtATime() throws Exception {
		voiceFromMei(3, true);
		voiceFromMei(3, true);
		File unreadable = voiceFromMei(3, false);
		ChatActivity lei = open("1", "2");
		Wait.until(() -> chats().size() == 3);
		tapVoice(lei, 0);
		Wait.until(chats().get(0)::getPlaying);
		tapVoice(lei, 1);
		Wait.until(chats().get(1)::getPlaying);
		// Starting the second note stops the first.
		assertFalse(chats().get(0).getPlaying());

		tapVoice(lei, 2);
		downloaded(unreadable);
		// A second tap on the unreadable note must not play it either.
		tapVoice(lei, 2);
		downloaded(unreadable);
		// One more second of clock lets any late start show before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(chats().get(2).getPlaying());
	}

	/** Older messages load while a voice note plays: its end still marks that note as stopped. */
	@Test
	public void voiceNoteEndsAfterOlderMessagesLoad() throws Exception {
		for (int i = 1; i <= 35; i++) {
			String text = "m" + i;
			answer((ok, error) -> API.msgSend(app, "2", "1", text, "1", ok, error));
		}
		// Thirty-five texts plus the note make 36. The first page holds m7 to m35 and the note, at
		// index 29.
		voiceFromMei(3, true);
		ChatActivity lei = open("1", "2");
		Wait.until(() -> chats().size() == 30);
		// Held by reference, since loading older messages moves it from index 29 to 35.
		Chat voice = chats().get(29);
		// Laying the list out for the tap shows its top row too, which loads the older messages.
		tapVoice(lei, 29);
		Wait.until(() -> chats().size() > 30 && voice.getPlaying());
		// The end of playback must reach this note even though its index changed.
		Wait.until(() -> !voice.getPlaying());
		assertEquals(36, chats().size());
	}

	/** A present chosen in PresentActivity (gift_type C) comes back as gift_no and shows as a present. */
	@Test
	public void presentFromPresentActivityShowsInTheChat() throws Exception {
		ChatActivity chat = open("1", "2");
		// Waits for the list adapter, so the present's result has a list to show in.
		Wait.until(() -> chat.memoFragment.chatListAdapter != null);
		chat.findViewById(R.id.btnPresent).performClick();
		Intent present = shadowOf(chat).getNextStartedActivity();
		assertEquals(PresentActivity.class.getName(), present.getComponent().getClassName());
		assertEquals("C", present.getStringExtra("gift_type"));
		assertEquals("2", ((IntroduceUser) present.getSerializableExtra("introduceUser")).getMem_no());
		shadowOf(chat).receiveResult(present, Activity.RESULT_OK, new Intent().putExtra("gift_no", 5));
		Wait.until(() -> chats().size() == 1);
		// Send type "2" marks a present; the gift number comes back as the string "5".
		assertEquals("2", chats().get(0).getSend_type());
		assertEquals("5", chats().get(0).getGift_no());
	}
}
