package com.mobile.slidetolovecn.model;

/**
 * A push received over the chat socket.
 */
public class Message {
	/**
	 * Push kind, e.g. "msg.recv", "gift.recv", "gift.jls.recv", "choice.good" or
	 * "alarm.recv".
	 */
	private String type;
	/**
	 * Content kind of a "msg.recv" push, as in Chat.
	 */
	private String send_type;
	/**
	 * The sender of the push.
	 */
	private String dst_no;
	/**
	 * Nickname and photo path of the sender named by dst_no.
	 */
	private String dst_nick;
	private String dst_mphoto;
	private String content;
	/**
	 * Original message text; may hold literal \n sequences.
	 */
	private String msg_org;
	private String gift_no;
	/**
	 * Photo path; photo_w and photo_h must be numeric strings when it is set.
	 */
	private String photo;
	/**
	 * Strings, unlike Photo, which keeps width and height as Integer; parse them before use.
	 */
	private String photo_w;
	private String photo_h;
	private String safety_no;
	/**
	 * Same field name as in Push, where send_type "4" marks a video call.
	 */
	private String video_idx;
	private String call_no;
	/**
	 * Voice length in seconds; boxed, so it is null when absent.
	 */
	private Integer play_time;
	/**
	 * Voice content; its length in seconds is in play_time.
	 */
	private String voice;
	/**
	 * "0" means no link.
	 */
	private String link_type;
	/**
	 * Link targets; they matter only when link_type is not "0".
	 */
	private String link_url1;
	private String link_url2;
	/**
	 * API name of the screen an "alarm.recv" push opens.
	 */
	private String land_page;
	/**
	 * "exit" logs the member out.
	 */
	private String action_type;

	public String getType() {
		return type;
	}

	public String getSend_type() {
		return send_type;
	}

	public String getDst_no() {
		return dst_no;
	}

	public String getDst_nick() {
		return dst_nick;
	}

	public String getDst_mphoto() {
		return dst_mphoto;
	}

	public String getContent() {
		return content;
	}

	public String getMsg_org() {
		return msg_org;
	}

	public String getGift_no() {
		return gift_no;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPhoto_w() {
		return photo_w;
	}

	public String getPhoto_h() {
		return photo_h;
	}

	public String getSafety_no() {
		return safety_no;
	}

	public String getVideo_idx() {
		return video_idx;
	}

	public String getCall_no() {
		return call_no;
	}

	/**
	 * Check for null before unboxing; assigning a null Integer to an int throws
	 * NullPointerException.
	 */
	public Integer getPlay_time() {
		return play_time;
	}

	public String getVoice() {
		return voice;
	}

	public String getLink_type() {
		return link_type;
	}

	public String getLink_url1() {
		return link_url1;
	}

	public String getLink_url2() {
		return link_url2;
	}

	public String getLand_page() {
		return land_page;
	}

	public String getAction_type() {
		return action_type;
	}
}
