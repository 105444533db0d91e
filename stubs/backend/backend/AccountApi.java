// Replacement backend for tests and the start: the account calls: sign-up, auth codes, recovery, profile, account settings.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class AccountApi {
	/** The detail items of set.profile and get.detail.profile, in the app's order. */
	static final List<String> PF = List.of("pf_height", "pf_body", "pf_btype", "pf_zodiac", "pf_income", "pf_property",
			"pf_car", "pf_job", "pf_jobtype", "pf_academic", "pf_relationship", "pf_idealtype", "pf_charm", "pf_food",
			"pf_movie", "pf_music", "pf_sports");

	private static final Random RANDOM = new Random();

	// State, cleared by reset(): codes sent (auth_type + ":" + mobile -> code), numbers confirmed
	// (same key), and the last SMS sent to each number.
	static final Map<String, String> codes = new HashMap<>();
	static final Set<String> confirmed = new HashSet<>();
	static final Map<String, String> sms = new HashMap<>();

	static void reset() {
		codes.clear();
		confirmed.clear();
		sms.clear();
	}

	static void register(Backend data, Map<String, Api.Handler> handlers) {
		handlers.put("send.auth.mobile", r -> {
			String mobile = mobile(r);
			String type = r.get("auth_type");
			if (mobile.length() < 11) return Api.fail("Enter a valid phone number");
			Member owner = memberByMobile(data, mobile);
			if ("find_idpw2".equals(type)) {
				if (owner == null) return Api.fail("No member has this phone number");
			} else if ("sign".equals(type) || "conf".equals(type)) {
				if (owner != null) return Api.fail("This phone number is already registered");
			} else {
				return Api.fail("unknown auth_type");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			codes.put(type + ":" + mobile, code);
			confirmed.remove(type + ":" + mobile);
			// SMSReceiver reads the code between the parentheses.
			sms.put(mobile, "Your verification code is (" + code + "). It is valid for 3 minutes.");
			return Api.ok();
		});
		handlers.put("sign.auth.mobile.confirm", r -> {
			String key = r.get("auth_type") + ":" + mobile(r);
			if (!checkCode(key, r.get("rand_num"))) return Api.fail("The verification code is wrong");
			confirmed.add(key);
			// A logged-in member confirming a new number (PhoneAuthDialog) takes it as theirs.
			Member m = r.get("mem_no") == null ? null : data.members.get(r.get("mem_no"));
			if (m != null && "conf".equals(r.get("auth_type"))) m.mem_mobile = mobile(r);
			return Api.ok();
		});
		handlers.put("simple.sign.ch", r -> {
			String id = r.fields().getOrDefault("mem_id", "").trim();
			String pw = r.fields().getOrDefault("mem_pw", "");
			String mobile = mobile(r);
			if (id.isEmpty()) return Api.fail("Enter an ID");
			if (pw.length() < 4) return Api.fail("The password needs at least 4 characters");
			if (data.memberById(id) != null) return Api.fail("This ID is already in use");
			if (memberByMobile(data, mobile) != null) return Api.fail("This phone number is already registered");
			if ("1".equals(r.get("chk_auth")) && !confirmed.remove("sign:" + mobile)) {
				return Api.fail("The phone number is not verified");
			}
			Member m = new Member();
			m.mem_no = data.nextMemNo();
			m.mem_id = id;
			m.mem_pw = pw;
			m.mem_mobile = mobile;
			m.mem_gen = Api.gender(r);
			data.members.put(m.mem_no, m);
			JsonObject o = Api.ok();
			o.addProperty("mem_no", m.mem_no);
			o.addProperty("mem_gen", m.mem_gen);
			o.addProperty("mem_mobile", m.mem_mobile);
			o.addProperty("mem_nick", m.mem_nick);
			o.addProperty("yn_profile", m.yn_profile);
			return o;
		});
		handlers.put("find.idpw.auth.mobile.confirm", r -> {
			Member m = memberByMobile(data, mobile(r));
			if (m == null || m.mem_id == null) return Api.fail("No member has this phone number");
			JsonObject o = Api.ok();
			o.addProperty("mem_id", m.mem_id);
			return o;
		});
		handlers.put("find.idpw2.auth.mobile.confirm", r -> {
			Member m = data.memberById(r.get("mem_id"));
			if (m == null || !m.mem_mobile.equals(mobile(r))) return Api.fail("The ID and the phone number do not match");
			if (!checkCode("find_idpw2:" + mobile(r), r.get("rand_num"))) return Api.fail("The verification code is wrong");
			JsonObject o = Api.ok();
			o.addProperty("mem_no", m.mem_no);
			return o;
		});
		handlers.put("myhome.set.idpw", r -> {
			Member m = data.members.get(r.get("mem_no"));
			String pw = r.fields().getOrDefault("passwd1", "");
			if (m == null) return Api.fail("No such member");
			if (!pw.equals(r.get("passwd2"))) return Api.fail("The passwords do not match");
			if (pw.length() < 4) return Api.fail("The password needs at least 4 characters");
			m.mem_pw = pw;
			return Api.ok();
		});
		handlers.put("update.sns", r -> {
			Member m = data.members.get(r.get("mem_no"));
			String type = r.get("sns_type");
			String token = r.get("sns_token");
			if (m == null) return Api.fail("No such member");
			if (token == null || token.isEmpty() || !List.of("1", "2", "3").contains(type)) {
				return Api.fail("sns_token and sns_type are needed");
			}
			Member owner = data.memberBySns(type, token);
			if (owner != null && owner != m) return Api.fail("This SNS account belongs to another member");
			m.sns.put(type, token);
			return Api.ok();
		});
		handlers.put("member.exit", r -> {
			Member m = data.members.get(r.get("mem_no"));
			if (m == null) return Api.fail("No such member");
			if (m.mem_pw != null && !m.mem_pw.equals(r.get("passwd"))) return Api.fail("The password is wrong");
			data.members.remove(m.mem_no);
			return Api.ok();
		});
		handlers.put("get.detail.profile", r -> {
			Member m = data.members.get(r.get("mem_no"));
			if (m == null) return Api.fail("No such member");
			int[] area = areaCodes(data, m.mem_addr1, m.mem_addr2);
			JsonObject info = new JsonObject();
			info.addProperty("mem_id", m.mem_id == null ? "" : m.mem_id);
			info.addProperty("mem_mobile", m.mem_mobile);
			info.addProperty("mem_nick", m.mem_nick);
			info.addProperty("mem_comment", m.mem_comment);
			info.addProperty("mem_birthdate", m.mem_birthdate);
			info.addProperty("mem_addr1", area[0] == 0 ? "" : String.valueOf(area[0]));
			info.addProperty("mem_addr2", area[1] == 0 ? "null" : String.valueOf(area[1]));
			for (String pf : PF) info.addProperty(pf, m.pf.getOrDefault(pf, 0));
			JsonObject o = Api.ok();
			o.add("info", info);
			return o;
		});
		handlers.put("set.profile", r -> {
			Member m = data.members.get(r.get("mem_no"));
			if (m == null) return Api.fail("No such member");
			String nick = r.fields().getOrDefault("mem_nick", "").trim();
			String birth = r.fields().getOrDefault("mem_birthdate", "");
			if (nick.isEmpty()) return Api.fail("Enter a nickname");
			int age;
			try {
				age = Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
			} catch (DateTimeParseException e) {
				return Api.fail("Enter the birthday");
			}
			if (age < 18) return Api.fail("Members must be 18 or older");
			String province = area(data, r.get("mem_lcode1"), null);
			if (province == null) return Api.fail("Choose an area");
			m.mem_nick = nick;
			m.mem_comment = r.fields().getOrDefault("mem_comment", "").trim();
			m.mem_birthdate = birth;
			m.mem_addr1 = province;
			String sub = area(data, r.get("mem_lcode1"), r.get("mem_lcode2"));
			m.mem_addr2 = sub == null ? "" : sub;
			if ("M".equals(r.get("mem_gen")) || "F".equals(r.get("mem_gen"))) m.mem_gen = r.get("mem_gen");
			for (String pf : PF) {
				String value = r.get(pf);
				if (value != null && value.matches("\\d+")) m.pf.put(pf, Integer.valueOf(value));
			}
			if (!m.mainPhoto().isEmpty()) m.yn_profile = "Y";
			JsonObject o = Api.ok();
			o.addProperty("mem_age", m.age());
			return o;
		});
	}

	/** The phone number of a request without the dashes some screens type. */
	private static String mobile(Backend.Request r) {
		return r.fields().getOrDefault("mem_mobile", "").replace("-", "");
	}

	private static Member memberByMobile(Backend data, String mobile) {
		if (mobile.isEmpty()) return null;
		for (Member m : data.members.values()) {
			if (mobile.equals(m.mem_mobile)) return m;
		}
		return null;
	}

	/** A code is good once: the right one is used up. */
	private static boolean checkCode(String key, String code) {
		if (code == null || !code.equals(codes.get(key))) return false;
		codes.remove(key);
		return true;
	}

	/**
	 * The province (lcode2 null) or the area named by 1-based codes in Backend.areas (the app's
	 * assets/china.db); null when there is none. Members keep the names.
	 */
	static String area(Backend data, String lcode1, String lcode2) {
		try {
			List<String> province = data.areas.get(Integer.parseInt(lcode1) - 1);
			if (lcode2 == null) return province.get(0);
			int j = Integer.parseInt(lcode2);
			return j >= 1 ? province.get(j) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The codes of a province and area name; 0 where a name is not in the table. */
	private static int[] areaCodes(Backend data, String addr1, String addr2) {
		for (int i = 0; i < data.areas.size(); i++) {
			List<String> province = data.areas.get(i);
			if (province.get(0).equals(addr1)) {
				for (int j = 1; j < province.size(); j++) {
					if (province.get(j).equals(addr2)) return new int[] {i + 1, j};
				}
				return new int[] {i + 1, 0};
			}
		}
		return new int[] {0, 0};
	}
}
