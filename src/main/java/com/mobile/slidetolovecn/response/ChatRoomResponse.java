/*
 * Holds a ChatRoom list plus all_cnt and new_cnt, which are stored as strings. Callers must parse
 * the counts before using them as numbers, and every field is null until its setter runs.
 */
package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.ChatRoom;

import java.util.ArrayList;

public class ChatRoomResponse {
	private String all_cnt;
	private String new_cnt;
	private ArrayList<ChatRoom> list;
	
	public String getAll_cnt() {
		return all_cnt;
	}
	public void setAll_cnt(String all_cnt) {
		this.all_cnt = all_cnt;
	}
	public String getNew_cnt() {
		return new_cnt;
	}
	public void setNew_cnt(String new_cnt) {
		this.new_cnt = new_cnt;
	}
	public ArrayList<ChatRoom> getList() {
		return list;
	}
	public void setList(ArrayList<ChatRoom> list) {
		this.list = list;
	}
}
