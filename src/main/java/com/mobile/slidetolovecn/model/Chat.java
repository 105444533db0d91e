package com.mobile.slidetolovecn.model;

/**
 * One message in a room. Codes and numbers are kept as the server's text, so they are compared as
 * strings.
 */
public class Chat {
	private String content;
	/**
	 * Callers compare the first 11 characters to group messages by day, so a value
	 * must be at least that long.
	 */
	private String reg_date;
	/**
	 * Direction, as in type.ChatType: "1" sent by this member, "2" received.
	 */
	private String msg_type;
	/**
	 * Content kind, as in type.ChatType ("1" to "6"); pushes also use "7" for a
	 * service message with optional photo and link.
	 */
	private String send_type;
	/**
	 * Present number as a string; may arrive as "null".
	 */
	private String gift_no;
	/**
	 * Set only for photo messages; reads photo_org, photo_w and photo_h.
	 */
	private Photo photo;
	private String safety_no;
	private String video_idx;
	private String call_no;
	/**
	 * Voice length in seconds; boxed, so it is null when absent.
	 */
	private Integer play_time;
	/**
	 * Voice file path relative to the image server.
	 */
	private String voice;
	private String link_type;
	private String link_url1;
	private String link_url2;
	private String own_nick;
	private String dst_nick;
	/**
	 * Photo and photo status of the other member, filled on the device from the room.
	 */
	private String mphoto;
	private String mem_isphoto;
	/**
	 * Local playback state; not part of the server data.
	 */
	private boolean playing;
	/**
	 * Seconds left while playing; reset to play_time when playback stops. Boxed,
	 * so it is null until set.
	 */
	private Integer playingTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getSend_type() {
		return send_type;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	/**
	 * Integer.parseInt on the text "null" throws NumberFormatException, so a caller must check for
	 * both null and "null" before parsing.
	 */
	public String getGift_no() {
		return gift_no;
	}

	public void setGift_no(String gift_no) {
		this.gift_no = gift_no;
	}

	public Photo getPhoto() {
		return photo;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	public String getSafety_no() {
		return safety_no;
	}

	public void setSafety_no(String safety_no) {
		this.safety_no = safety_no;
	}

	public void setVideo_idx(String video_idx) {
		this.video_idx = video_idx;
	}

	public void setCall_no(String call_no) {
		this.call_no = call_no;
	}

	/**
	 * Unboxing a null play_time into an int throws NullPointerException, so check it first.
	 */
	public Integer getPlay_time() {
		return play_time;
	}

	public void setPlay_time(Integer play_time) {
		this.play_time = play_time;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public void setLink_url1(String link_url1) {
		this.link_url1 = link_url1;
	}

	public void setLink_url2(String link_url2) {
		this.link_url2 = link_url2;
	}

	public void setOwn_nick(String own_nick) {
		this.own_nick = own_nick;
	}

	public String getDst_nick() {
		return dst_nick;
	}

	public void setDst_nick(String dst_nick) {
		this.dst_nick = dst_nick;
	}

	public String getMphoto() {
		return mphoto;
	}

	public void setMphoto(String mphoto) {
		this.mphoto = mphoto;
	}

	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public boolean getPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * Null until playback sets it; arithmetic on it without a check throws.
	 */
	public Integer getPlayingTime() {
		return playingTime;
	}

	public void setPlayingTime(Integer playingTime) {
		this.playingTime = playingTime;
	}
}
