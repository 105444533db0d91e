package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.Notice;

import java.util.ArrayList;

/**
 * Page of notices.
 */
public class NoticeResponse {
	/**
	 * Null when the reply has no list.
	 */
	private ArrayList<Notice> list;

	/**
	 * Check for null before iterating or calling size().
	 */
	public ArrayList<Notice> getList() {
		return list;
	}
}
