package com.mobile.slidetolovecn.model;

/**
 * One history entry; read-only, with no setters.
 */
public class Payment {
	private String reg_date;
	private String desc_detail;
	/**
	 * Null when the entry has no coin change.
	 */
	private String change_coin;

	public String getReg_date() {
		return reg_date;
	}

	public String getDesc_detail() {
		return desc_detail;
	}

	public String getChange_coin() {
		return change_coin;
	}
}
