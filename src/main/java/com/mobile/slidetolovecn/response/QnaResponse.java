package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.Qna;

import java.util.ArrayList;

/**
 * The member's questions and their replies.
 */
public class QnaResponse {
	/**
	 * Null when the reply has no list.
	 */
	private ArrayList<Qna> list;

	/**
	 * Check for null before iterating or calling size().
	 */
	public ArrayList<Qna> getList() {
		return list;
	}
}
