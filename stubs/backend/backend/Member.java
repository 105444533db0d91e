// Replacement backend for tests and the start: one member as the backend keeps it; the field
// names are the API's own, so seed.json and the answers use the same keys.
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Member {
	public String mem_no;
	public String mem_id;
	public String mem_pw;
	public String mem_nick = "";
	public String mem_gen = "M";
	public String mem_mobile = "";
	public String mem_birthdate = "";
	public String mem_comment = "";
	public String mem_addr1 = "";
	public String mem_addr2 = "";
	public String yn_profile = "N";
	public int coins;
	/** update.connect.set: "Y" or "N"; the app's switch starts on. */
	public String yn_connect = "Y";
	/** update.introduce.set: "L" lock-screen introductions, "N" none; "" until the member chooses. */
	public String introduce_set = "";
	/** Last location sent (set.location), decimal strings; "" when unknown. */
	public String mem_lat = "";
	public String mem_long = "";
	/** When the member last used the meeting calls (yyyy-MM-dd HH:mm:ss); recent means live. */
	public String last_contact = "";
	/** Choices made on others: dst mem_no to "good" or "nogood", the latest last. */
	public Map<String, String> choices = new LinkedHashMap<>();
	/** Items held, counted under their item.chk name (mem_item, mem_item_view, mem_item_video). */
	public Map<String, Integer> items = new LinkedHashMap<>();
	/** Bound sign-in accounts: sns_type ("1" WeChat, "2" QQ, "3" Weibo) to sns_token. */
	public Map<String, String> sns = new LinkedHashMap<>();
	public List<Photo> photo = new ArrayList<>();
	/** Profile detail items (pf_height ... pf_sports, see AccountApi.PF) as the app's list positions. */
	public Map<String, Integer> pf = new LinkedHashMap<>();
	/** Presents received. */
	public List<Gift> gifts = new ArrayList<>();

	public static final class Photo {
		public String idx;
		public String photo_org;
		public String yn_mphoto;
		public String yn_auth;
		public String reg_date;
	}

	public static final class Gift {
		public String from_no;
		public int gift_no;
	}

	/** Path of the main photo, relative to upload_path; "" when there is none. */
	public String mainPhoto() {
		for (Photo p : photo) {
			if ("Y".equals(p.yn_mphoto)) return p.photo_org;
		}
		return "";
	}

	/** "A" when the main photo is approved, otherwise "N" (the app blurs the photo). */
	public String isPhoto() {
		for (Photo p : photo) {
			if ("Y".equals(p.yn_mphoto)) return "Y".equals(p.yn_auth) ? "A" : "N";
		}
		return "N";
	}

	/** Age in years from mem_birthdate (yyyyMMdd); "" when the birth date is unknown. */
	public String age() {
		if (mem_birthdate.length() != 8) return "";
		LocalDate birth = LocalDate.parse(mem_birthdate, DateTimeFormatter.BASIC_ISO_DATE);
		return String.valueOf(Period.between(birth, LocalDate.now()).getYears());
	}

	public int giftPeopleCount() {
		return (int) gifts.stream().map(g -> g.from_no).distinct().count();
	}
}
