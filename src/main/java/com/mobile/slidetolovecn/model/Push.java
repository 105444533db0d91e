package com.mobile.slidetolovecn.model;

/**
 * A push delivered through MiPush.
 */
public class Push {
	/**
	 * Content kind, as in Chat; "4" is a video call.
	 */
	private String send_type;
	private String dst_nick;
	private String content;
	/**
	 * Only meaningful when send_type is "4", the video call.
	 */
	private String video_idx;

	public String getSend_type() {
		return send_type;
	}

	public String getDst_nick() {
		return dst_nick;
	}

	public String getContent() {
		return content;
	}

	public String getVideo_idx() {
		return video_idx;
	}
}
