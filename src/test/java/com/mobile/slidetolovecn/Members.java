package com.mobile.slidetolovecn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.slidetolovecn.model.ChatRoom;

import org.json.JSONObject;

import java.util.function.BiConsumer;

import backend.Backend;
import backend.Member;

/**
 * The seeded members as the app sees them: their chat rooms, and their other devices (the app's
 * API called with their number).
 */
public final class Members {

	/** The room with the member, as the chat list and the profile screens hand it to ChatActivity. */
	public static ChatRoom room(Backend backend, String memNo) {
		Member m = backend.member(memNo);
		ChatRoom room = new ChatRoom();
		room.setMem_no(m.mem_no);
		room.setMem_nick(m.mem_nick);
		room.setMem_mphoto(m.mainPhoto());
		room.setMem_isphoto(m.isPhoto());
		return room;
	}

	/**
	 * Runs a call of the app's API (as another member's phone would) and waits for its answer, the
	 * reply or the error reply.
	 */
	public static JSONObject answer(BiConsumer<Handler, Handler> call) throws Exception {
		final JSONObject[] reply = new JSONObject[1];
		// The handler runs on the main looper, the one the test waits on.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (JSONObject) msg.obj;
			}
		};
		// The same handler takes the reply and the error reply, so the caller must check the
		// result itself.
		call.accept(handler, handler);
		Wait.until(() -> reply[0] != null);
		// Never null here: Wait returns only once a reply has arrived.
		return reply[0];
	}
}
