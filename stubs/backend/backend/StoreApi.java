// Replacement backend for tests and the start: the settings, coins and payment calls: coin log, notices, questions, billing checks
// (a paid item is given through MeetingApi.grant).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the settings, coin-log, question and payment calls registered by name in register(),
 * keeping per-member coin logs and questions, the set of credited order keys and the signed
 * UnionPay orders in static maps that reset() empties. Each payment check finds the member and
 * item, validates the order, then goes through credit(), which marks the store-prefixed key as
 * credited, grants the item via MeetingApi.grant, logs the change and answers with the member's
 * coin total. Alipay, UnionPay and WeChat orders must end with, and be longer than, the member
 * number, and a UnionPay check only succeeds after unionPaySign stored that orderId with the same
 * merId and an amount of item_price times 100. A repeated Google purchase answers ok without a
 * second credit, while a repeated OneStore or store order fails.
 */
final class StoreApi {
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String PACKAGE = "com.mobile.slidetolovecn";
	/** What the billing stand-ins put in their answers in place of a real signature or receipt. */
	private static final String GOOGLE_SIGNATURE = "standin-signature:";
	private static final String ONESTORE_RECEIPT = "standin-receipt:";

	/** A notice as list.notice answers it (seeded). */
	static final class Notice {
		String title;
		String content;
		String reg_date;
	}

	/** One coin.log row: coin_type "A" purchases, "U" uses; change_coin null when no coins moved. */
	private record LogEntry(String type, Integer change, String desc, String date) {
	}

	private record Question(String type_no, String email, String content, String photo, String date) {
	}

	// State by member number, cleared by reset().
	private static final Map<String, List<LogEntry>> coinLog = new HashMap<>();
	private static final Map<String, List<Question>> questions = new HashMap<>();
	/** Orders, purchases and transactions already credited, one key per store ("wechat:<order>"). */
	private static final Set<String> credited = new HashSet<>();
	/** UnionPay orders the backend signed (unionPaySign): orderId to [merId, txnAmt]. */
	private static final Map<String, String[]> unionPayOrders = new HashMap<>();

	static void reset() {
		coinLog.clear();
		questions.clear();
		credited.clear();
		unionPayOrders.clear();
	}

	/**
	 * Appends a coin change to the member's coin.log: a positive change is listed with the
	 * purchases, a negative one with the uses. Every call that changes Member.coins calls this.
	 */
	static void log(Backend data, String memNo, int change, String desc) {
		if (data.members.containsKey(memNo)) record(memNo, change > 0 ? "A" : "U", change, desc);
	}

	private static void record(String memNo, String type, Integer change, String desc) {
		coinLog.computeIfAbsent(memNo, k -> new ArrayList<>()).add(new LogEntry(type, change, desc, now()));
	}

	private static String now() {
		return LocalDateTime.now().format(DATE);
	}

	static void register(Backend data, Map<String, Api.Handler> handlers) {
		handlers.put("coin.log", r -> coinLog(data, r));
		handlers.put("list.notice", r -> listNotice(data, r));
		handlers.put("get.qna", r -> getQna(data, r));
		handlers.put("set.qna", r -> setQna(data, r));
		handlers.put("update.connect.set", r -> updateConnectSet(data, r));
		handlers.put("aliPayBillingCheck", r -> aliPayBillingCheck(data, r));
		handlers.put("unionPaySign", r -> unionPaySign(r));
		handlers.put("unionPayBillingCheck", r -> unionPayBillingCheck(data, r));
		handlers.put("wechatBillingCheck", r -> wechatBillingCheck(data, r));
		handlers.put("inapp.pay.verify", r -> inappPayVerify(data, r));
		handlers.put("tstore.inapp.pay.verify", r -> tstoreInappPayVerify(data, r));
		handlers.put("upload.log", r -> uploadLog(data, r));
	}

	// Items

	private static MeetingApi.Item item(Backend data, String itemNo) {
		for (MeetingApi.Item item : data.items) {
			if (item.item_no.equals(itemNo)) return item;
		}
		return null;
	}

	private static MeetingApi.Item itemByPayCode(Backend data, String payCode) {
		for (MeetingApi.Item item : data.items) {
			if (item.pay_code.equals(payCode)) return item;
		}
		return null;
	}

	/** Gives the member what a paid order bought: coins (with the bonus) or the item's count. */
	private static JsonObject credit(Backend data, Member m, MeetingApi.Item item, String order) {
		credited.add(order);
		int count = MeetingApi.grant(m, item);
		if ("mem_coin".equals(item.kind)) {
			log(data, m.mem_no, count, item.item_name);
		} else {
			record(m.mem_no, "A", null, item.item_name);
		}
		JsonObject o = Api.ok();
		o.addProperty("mem_coin", String.valueOf(m.coins));
		return o;
	}

	// Coin log, notices, questions, settings

	private static JsonObject coinLog(Backend data, Backend.Request r) {
		String memNo = r.get("mem_no");
		if (!data.members.containsKey(memNo)) return Api.fail("No such member");
		List<LogEntry> rows = new ArrayList<>();
		for (LogEntry e : coinLog.getOrDefault(memNo, List.of())) {
			if (e.type().equals(r.get("coin_type"))) rows.add(0, e);
		}
		JsonArray list = new JsonArray();
		for (LogEntry e : Api.page(rows, r)) {
			JsonObject o = new JsonObject();
			o.addProperty("reg_date", e.date());
			o.addProperty("desc_detail", e.desc());
			if (e.change() != null) o.addProperty("change_coin", (e.change() > 0 ? "+" : "") + e.change());
			list.add(o);
		}
		JsonObject o = Api.ok();
		o.add("list", list);
		return o;
	}

	private static JsonObject listNotice(Backend data, Backend.Request r) {
		JsonArray list = new JsonArray();
		for (Notice n : Api.page(data.notices, r)) list.add(Backend.GSON.toJsonTree(n));
		JsonObject o = Api.ok();
		o.add("list", list);
		return o;
	}



	private static JsonObject getQna(Backend data, Backend.Request r) {
		String memNo = r.get("mem_no");
		if (!data.members.containsKey(memNo)) return Api.fail("No such member");
		JsonArray list = new JsonArray();
		List<Question> asked = questions.getOrDefault(memNo, List.of());
		for (int i = asked.size() - 1; i >= 0; i--) {
			Question q = asked.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("content", q.content());
			o.addProperty("reg_date", q.date());
			o.addProperty("yn_reply", "N");
			o.addProperty("reply_content", "");
			if (q.photo() != null) o.addProperty("photo_org", q.photo());
			list.add(o);
		}
		JsonObject o = Api.ok();
		o.add("list", list);
		return o;
	}

	private static JsonObject setQna(Backend data, Backend.Request r) {
		String memNo = r.get("mem_no");
		if (!data.members.containsKey(memNo)) return Api.fail("No such member");
		String content = r.fields().getOrDefault("content", "").trim();
		if (content.isEmpty()) return Api.fail("Please write your question");
		int type = Api.number(r.get("type_no"), 0);
		if (type < 1 || type > 5) return Api.fail("Unknown question type");
		List<Question> list = questions.computeIfAbsent(memNo, k -> new ArrayList<>());
		String photo = null;
		Backend.Part part = r.parts().get("upload_file[1]");
		if (part != null) {
			photo = "qna/" + memNo + "_" + (list.size() + 1) + ".jpg";
			data.files.put(photo, part.data());
		}
		list.add(new Question(String.valueOf(type), r.fields().getOrDefault("mem_email", ""), content, photo, now()));
		return Api.ok();
	}

	private static JsonObject updateConnectSet(Backend data, Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		if (m == null) return Api.fail("No such member");
		String yn = r.get("yn_connect");
		if (!"Y".equals(yn) && !"N".equals(yn)) return Api.fail("yn_connect must be Y or N");
		m.yn_connect = yn;
		return Api.ok();
	}

	// Store payments (StoreSelectActivity): the order ids are the payment time and the member number.

	private static JsonObject aliPayBillingCheck(Backend data, Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		MeetingApi.Item item = item(data, r.get("item_no"));
		if (m == null || item == null) return Api.fail("No such member or item");
		Map<String, String> sign = new LinkedHashMap<>();
		for (String pair : r.fields().getOrDefault("signData", "").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) sign.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		String order = sign.getOrDefault("order_id", "");
		if (!"paid".equals(sign.get("status")) || !"1".equals(sign.get("store"))) return Api.fail("The payment was not made");
		if (!item.item_price.equals(sign.get("amount"))) return Api.fail("The amount paid does not match the item");
		return creditOrder(data, m, item, "alipay:" + order, order);
	}

	private static JsonObject unionPaySign(Backend.Request r) {
		String order = r.get("orderId");
		if (order == null || order.isEmpty() || Api.number(r.get("txnAmt"), 0) <= 0) return Api.fail("orderId and txnAmt are needed");
		unionPayOrders.put(order, new String[] { r.get("merId"), r.get("txnAmt") });
		JsonObject o = Api.ok();
		o.addProperty("tn", order);
		return o;
	}

	private static JsonObject unionPayBillingCheck(Backend data, Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		MeetingApi.Item item = item(data, r.get("item_no"));
		if (m == null || item == null) return Api.fail("No such member or item");
		String order = r.fields().getOrDefault("orderId", "");
		String[] signed = unionPayOrders.get(order);
		if (signed == null || !String.valueOf(signed[0]).equals(r.get("merId"))) return Api.fail("Unknown order");
		if (Api.number(signed[1], 0) != Api.number(item.item_price, 0) * 100) return Api.fail("The amount paid does not match the item");
		return creditOrder(data, m, item, "unionpay:" + order, order);
	}

	private static JsonObject wechatBillingCheck(Backend data, Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		MeetingApi.Item item = item(data, r.get("item_no"));
		if (m == null || item == null) return Api.fail("No such member or item");
		String order = r.fields().getOrDefault("out_trade_no", "");
		return creditOrder(data, m, item, "wechat:" + order, order);
	}

	private static JsonObject creditOrder(Backend data, Member m, MeetingApi.Item item, String key, String order) {
		if (!order.endsWith(m.mem_no) || order.length() <= m.mem_no.length()) return Api.fail("Unknown order");
		if (credited.contains(key)) return Api.fail("This order was already credited");
		return credit(data, m, item, key);
	}

	// In-app billing (HandaIabActivity): the member comes in the parameters the app added (mem_no).

	private static JsonObject inappPayVerify(Backend data, Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		if (m == null) return Api.fail("No such member");
		JsonObject purchase;
		try {
			purchase = JsonParser.parseString(r.fields().getOrDefault("signed_data", "")).getAsJsonObject();
		} catch (RuntimeException e) {
			return Api.fail("The purchase data cannot be read");
		}
		String order = purchase.has("orderId") ? purchase.get("orderId").getAsString() : "";
		String sku = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
		boolean purchased = purchase.has("purchaseState") && purchase.get("purchaseState").getAsInt() == 0;
		if (order.isEmpty() || !purchased || !PACKAGE.equals(purchase.has("packageName") ? purchase.get("packageName").getAsString() : "")
				|| !(GOOGLE_SIGNATURE + order).equals(r.get("signature"))) {
			return Api.fail("The purchase could not be verified");
		}
		MeetingApi.Item item = itemByPayCode(data, sku);
		if (item == null) return Api.fail("No such item");
		// A purchase sent again (yn_retry=Y) after the first answer was lost is accepted once more, not credited twice.
		if (credited.contains("google:" + order)) return Api.ok();
		return credit(data, m, item, "google:" + order);
	}

	private static JsonObject tstoreInappPayVerify(Backend data, Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		if (m == null) return Api.fail("No such member");
		String appId = r.fields().getOrDefault("appid", "");
		String txid = r.fields().getOrDefault("txid", "");
		// The receipt names the app, the product and the transaction: "<app>:<product>:<txid>".
		String[] receipt = r.fields().getOrDefault("signdata", "").split(":");
		if (txid.isEmpty() || receipt.length != 4 || !(receipt[0] + ":").equals(ONESTORE_RECEIPT)
				|| !receipt[1].equals(appId) || !receipt[3].equals(txid)) {
			return Api.fail("The purchase could not be verified");
		}
		MeetingApi.Item item = itemByPayCode(data, receipt[2]);
		if (item == null) return Api.fail("No such item");
		if (credited.contains("onestore:" + txid)) return Api.fail("This purchase was already credited");
		return credit(data, m, item, "onestore:" + txid);
	}

	/** Keeps an uploaded billing log as upload/iab_log/<file name>/<n>. */
	private static JsonObject uploadLog(Backend data, Backend.Request r) {
		Backend.Part part = r.parts().get("upload_file[1]");
		if (part == null || part.data().length == 0) return Api.fail("No log file");
		int n = 1;
		while (data.files.containsKey("iab_log/" + part.filename() + "/" + n)) n++;
		data.files.put("iab_log/" + part.filename() + "/" + n, part.data());
		return Api.ok();
	}
}
