/*
 * Holds a list of Chat entries and a room_type string. Both start null, so callers must check
 * getList before iterating.
 */
package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.Chat;

import java.util.ArrayList;

public class ChatResponse {
	private String room_type;
	private ArrayList<Chat> list;

	public ArrayList<Chat> getList() {
		return list;
	}

	public void setList(ArrayList<Chat> list) {
		this.list = list;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}
}
