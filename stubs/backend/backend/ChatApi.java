// Replacement backend for tests and the start: the chat calls: messages, rooms, photos, voice notes, safety
// calls, video call requests and the daily greeting. Messages are stored here and relayed to the receiver's chat socket (32).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatApi {
	/** Coins a man pays for a safety call (the app's type.CoinItem.SEND_CALL). */
	static final int SAFETY_CALL_COINS = 10;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** One message as stored: chat holds the app's Chat keys (all but msg_type, which depends on the reader). */
	private record Stored(int no, String from, String to, JsonObject chat) {
	}

	// State, cleared by reset().
	private static final List<Stored> messages = new ArrayList<>();
	/** Messages to a member that the member has seen (msg.view). */
	private static final Set<Integer> read = new HashSet<>();
	/** Room type ("1" introduced, "2" live list) of each pair, from its first message. */
	private static final Map<String, String> roomTypes = new HashMap<>();
	/** "mem>other": the last message no. the member deleted from that room (msg.delete). */
	private static final Map<String, Integer> deleted = new HashMap<>();
	/** "mem>other": the member blocked the other (see block). */
	private static final Set<String> blocked = new HashSet<>();
	/** The day each member last sent the daily greeting (send.start.msg). */
	private static final Map<String, LocalDate> greeted = new HashMap<>();
	/** Video call requests by video_idx (video.call.send), and those cancelled (video.call.cancel). */
	private static final Map<String, VideoCall> videoCalls = new HashMap<>();
	private static final Set<String> cancelledCalls = new HashSet<>();

	/** A video call request: own asked dst to call them at their QuickBlox id callNo. */
	private record VideoCall(String own, String dst, String callNo) {
	}

	static void reset() {
		messages.clear();
		read.clear();
		roomTypes.clear();
		deleted.clear();
		blocked.clear();
		greeted.clear();
		videoCalls.clear();
		cancelledCalls.clear();
	}

	static void register(Backend data, Map<String, Api.Handler> handlers) {
		handlers.put("msg.send", r -> msgSend(data, r));
		handlers.put("msg.view", r -> msgView(data, r));
		handlers.put("msg.list", r -> msgList(data, r));
		handlers.put("msg.delete", r -> msgDelete(data, r));
		handlers.put("photo.send", r -> photoSend(data, r));
		handlers.put("voice.send", r -> voiceSend(data, r));
		handlers.put("safety.call.send", r -> safetyCallSend(data, r));
		handlers.put("send.start.msg", r -> sendStartMsg(data, r));
		handlers.put("video.call.send", r -> videoCallSend(data, r));
		handlers.put("video.call.start", r -> videoCallStart(r));
		handlers.put("video.call.cancel", r -> videoCallCancel(r));
	}

	/**
	 * Stores a message and relays it to the receiver's chat socket (32: msg.recv, gift.recv for send_type 2).
	 * chat holds the app's Chat keys (content, send_type, gift_no, photo{photo_org, photo_w, photo_h},
	 * safety_no, video_idx, call_no, play_time, voice); reg_date is set here. gift.send stores its present
	 * (send_type 2, gift_no) through this too. A room_type in chat sets the pair's room type and is not stored.
	 */
	static JsonObject addMessage(Backend data, String from, String to, JsonObject chat) {
		if (chat.has("room_type")) roomType(from, to, text(chat, "room_type"));
		chat.remove("room_type");
		chat.addProperty("reg_date", LocalDateTime.now().format(DATE));
		if (!chat.has("link_type")) chat.addProperty("link_type", "0");
		Stored m = new Stored(messages.size() + 1, from, to, chat);
		messages.add(m);
		data.socket.send(to, "32", push(data, m));
		return chat;
	}

	/** After a report (report.insert): memNo gets no more messages from dstNo, and their room leaves memNo's list. */
	static void block(Backend data, String memNo, String dstNo) {
		blocked.add(memNo + ">" + dstNo);
	}

	/** memNo blocked dstNo (report.insert). */
	static boolean blocks(String memNo, String dstNo) {
		return blocked.contains(memNo + ">" + dstNo);
	}

	static boolean hasChatPass(Member m) {
		return m.items.getOrDefault("mem_item", 0) > 0;
	}

	/** A message sent on the chat socket (31) by the member signed in on that connection; answered with a status. */
	static JsonObject socketSend(Backend data, String memNo, JsonObject request) {
		String own = text(request, "own_no");
		String dst = text(request, "dst_no");
		String content = text(request, "content");
		JsonObject answer = new JsonObject();
		JsonObject refusal;
		if (memNo == null || !memNo.equals(own)) {
			refusal = Api.fail("Sign in on the chat socket first");
		} else if (!"1".equals(text(request, "send_type")) || content == null || content.trim().isEmpty()) {
			refusal = Api.fail("Only text messages are sent here");
		} else {
			refusal = refusal(data, own, dst);
		}
		if (refusal != null) {
			// 2: a chat pass is needed; 3: any other refusal.
			answer.addProperty("status", refusal.has("need_item") ? 2 : 3);
			answer.addProperty("err_msg", refusal.get("errmsg").getAsString());
			return answer;
		}
		roomType(own, dst, text(request, "room_type"));
		JsonObject chat = addMessage(data, own, dst, chat("1", content.trim()));
		JsonObject mine = chat.deepCopy();
		mine.addProperty("msg_type", "1");
		mine.addProperty("own_nick", data.member(own).mem_nick);
		mine.addProperty("dst_nick", data.member(dst).mem_nick);
		answer.addProperty("status", 1);
		answer.add("msgContent", mine);
		return answer;
	}

	private static JsonObject msgSend(Backend data, Backend.Request r) {
		String content = r.get("content");
		if (content == null || content.trim().isEmpty()) return Api.fail("The message is empty");
		JsonObject refusal = refusal(data, r.get("own_no"), r.get("dst_no"));
		if (refusal != null) return refusal;
		roomType(r.get("own_no"), r.get("dst_no"), r.get("room_type"));
		addMessage(data, r.get("own_no"), r.get("dst_no"), chat("1", content.trim()));
		return Api.ok();
	}

	private static JsonObject photoSend(Backend data, Backend.Request r) {
		JsonObject refusal = refusal(data, r.get("own_no"), r.get("dst_no"));
		if (refusal != null) return refusal;
		Backend.Part file = r.parts().get("upload_file[1]");
		if (file == null || file.data().length == 0) return Api.fail("No photo was sent");
		String path = "chat/" + (messages.size() + 1) + ".jpg";
		data.files.put(path, file.data());
		JsonObject photo = new JsonObject();
		photo.addProperty("photo_org", path);
		photo.addProperty("photo_w", Api.number(r.get("photo_w"), 0));
		photo.addProperty("photo_h", Api.number(r.get("photo_h"), 0));
		JsonObject chat = chat("3", "[Photo]");
		chat.add("photo", photo);
		roomType(r.get("own_no"), r.get("dst_no"), r.get("room_type"));
		addMessage(data, r.get("own_no"), r.get("dst_no"), chat);
		JsonObject o = Api.ok();
		o.addProperty("photo_org", path);
		return o;
	}

	private static JsonObject voiceSend(Backend data, Backend.Request r) {
		data.voiceOverTls = r.tls();
		JsonObject refusal = refusal(data, r.get("own_no"), r.get("dst_no"));
		if (refusal != null) return refusal;
		Backend.Part file = r.parts().get("upload_file[1]");
		if (file == null || file.data().length == 0) return Api.fail("No voice message was sent");
		String path = "voice/" + (messages.size() + 1) + ".mp4";
		data.files.put(path, file.data());
		JsonObject chat = chat("6", "[Voice message]");
		chat.addProperty("voice", path);
		chat.addProperty("play_time", Api.number(r.get("play_time"), 0));
		roomType(r.get("own_no"), r.get("dst_no"), r.get("room_type"));
		addMessage(data, r.get("own_no"), r.get("dst_no"), chat);
		JsonObject o = Api.ok();
		o.addProperty("voice_org", path);
		o.addProperty("play_time", Api.number(r.get("play_time"), 0));
		return o;
	}

	/**
	 * Asks the other member to call through a relay number (safety_no) that hides the sender's phone
	 * number. Men pay SAFETY_CALL_COINS; women call free.
	 */
	private static JsonObject safetyCallSend(Backend data, Backend.Request r) {
		String own = r.get("own_no");
		String dst = r.get("dst_no");
		Member sender = data.member(own);
		if (sender == null || data.member(dst) == null || own.equals(dst)) return Api.fail("No such member");
		if (blocked.contains(dst + ">" + own)) return Api.fail("This member does not take your messages");
		if (!"F".equals(sender.mem_gen)) {
			if (sender.coins < SAFETY_CALL_COINS) return Api.fail("Not enough coins for a safety call");
			MeetingApi.spend(data, sender, SAFETY_CALL_COINS, "Safety call to " + data.member(dst).mem_nick);
		}
		String safetyNo = String.format("4008%07d", messages.size() + 1);
		JsonObject chat = chat("5", "[Safety call request]");
		chat.addProperty("safety_no", safetyNo);
		roomType(own, dst, r.get("room_type"));
		addMessage(data, own, dst, chat);
		JsonObject o = Api.ok();
		o.addProperty("safety_no", safetyNo);
		return o;
	}

	/**
	 * A video call request: the other member gets it as a message (send_type 4) with its video_idx and the
	 * sender's QuickBlox id (call_no), which they call when they take it (video.call.start). Each request
	 * uses one of the sender's video call items (mem_item_video).
	 */
	private static JsonObject videoCallSend(Backend data, Backend.Request r) {
		String own = r.get("own_no");
		String dst = r.get("dst_no");
		Member sender = own == null ? null : data.member(own);
		if (sender == null || dst == null || data.member(dst) == null || own.equals(dst)) return Api.fail("No such member");
		if (blocked.contains(dst + ">" + own)) return Api.fail("This member does not take your messages");
		if (Api.number(r.get("call_no"), 0) <= 0) return Api.fail("You are not signed in to video calls");
		if (sender.items.getOrDefault("mem_item_video", 0) <= 0) {
			JsonObject o = Api.fail("You need a video call item.");
			o.addProperty("need_item", true);
			return o;
		}
		sender.items.merge("mem_item_video", -1, Integer::sum);
		String videoIdx = String.valueOf(videoCalls.size() + 1);
		videoCalls.put(videoIdx, new VideoCall(own, dst, String.valueOf(Api.number(r.get("call_no"), 0))));
		JsonObject chat = chat("4", "[Video call request]");
		chat.addProperty("video_idx", videoIdx);
		chat.addProperty("call_no", videoCalls.get(videoIdx).callNo());
		roomType(own, dst, r.get("room_type"));
		addMessage(data, own, dst, chat);
		JsonObject o = Api.ok();
		o.addProperty("video_idx", videoIdx);
		return o;
	}

	/** dst_no takes the request video_idx of own_no, unless it was cancelled: the answer has the id to call. */
	private static JsonObject videoCallStart(Backend.Request r) {
		VideoCall call = videoCall(r);
		if (call == null) return Api.fail("No such video call");
		if (cancelledCalls.contains(r.get("video_idx"))) return Api.fail("This video call was cancelled.");
		JsonObject o = Api.ok();
		o.addProperty("call_no", call.callNo());
		return o;
	}

	/** Either member gives up the call video_idx (own_no asked dst_no, whoever cancels). */
	private static JsonObject videoCallCancel(Backend.Request r) {
		if (videoCall(r) == null) return Api.fail("No such video call");
		cancelledCalls.add(r.get("video_idx"));
		return Api.ok();
	}

	private static VideoCall videoCall(Backend.Request r) {
		VideoCall call = videoCalls.get(r.get("video_idx"));
		return call != null && call.own().equals(r.get("own_no")) && call.dst().equals(r.get("dst_no")) ? call : null;
	}

	/**
	 * A woman's greeting, once a day, to send_cnt men with a profile who have no chat with her yet,
	 * picked at random.
	 */
	private static JsonObject sendStartMsg(Backend data, Backend.Request r) {
		Member woman = data.member(r.get("mem_no"));
		if (woman == null) return Api.fail("No such member");
		if (!"F".equals(woman.mem_gen)) return Api.fail("Only women send greetings");
		if (LocalDate.now().equals(greeted.get(woman.mem_no))) return Api.fail("You already sent greetings today");
		List<Member> men = new ArrayList<>();
		for (Member m : data.members.values()) {
			if ("M".equals(m.mem_gen) && "Y".equals(m.yn_profile) && talk(woman.mem_no, m.mem_no).isEmpty()
					&& !blocked.contains(m.mem_no + ">" + woman.mem_no)) {
				men.add(m);
			}
		}
		if (men.isEmpty()) return Api.fail("Nobody new to greet today");
		Collections.shuffle(men);
		int count = Math.min(men.size(), Math.max(Api.number(r.get("send_cnt"), 0), 0));
		for (Member man : men.subList(0, count)) {
			roomType(woman.mem_no, man.mem_no, "1");
			addMessage(data, woman.mem_no, man.mem_no, chat("1", "Hello! I'm " + woman.mem_nick + ". Nice to meet you."));
		}
		greeted.put(woman.mem_no, LocalDate.now());
		JsonObject o = Api.ok();
		o.addProperty("send_cnt", count);
		return o;
	}

	/** One page of the chat of own_no with dst_no, newest first; what own_no receives there is read now. */
	private static JsonObject msgView(Backend data, Backend.Request r) {
		String own = r.get("own_no");
		String dst = r.get("dst_no");
		if (data.member(own) == null || data.member(dst) == null) return Api.fail("No such member");
		List<Stored> talk = talk(own, dst);
		Collections.reverse(talk);
		JsonObject o = Api.ok();
		o.addProperty("room_type", roomTypes.getOrDefault(pair(own, dst), "0"));
		o.add("list", Backend.GSON.toJsonTree(Api.page(talk, r).stream().map(m -> {
			if (m.to.equals(own)) read.add(m.no);
			JsonObject chat = m.chat.deepCopy();
			chat.addProperty("msg_type", m.from.equals(own) ? "1" : "2");
			return chat;
		}).toList()));
		return o;
	}

	/** The member's rooms, the one with the newest message first. */
	private static JsonObject msgList(Backend data, Backend.Request r) {
		String mem = r.get("mem_no");
		if (data.member(mem) == null) return Api.fail("No such member");
		Map<String, JsonObject> rooms = new LinkedHashMap<>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Stored m = messages.get(i);
			String other = m.from.equals(mem) ? m.to : m.to.equals(mem) ? m.from : null;
			if (other != null && !rooms.containsKey(other) && !blocked.contains(mem + ">" + other) && !talk(mem, other).isEmpty()) {
				rooms.put(other, room(data, mem, other));
			}
		}
		int unread = 0;
		for (JsonObject room : rooms.values()) unread += room.get("new_msg").getAsInt();
		JsonObject o = Api.ok();
		o.addProperty("all_cnt", String.valueOf(rooms.size()));
		o.addProperty("new_cnt", String.valueOf(unread));
		o.add("list", Backend.GSON.toJsonTree(Api.page(new ArrayList<>(rooms.values()), r)));
		return o;
	}

	/** Empties the room of mem_no with the member info_no for mem_no; the other member keeps it. */
	private static JsonObject msgDelete(Backend data, Backend.Request r) {
		String mem = r.get("mem_no");
		String other = r.get("info_no");
		if (data.member(mem) == null || other == null || talk(mem, other).isEmpty()) return Api.fail("No such chat room");
		deleted.put(mem + ">" + other, messages.size());
		return Api.ok();
	}

	/** Why from may not chat with to now (null when it may). Men need a chat pass; women chat free. */
	private static JsonObject refusal(Backend data, String from, String to) {
		Member sender = from == null ? null : data.member(from);
		if (sender == null || to == null || data.member(to) == null || from.equals(to)) return Api.fail("No such member");
		if (blocked.contains(to + ">" + from)) return Api.fail("This member does not take your messages");
		if (!"F".equals(sender.mem_gen) && !hasChatPass(sender)) {
			JsonObject o = Api.fail("You need a chat pass to send messages.");
			o.addProperty("need_item", true);
			return o;
		}
		return null;
	}

	/** The messages between mem and other that mem has not deleted, oldest first. */
	private static List<Stored> talk(String mem, String other) {
		int from = deleted.getOrDefault(mem + ">" + other, 0);
		List<Stored> talk = new ArrayList<>();
		for (Stored m : messages) {
			if (m.no > from && (m.from.equals(mem) && m.to.equals(other) || m.from.equals(other) && m.to.equals(mem))) {
				talk.add(m);
			}
		}
		return talk;
	}

	/** The room of mem with other as mem's list shows it (the app's ChatRoom). */
	private static JsonObject room(Backend data, String mem, String other) {
		List<Stored> talk = talk(mem, other);
		Member o = data.member(other);
		JsonObject room = new JsonObject();
		room.addProperty("mem_no", o.mem_no);
		room.addProperty("mem_nick", o.mem_nick);
		room.addProperty("mem_mphoto", o.mainPhoto());
		room.addProperty("mem_isphoto", o.isPhoto());
		if (!talk.isEmpty()) {
			JsonObject last = talk.get(talk.size() - 1).chat;
			room.addProperty("last_msg", last.get("content").getAsString());
			room.addProperty("last_date", last.get("reg_date").getAsString());
		}
		room.addProperty("new_msg", (int) talk.stream().filter(m -> m.to.equals(mem) && !read.contains(m.no)).count());
		return room;
	}

	/** The 32 frame for the receiver: its room with the sender and the message (the app's model.Message). */
	private static JsonObject push(Backend data, Stored m) {
		Member sender = data.member(m.from);
		JsonObject msg = new JsonObject();
		String sendType = m.chat.get("send_type").getAsString();
		msg.addProperty("type", "2".equals(sendType) ? "gift.recv" : "msg.recv");
		msg.addProperty("dst_no", sender.mem_no);
		msg.addProperty("dst_nick", sender.mem_nick);
		msg.addProperty("dst_mphoto", sender.mainPhoto());
		msg.addProperty("msg_org", m.chat.get("content").getAsString());
		for (Map.Entry<String, JsonElement> e : m.chat.entrySet()) {
			if (!e.getKey().equals("photo")) msg.add(e.getKey(), e.getValue());
		}
		if (m.chat.has("photo")) {
			JsonObject photo = m.chat.getAsJsonObject("photo");
			msg.addProperty("photo", photo.get("photo_org").getAsString());
			msg.addProperty("photo_w", photo.get("photo_w").getAsString());
			msg.addProperty("photo_h", photo.get("photo_h").getAsString());
		}
		JsonObject o = new JsonObject();
		o.add("rInfo", room(data, m.to, m.from));
		o.add("msgInfo", msg);
		return o;
	}

	private static JsonObject chat(String sendType, String content) {
		JsonObject chat = new JsonObject();
		chat.addProperty("content", content);
		chat.addProperty("send_type", sendType);
		return chat;
	}

	private static void roomType(String from, String to, String roomType) {
		if ("1".equals(roomType) || "2".equals(roomType)) roomTypes.putIfAbsent(pair(from, to), roomType);
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
	}



	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
