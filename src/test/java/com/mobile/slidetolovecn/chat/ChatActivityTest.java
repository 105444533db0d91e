package com.mobile.slidetolovecn.chat;

import static com.mobile.slidetolovecn.Members.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.AppTest;
import com.mobile.slidetolovecn.Members;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.model.Chat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ChatActivityTest extends AppTest {

	private ChatActivity open(String memNo, String withNo) throws Exception {
		Members.login(backend, memNo);
		Intent intent = new Intent(app, ChatActivity.class).putExtra("ChatRoom", Members.room(backend, withNo));
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static List<Chat> chats() {
		return ChatDataObserver.chatList;
	}

	/** Mei reads what Lei (with a chat pass) wrote and answers; Lei finds the answer unread in his list. */
	@Test
	public void chatShowsTheHistoryAndSendsText() throws Exception {
		backend.member("1").items.put("1", 1);
		answer((ok, error) -> API.msgSend(app, "1", "2", "Hi Mei", "1", ok, error));

		ChatActivity chat = open("2", "1");
		Wait.until(() -> chats().size() == 1);
		assertEquals("Hi Mei", chats().get(0).getContent());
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
		assertEquals(1, room.getInt("new_msg"));
	}
}
