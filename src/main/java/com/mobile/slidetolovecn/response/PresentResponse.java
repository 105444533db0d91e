/*
 * Holds a PresentItem list plus people_cnt and gift_cnt stored as strings. All three start null,
 * and getList returns the stored list itself, so changes made to it show through this object.
 */
package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.PresentItem;

import java.util.ArrayList;

public class PresentResponse {
	private String people_cnt;
	private String gift_cnt;
	private ArrayList<PresentItem> list;

	public String getPeople_cnt() {
		return people_cnt;
	}
	public void setPeople_cnt(String people_cnt) {
		this.people_cnt = people_cnt;
	}
	public String getGift_cnt() {
		return gift_cnt;
	}
	public void setGift_cnt(String gift_cnt) {
		this.gift_cnt = gift_cnt;
	}
	public ArrayList<PresentItem> getList() {
		return list;
	}
	public void setList(ArrayList<PresentItem> list) {
		this.list = list;
	}
}
