/*
 * Carries an Item list together with coin_cnt, chat_day and pay_code strings and a default_check
 * Integer. Every field starts null, and each getter returns the stored object as it is, including
 * the list reference itself.
 */
package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.Item;

import java.util.ArrayList;

public class ItemResponse {
	private String coin_cnt;
	private String chat_day;
	private String pay_code;	
	private ArrayList<Item> list;
	/**
	 * Boxed, so it is null when never set. Unboxing it, for example in a comparison with an int,
	 * throws NullPointerException then.
	 */
	private Integer default_check;
	
	public String getCoin_cnt() {
		return coin_cnt;
	}

	public void setCoin_cnt(String coin_cnt) {
		this.coin_cnt = coin_cnt;
	}

	public String getChat_day() {
		return chat_day;
	}

	public void setChat_day(String chat_day) {
		this.chat_day = chat_day;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public ArrayList<Item> getList() {
		return list;
	}

	public void setList(ArrayList<Item> list) {
		this.list = list;
	}

	public Integer getDefault_check() {
		return default_check;
	}

	public void setDefault_check(Integer default_check) {
		this.default_check = default_check;
	}
	
	
}
