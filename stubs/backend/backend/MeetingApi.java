// Replacement backend for tests and the start: the meeting calls: introductions, choices, live list, profiles, presents, photos, location.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class MeetingApi {
	/** A man's deck holds this many new members a day; a woman's deck gets this many a call, without end. */
	static final int DAILY = 10;
	static final int CHANGE_TO_LIKE_COINS = 5;
	static final int MAX_SUB_PHOTOS = 4;
	static final String NO_MEMBER = "No such member";
	static final String NO_COINS = "Not enough coins";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** One item on sale (seed.json "items"); the first seven fields are the app's Item. */
	static final class Item {
		String item_no;
		String cate_no;
		String item_name;
		String item_price;
		String use_count;
		String bonus_count;
		String pay_code;
		/** The item.chk count it adds to; mem_coin adds coins. */
		String kind;
		/** item_price is in coins (buy.item); otherwise in money (the store). */
		boolean coin_price;
	}

	// State besides the members', cleared by reset().
	/** Members ever introduced to a member. */
	private static final Map<String, Set<String>> shown = new HashMap<>();
	/** A man's deck: the day it was dealt and its members. */
	private static final Map<String, LocalDate> deckDay = new HashMap<>();
	private static final Map<String, List<String>> deck = new HashMap<>();
	/** Reports made, as "mem_no>dst_no". */
	private static final Set<String> reports = new HashSet<>();
	private static int uploads;

	static void reset() {
		shown.clear();
		deckDay.clear();
		deck.clear();
		reports.clear();
		uploads = 0;
	}

	static void register(Backend data, Map<String, Api.Handler> handlers) {
		handlers.put("get.introduce.list", r -> introduceList(data, r));
		handlers.put("set.introduce", r -> setIntroduce(data, r));
		handlers.put("choice.update", r -> choiceUpdate(data, r, 0));
		handlers.put("choice.change", r -> choiceUpdate(data, r, CHANGE_TO_LIKE_COINS));
		handlers.put("choice.list", r -> choiceList(data, r));
		handlers.put("choice.me.list", r -> choiceMeList(data, r));
		handlers.put("chat.mem.list", r -> chatMemList(data, r));
		handlers.put("set.location", r -> setLocation(data, r));
		handlers.put("dst.profile", r -> dstProfile(data, r));
		handlers.put("update.member.addr", r -> updateAddr(data, r));
		handlers.put("update.member.comment", r -> updateComment(data, r));
		handlers.put("recv.gift.list", r -> recvGiftList(data, r));
		handlers.put("gift.send", r -> giftSend(data, r));
		handlers.put("set.photo", r -> setPhoto(data, r));
		handlers.put("update.photo", r -> updatePhoto(data, r));
		handlers.put("delete.photo", r -> deletePhoto(data, r));
		handlers.put("item.chk", r -> itemChk(data, r));
		handlers.put("item.list", r -> itemList(data, r));
		handlers.put("buy.item", r -> buyItem(data, r));
		handlers.put("report.insert", r -> reportInsert(data, r));
		handlers.put("update.introduce.set", r -> updateIntroduceSet(data, r));
	}

	/** Coins and items: every payment in coins goes through here and is listed in coin.log as a use. */
	static void spend(Backend data, Member m, int coins, String desc) {
		m.coins -= coins;
		if (coins > 0) StoreApi.log(data, m.mem_no, -coins, desc);
	}

	/** Gives a bought item: its use_count plus bonus_count, in coins or in its item.chk count; returns that count. */
	static int grant(Member m, Item item) {
		int n = Api.number(item.use_count, 0) + Api.number(item.bonus_count, 0);
		if ("mem_coin".equals(item.kind)) {
			m.coins += n;
		} else {
			m.items.merge(item.kind, n, Integer::sum);
		}
		return n;
	}

	static int presentCoin(int giftNo) {
		return giftNo <= 8 ? 15 : giftNo <= 21 ? 30 : giftNo <= 26 ? 50 : 80;
	}

	// Introductions

	private static JsonObject introduceList(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		List<Member> list = new ArrayList<>();
		if ("F".equals(me.mem_gen)) {
			list = fresh(data, me, DAILY);
		} else {
			for (String no : todayDeck(data, me)) {
				if (!me.choices.containsKey(no) && data.members.containsKey(no)) list.add(data.members.get(no));
			}
		}
		JsonObject o = Api.ok();
		o.addProperty("status", 1);
		o.add("list", cards(data, list));
		return o;
	}

	/** need_type 1: 20 more members for 20 coins; 2: 50 more for 45. */
	private static JsonObject setIntroduce(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		String type = r.get("need_type");
		int count = "1".equals(type) ? 20 : "2".equals(type) ? 50 : 0;
		if (count == 0) return Api.fail("Unknown need_type");
		int price = count == 20 ? 20 : 45;
		if (me.coins < price) return Api.fail(NO_COINS);
		List<String> today = todayDeck(data, me);
		List<Member> more = fresh(data, me, count);
		if (more.isEmpty()) return Api.fail("Nobody new to introduce now");
		spend(data, me, price, count + " more introductions");
		for (Member m : more) today.add(m.mem_no);
		JsonObject o = Api.ok();
		o.add("list", cards(data, more));
		return o;
	}

	/** set_type L: introductions on the lock screen; N: none. */
	private static JsonObject updateIntroduceSet(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		String type = r.get("set_type");
		if (!"L".equals(type) && !"N".equals(type)) return Api.fail("Unknown set_type");
		me.introduce_set = type;
		return Api.ok();
	}

	/** Today's deck of a man, dealt from members not yet introduced on the first call of the day. */
	private static List<String> todayDeck(Backend data, Member me) {
		LocalDate today = LocalDate.now();
		if (!today.equals(deckDay.get(me.mem_no))) {
			List<String> nos = new ArrayList<>();
			for (Member m : fresh(data, me, DAILY)) nos.add(m.mem_no);
			deckDay.put(me.mem_no, today);
			deck.put(me.mem_no, nos);
		}
		return deck.get(me.mem_no);
	}

	/** Up to n members of the other sex with a profile, neither introduced to me nor chosen; now introduced. */
	private static List<Member> fresh(Backend data, Member me, int n) {
		Set<String> seen = shown.computeIfAbsent(me.mem_no, k -> new HashSet<>());
		List<Member> list = new ArrayList<>();
		for (Member m : others(data, me)) {
			if (list.size() == n) break;
			if (!seen.contains(m.mem_no) && !me.choices.containsKey(m.mem_no)) list.add(m);
		}
		for (Member m : list) seen.add(m.mem_no);
		return list;
	}

	private static List<Member> others(Backend data, Member me) {
		List<Member> list = new ArrayList<>();
		for (Member m : data.members.values()) {
			if (m != me && !m.mem_gen.equals(me.mem_gen) && "Y".equals(m.yn_profile)) list.add(m);
		}
		return list;
	}

	// Choices

	/** choice.update, and choice.change, which costs a man coins. */
	private static JsonObject choiceUpdate(Backend data, Backend.Request r, int coins) {
		Member me = caller(data, r.get("mem_no"));
		Member dst = data.members.get(r.get("dst_no"));
		if (me == null || dst == null || me == dst) return Api.fail(NO_MEMBER);
		String choice = r.get("choice");
		if (!"good".equals(choice) && !"nogood".equals(choice)) return Api.fail("Unknown choice");
		int price = "M".equals(me.mem_gen) ? coins : 0;
		if (me.coins < price) return Api.fail(NO_COINS);
		spend(data, me, price, "Changed to like: " + dst.mem_nick);
		me.choices.remove(dst.mem_no);
		me.choices.put(dst.mem_no, choice);
		return Api.ok();
	}

	/** The members I liked or passed, the latest first. */
	private static JsonObject choiceList(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		List<Member> list = new ArrayList<>();
		me.choices.forEach((no, choice) -> {
			if (choice.equals(r.get("choice")) && data.members.containsKey(no)) list.add(0, data.members.get(no));
		});
		// Past the end there is no list: the app takes any list, even an empty one, as users found.
		List<Member> page = Api.page(list, r);
		JsonObject o = Api.ok();
		if (!page.isEmpty()) o.add("list", cards(data, page));
		return o;
	}

	/** The members who liked me, the newest members first; locked (need_item) without a likes-me item. */
	private static JsonObject choiceMeList(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		List<Member> list = new ArrayList<>();
		for (Member m : data.members.values()) {
			if ("good".equals(m.choices.get(me.mem_no))) list.add(0, m);
		}
		JsonObject o = Api.ok();
		o.addProperty("need_item", me.items.getOrDefault("mem_item_view", 0) <= 0);
		o.add("list", cards(data, Api.page(list, r)));
		return o;
	}

	// Live list and location

	/**
	 * Members of the other sex, live ones first, then by last contact. Filters: mem_age (a decade,
	 * "20" for 20..29), mem_lcode1 (province name), distanceMin/Max in km from mem_lat/mem_long.
	 */
	private static JsonObject chatMemList(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		String decade = r.get("mem_age");
		String area = r.get("mem_lcode1");
		String min = r.get("distanceMin");
		String max = r.get("distanceMax");
		String lat = r.fields().getOrDefault("mem_lat", me.mem_lat);
		String lon = r.fields().getOrDefault("mem_long", me.mem_long);
		List<Member> list = new ArrayList<>();
		for (Member m : others(data, me)) {
			if (decade != null) {
				int age = Api.number(m.age(), -1);
				int from = Api.number(decade, 0);
				if (age < from || age >= from + 10) continue;
			}
			if (area != null && !area.equals(m.mem_addr1)) continue;
			if (min != null || max != null) {
				if (lat.isEmpty() || lon.isEmpty() || m.mem_lat.isEmpty() || m.mem_long.isEmpty()) continue;
				double km = km(Double.parseDouble(lat), Double.parseDouble(lon), Double.parseDouble(m.mem_lat), Double.parseDouble(m.mem_long));
				if (min != null && km < Api.number(min, 0)) continue;
				if (max != null && km >= Api.number(max, 0)) continue;
			}
			list.add(m);
		}
		list.sort((a, b) -> isLive(a) != isLive(b) ? (isLive(a) ? -1 : 1) : b.last_contact.compareTo(a.last_contact));
		JsonObject o = Api.ok();
		o.add("list", cards(data, Api.page(list, r)));
		return o;
	}

	private static JsonObject setLocation(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		me.mem_lat = r.fields().getOrDefault("mem_lat", "");
		me.mem_long = r.fields().getOrDefault("mem_long", "");
		return Api.ok();
	}

	// Profiles

	private static JsonObject dstProfile(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		Member dst = data.members.get(r.get("dst_no"));
		if (me == null || dst == null) return Api.fail(NO_MEMBER);
		JsonObject info = new JsonObject();
		info.addProperty("mem_no", dst.mem_no);
		info.addProperty("mem_nick", dst.mem_nick);
		info.addProperty("mem_gen", dst.mem_gen);
		info.addProperty("mem_age", dst.age());
		info.addProperty("mem_addr1", dst.mem_addr1);
		info.addProperty("mem_addr2", dst.mem_addr2);
		info.addProperty("mem_comment", dst.mem_comment);
		info.addProperty("mem_mphoto_org", dst.mainPhoto());
		info.addProperty("mem_isphoto", dst.isPhoto());
		info.addProperty("gift_cnt", String.valueOf(dst.gifts.size()));
		info.addProperty("gift_people_cnt", String.valueOf(dst.giftPeopleCount()));
		// A present between the two has opened their conversation.
		boolean talked = dst.gifts.stream().anyMatch(g -> me.mem_no.equals(g.from_no))
				|| me.gifts.stream().anyMatch(g -> dst.mem_no.equals(g.from_no));
		info.addProperty("yn_msg", talked ? "Y" : "N");
		if (!dst.mem_lat.isEmpty() && !dst.mem_long.isEmpty()) {
			info.addProperty("mem_lat", dst.mem_lat);
			info.addProperty("mem_long", dst.mem_long);
		}
		addPf(data, dst, info);
		info.add("photo", Backend.GSON.toJsonTree(dst.photo));
		JsonObject o = Api.ok();
		o.add("info", info);
		return o;
	}

	/** mem_lcode1/2: 1-based positions in the province list and in the province's areas (Backend.areas). */
	private static JsonObject updateAddr(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		String province = AccountApi.area(data, r.get("mem_lcode1"), null);
		String addr2 = r.get("mem_lcode2") == null ? "" : AccountApi.area(data, r.get("mem_lcode1"), r.get("mem_lcode2"));
		if (province == null || addr2 == null) return Api.fail("Unknown area");
		me.mem_addr1 = province;
		me.mem_addr2 = addr2;
		return Api.ok();
	}

	private static JsonObject updateComment(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		me.mem_comment = r.fields().getOrDefault("mem_comment", "");
		return Api.ok();
	}

	// Presents

	/** The presents mem_no received, one row a present with its count. */
	private static JsonObject recvGiftList(Backend data, Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		if (m == null) return Api.fail(NO_MEMBER);
		Map<Integer, Integer> counts = new TreeMap<>();
		for (Member.Gift g : m.gifts) counts.merge(g.gift_no, 1, Integer::sum);
		JsonArray list = new JsonArray();
		counts.forEach((no, cnt) -> {
			JsonObject item = new JsonObject();
			item.addProperty("no", no);
			item.addProperty("name", data.presents.get(no - 1));
			item.addProperty("coin", presentCoin(no));
			item.addProperty("cnt", cnt);
			list.add(item);
		});
		JsonObject o = Api.ok();
		o.addProperty("people_cnt", String.valueOf(m.giftPeopleCount()));
		o.addProperty("gift_cnt", String.valueOf(m.gifts.size()));
		o.add("list", list);
		return o;
	}

	/** Men pay the present's price (women send for free); the receiver keeps the present and gets it as a message. */
	private static JsonObject giftSend(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("own_no"));
		Member dst = data.members.get(r.get("dst_no"));
		if (me == null || dst == null || me == dst) return Api.fail(NO_MEMBER);
		int no = Api.number(r.get("gift_no"), 0);
		if (no < 1 || no > data.presents.size()) return Api.fail("Unknown present");
		if (ChatApi.blocks(dst.mem_no, me.mem_no)) return Api.fail("This member does not take your messages");
		int price = "F".equals(me.mem_gen) ? 0 : presentCoin(no);
		if (me.coins < price) return Api.fail(NO_COINS);
		spend(data, me, price, "Present to " + dst.mem_nick + ": " + data.presents.get(no - 1));
		Member.Gift gift = new Member.Gift();
		gift.from_no = me.mem_no;
		gift.gift_no = no;
		dst.gifts.add(gift);
		// The present is also a message in both members' chats (gift.recv on the receiver's socket).
		JsonObject chat = new JsonObject();
		chat.addProperty("content", data.presents.get(no - 1));
		chat.addProperty("send_type", "2");
		chat.addProperty("gift_no", String.valueOf(no));
		chat.addProperty("room_type", r.get("room_type"));
		ChatApi.addMessage(data, me.mem_no, dst.mem_no, chat);
		return Api.ok();
	}

	// Photos

	/** upload_file[1] becomes the main photo (replacing the old one), upload_file[2..] are added beside it. */
	private static JsonObject setPhoto(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		Backend.Part main = null;
		List<Backend.Part> subs = new ArrayList<>();
		for (Map.Entry<String, Backend.Part> e : r.parts().entrySet()) {
			if (e.getKey().equals("upload_file[1]")) {
				main = e.getValue();
			} else if (e.getKey().startsWith("upload_file[")) {
				subs.add(e.getValue());
			}
		}
		if (main == null && subs.isEmpty()) return Api.fail("No photo was sent");
		long held = me.photo.stream().filter(p -> !"Y".equals(p.yn_mphoto)).count();
		if (held + subs.size() > MAX_SUB_PHOTOS) return Api.fail("Up to " + MAX_SUB_PHOTOS + " more photos");
		if (main != null) {
			me.photo.removeIf(p -> "Y".equals(p.yn_mphoto));
			me.photo.add(0, newPhoto(data, me, main, "Y"));
		}
		for (Backend.Part part : subs) me.photo.add(newPhoto(data, me, part, "N"));
		JsonObject info = new JsonObject();
		info.addProperty("mphoto_org", me.mainPhoto());
		JsonObject o = Api.ok();
		o.add("info", info);
		return o;
	}

	/** Replaces the picture of photo idx; it waits for approval again. */
	private static JsonObject updatePhoto(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		Member.Photo photo = photo(me, r.get("idx"));
		if (photo == null) return Api.fail("No such photo");
		if (r.parts().isEmpty()) return Api.fail("No photo was sent");
		Member.Photo fresh = newPhoto(data, me, r.parts().values().iterator().next(), photo.yn_mphoto);
		fresh.idx = photo.idx;
		me.photo.set(me.photo.indexOf(photo), fresh);
		return Api.ok();
	}

	private static JsonObject deletePhoto(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		Member.Photo photo = photo(me, r.get("idx"));
		if (photo == null) return Api.fail("No such photo");
		if ("Y".equals(photo.yn_mphoto)) return Api.fail("The main photo can be replaced, not deleted");
		me.photo.remove(photo);
		return Api.ok();
	}

	/** Stores the upload (served under upload_path) as a photo not yet approved. */
	private static Member.Photo newPhoto(Backend data, Member me, Backend.Part part, String main) {
		int idx = 0;
		for (Member m : data.members.values()) {
			for (Member.Photo p : m.photo) idx = Math.max(idx, Api.number(p.idx, 0));
		}
		Member.Photo p = new Member.Photo();
		p.idx = String.valueOf(idx + 1);
		p.photo_org = "photo/" + me.mem_no + "_" + (++uploads) + ".jpg";
		p.yn_mphoto = main;
		p.yn_auth = "N";
		p.reg_date = LocalDateTime.now().format(TIME);
		data.files.put(p.photo_org, part.data());
		return p;
	}

	private static Member.Photo photo(Member m, String idx) {
		for (Member.Photo p : m.photo) {
			if (p.idx.equals(idx)) return p;
		}
		return null;
	}

	// Items

	private static JsonObject itemChk(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		JsonObject o = Api.ok();
		o.addProperty("mem_coin", String.valueOf(me.coins));
		for (String kind : List.of("mem_item", "mem_item_view", "mem_item_video")) {
			o.addProperty(kind, String.valueOf(me.items.getOrDefault(kind, 0)));
		}
		return o;
	}

	/** The items of cate_no (1 chat pass, 4 coins, 5 likes me, 6 video call), the first picked. */
	private static JsonObject itemList(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		JsonArray list = new JsonArray();
		for (Item item : data.items) {
			if (!item.cate_no.equals(r.get("cate_no"))) continue;
			JsonObject row = new JsonObject();
			row.addProperty("item_no", item.item_no);
			row.addProperty("item_name", item.item_name);
			row.addProperty("item_price", item.item_price);
			row.addProperty("use_count", item.use_count);
			row.addProperty("bonus_count", item.bonus_count);
			row.addProperty("pay_code", item.pay_code);
			list.add(row);
		}
		JsonObject o = Api.ok();
		o.addProperty("coin_cnt", String.valueOf(me.coins));
		// The chat pass days (response/ItemResponse).
		o.addProperty("chat_day", String.valueOf(me.items.getOrDefault("mem_item", 0)));
		if (list.size() > 0) o.addProperty("default_check", 0);
		o.add("list", list);
		return o;
	}

	/** Buys an item priced in coins; the app shows errmsg on success too. */
	private static JsonObject buyItem(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		if (me == null) return Api.fail(NO_MEMBER);
		Item item = null;
		for (Item i : data.items) {
			if (i.item_no.equals(r.get("item_no"))) item = i;
		}
		if (item == null) return Api.fail("No such item");
		if (!item.coin_price) return Api.fail("This item is bought in the store");
		int price = Api.number(item.item_price, 0);
		if (me.coins < price) return Api.fail(NO_COINS);
		spend(data, me, price, item.item_name);
		grant(me, item);
		JsonObject o = Api.ok();
		o.addProperty("errmsg", item.item_name + " is yours now.");
		return o;
	}

	private static JsonObject reportInsert(Backend data, Backend.Request r) {
		Member me = caller(data, r.get("mem_no"));
		Member dst = data.members.get(r.get("dst_no"));
		if (me == null || dst == null || me == dst) return Api.fail(NO_MEMBER);
		if (!reports.add(me.mem_no + ">" + dst.mem_no)) return Api.fail("You have already reported this member");
		// Report and block are one action in the app (ChatActivity's block button).
		ChatApi.block(data, me.mem_no, dst.mem_no);
		return Api.ok();
	}

	// Helpers

	/** The member making the call, marked as active now. */
	private static Member caller(Backend data, String memNo) {
		Member m = memNo == null ? null : data.members.get(memNo);
		if (m != null) m.last_contact = LocalDateTime.now().format(TIME);
		return m;
	}

	/** Active in the last ten minutes. */
	static boolean isLive(Member m) {
		try {
			return Duration.between(LocalDateTime.parse(m.last_contact, TIME), LocalDateTime.now()).toMinutes() < 10;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static JsonArray cards(Backend data, List<Member> members) {
		JsonArray list = new JsonArray();
		for (Member m : members) list.add(card(data, m));
		return list;
	}

	/** A member as the app's IntroduceUser. */
	private static JsonObject card(Backend data, Member m) {
		JsonObject o = new JsonObject();
		o.addProperty("mem_no", m.mem_no);
		o.addProperty("mem_nick", m.mem_nick);
		o.addProperty("mem_mphoto", m.mainPhoto());
		o.addProperty("mem_isphoto", m.isPhoto());
		o.addProperty("mem_age", m.age());
		o.addProperty("mem_gen", m.mem_gen);
		o.addProperty("mem_addr", (m.mem_addr1 + " " + m.mem_addr2).trim());
		o.addProperty("mem_birthdate", m.mem_birthdate);
		o.addProperty("mem_comment", m.mem_comment);
		o.addProperty("mem_lat", m.mem_lat);
		o.addProperty("mem_long", m.mem_long);
		o.addProperty("is_live", String.valueOf(isLive(m)));
		o.addProperty("last_contact", m.last_contact);
		addPf(data, m, o);
		return o;
	}

	/** The member's profile details as the texts the app shows (the member keeps positions). */
	private static void addPf(Backend data, Member m, JsonObject o) {
		m.pf.forEach((key, pos) -> {
			List<String> labels = data.pfLabels.getOrDefault(key, List.of());
			if (pos >= 0 && pos < labels.size()) o.addProperty(key, labels.get(pos));
		});
	}



	/** Great-circle distance in km. */
	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
