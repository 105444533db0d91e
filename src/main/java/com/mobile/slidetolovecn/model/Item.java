/*
 * A sellable item held as read-only strings: number, name, price, use count, bonus count and pay
 * code, each reachable only through a getter.
 */
package com.mobile.slidetolovecn.model;

public class Item {
	private String item_no;
	private String item_name;
	/**
	 * Numeric string; callers parse it with Integer.valueOf.
	 */
	private String item_price;
	private String use_count;
	/**
	 * "0" means no bonus.
	 */
	private String bonus_count;
	private String pay_code;

	public String getItem_no() {
		return item_no;
	}

	public String getItem_name() {
		return item_name;
	}

	/**
	 * Hands back the raw text; any failure to parse it falls to the caller.
	 */
	public String getItem_price() {
		return item_price;
	}

	public String getUse_count() {
		return use_count;
	}

	public String getBonus_count() {
		return bonus_count;
	}

	public String getPay_code() {
		return pay_code;
	}
}
