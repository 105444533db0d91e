package com.mobile.slidetolovecn.model;

import java.io.Serializable;

/**
 * Serializable, since a room is passed between screens as an Intent extra.
 */
public class ChatRoom implements Serializable {
	/**
	 * Number of the other member; it identifies the room both in the list and for msg.delete.
	 */
	private String mem_no;
	private String mem_nick;
	private String mem_mphoto;
	/**
	 * "A" shows the photo plainly; any other value blurs it.
	 */
	private String mem_isphoto;
	private String last_msg;
	/**
	 * Text in "yyyy-MM-dd HH:mm:ss", so comparing strings orders rooms by time.
	 */
	private String last_date;
	/**
	 * Count of unread messages, despite the is-prefix of its getter; above 0 shows
	 * the new badge.
	 */
	private int new_msg;
	/**
	 * Local list state; not part of the server data.
	 */
	private boolean editMode;

	public String getMem_no() {
		return mem_no;
	}

	public void setMem_no(String mem_no) {
		this.mem_no = mem_no;
	}

	public String getMem_nick() {
		return mem_nick;
	}

	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}

	public String getMem_mphoto() {
		return mem_mphoto;
	}

	public void setMem_mphoto(String mem_mphoto) {
		this.mem_mphoto = mem_mphoto;
	}

	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public String getLast_msg() {
		return last_msg;
	}

	public void setLast_msg(String last_msg) {
		this.last_msg = last_msg;
	}

	public String getLast_date() {
		return last_date;
	}

	public void setLast_date(String last_date) {
		this.last_date = last_date;
	}

	/**
	 * There is no setter: only JSON parsing fills it, so clearing the badge means building a copy
	 * without it, as ChatListFragment.readCopy does.
	 */
	public int isNewMsg() {
		return new_msg;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
}
