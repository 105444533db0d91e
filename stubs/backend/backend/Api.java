// Replacement backend for tests and the start: the API names the app calls (field "method"), each
// answered from the backend's data. Add an endpoint with one line in the constructor and one method.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Api {
	interface Handler {
		JsonObject handle(Backend.Request r);
	}

	private final Backend data;
	private final Map<String, Handler> handlers = new HashMap<>();

	Api(Backend data) {
		this.data = data;
		handlers.put("chk.app.ver.ch", this::chkAppVer);
		handlers.put("simple.login", this::simpleLogin);
		handlers.put("simple.sign.sns", this::simpleSignSns);
		handlers.put("my.profile", this::myProfile);
		AccountApi.register(data, handlers);
		MeetingApi.register(data, handlers);
		ChatApi.register(data, handlers);
		StoreApi.register(data, handlers);
	}

	/** Called with the backend locked. */
	JsonObject answer(Backend.Request r) {
		Handler handler = handlers.get(r.get("method"));
		return handler == null ? fail("unknown method") : handler.handle(r);
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		return o;
	}

	static JsonObject fail(String errmsg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", false);
		o.addProperty("errmsg", errmsg);
		return o;
	}

	private JsonObject chkAppVer(Backend.Request r) {
		JsonObject info = new JsonObject();
		info.addProperty("upload_path", Backend.UPLOAD_PATH);
		info.addProperty("upload_kind", data.app.upload_kind);
		info.addProperty("ver", data.app.ver);
		info.addProperty("type", data.app.type);
		info.addProperty("chk_url", data.app.chk_url);
		if (data.app.app_name2 != null) info.addProperty("app_name2", data.app.app_name2);
		JsonObject o = ok();
		o.add("info", info);
		return o;
	}

	private JsonObject simpleLogin(Backend.Request r) {
		String type = r.get("login_type");
		if ("S".equals(type)) {
			Member m = data.memberBySns(r.get("sns_type"), r.get("sns_token"));
			return m == null ? fail("This SNS account is not registered") : loginReply(m);
		}
		if ("C".equals(type)) {
			Member m = data.memberById(r.get("mem_id"));
			boolean right = m != null && m.mem_pw != null && m.mem_pw.equals(r.get("mem_pw"));
			return right ? loginReply(m) : fail("ID or password is wrong");
		}
		return fail("unknown login_type");
	}

	private JsonObject simpleSignSns(Backend.Request r) {
		String token = r.get("sns_token");
		String type = r.get("sns_type");
		if (token == null || token.isEmpty() || !List.of("1", "2", "3").contains(type)) {
			return fail("sns_token and sns_type are needed");
		}
		if (data.memberBySns(type, token) != null) return fail("This SNS account is already registered");
		Member m = new Member();
		m.mem_no = data.nextMemNo();
		m.mem_nick = r.fields().getOrDefault("mem_nick", "");
		m.mem_gen = gender(r);
		m.sns.put(type, token);
		data.members.put(m.mem_no, m);
		return loginReply(m);
	}

	/** mem_gen as sent, "M" or "F"; empty when none is sent, so the first profile asks for it. */
	static String gender(Backend.Request r) {
		String gen = r.get("mem_gen");
		return "M".equals(gen) || "F".equals(gen) ? gen : "";
	}

	private JsonObject loginReply(Member m) {
		JsonObject o = ok();
		o.addProperty("mem_no", m.mem_no);
		o.addProperty("mem_gen", m.mem_gen);
		o.addProperty("mem_mobile", m.mem_mobile);
		o.addProperty("mem_nick", m.mem_nick);
		o.addProperty("yn_profile", m.yn_profile);
		o.addProperty("mem_mphoto_org", m.mainPhoto());
		return o;
	}

	private JsonObject myProfile(Backend.Request r) {
		Member m = data.members.get(r.get("mem_no"));
		if (m == null) return fail("No such member");
		JsonElement photos = Backend.GSON.toJsonTree(m.photo);
		JsonObject info = new JsonObject();
		info.addProperty("mem_no", m.mem_no);
		info.addProperty("mem_nick", m.mem_nick);
		info.addProperty("mem_gen", m.mem_gen);
		info.addProperty("mem_mphoto_org", m.mainPhoto());
		info.addProperty("mem_comment", m.mem_comment);
		info.addProperty("mem_age", m.age());
		info.addProperty("mem_addr1", m.mem_addr1);
		info.addProperty("mem_addr2", m.mem_addr2);
		info.addProperty("mem_isphoto", m.isPhoto());
		info.addProperty("gift_people_cnt", String.valueOf(m.giftPeopleCount()));
		info.addProperty("gift_cnt", String.valueOf(m.gifts.size()));
		info.addProperty("sns_token", m.sns.containsKey("1") ? "Y" : "N");
		info.addProperty("sns_token2", m.sns.containsKey("2") ? "Y" : "N");
		info.addProperty("sns_token3", m.sns.containsKey("3") ? "Y" : "N");
		info.add("photo", photos);
		JsonObject o = ok();
		o.add("info", info);
		o.add("photo", photos.deepCopy());
		return o;
	}

	/** The rows of page "page" (from 1) with "limit" rows a page. */
	static <T> List<T> page(List<T> rows, Backend.Request r) {
		int limit = Math.max(1, number(r.get("limit"), 30));
		int from = Math.min(rows.size(), Math.max(0, (number(r.get("page"), 1) - 1) * limit));
		return rows.subList(from, Math.min(rows.size(), from + limit));
	}

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
