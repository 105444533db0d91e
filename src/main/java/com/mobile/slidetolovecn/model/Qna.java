package com.mobile.slidetolovecn.model;

/**
 * One inquiry, read-only apart from the local open flag.
 */
public class Qna {
	private String content;
	private String reg_date;
	/**
	 * "Y" once answered.
	 */
	private String yn_reply;
	/**
	 * Only meaningful when yn_reply is "Y".
	 */
	private String reply_content;
	/**
	 * Local list state; not part of the server data.
	 */
	private boolean open;

	public String getContent() {
		return content;
	}

	public String getReg_date() {
		return reg_date;
	}

	public String getYn_reply() {
		return yn_reply;
	}

	public String getReply_content() {
		return reply_content;
	}

	/**
	 * open starts false, so every inquiry starts collapsed.
	 */
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
