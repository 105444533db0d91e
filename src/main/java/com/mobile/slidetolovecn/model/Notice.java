package com.mobile.slidetolovecn.model;

/**
 * One notice, read-only apart from the local open flag.
 */
public class Notice {
	private String title;
	private String content;
	private String reg_date;
	/**
	 * Local list state; not part of the server data.
	 */
	private boolean open;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getReg_date() {
		return reg_date;
	}

	/**
	 * open starts false, so every notice starts collapsed.
	 */
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
