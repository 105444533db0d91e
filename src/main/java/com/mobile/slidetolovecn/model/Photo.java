package com.mobile.slidetolovecn.model;

import java.io.Serializable;

/**
 * Serializable, since User keeps a list of these.
 */
public class Photo implements Serializable {
	/**
	 * These public fields are filled directly from the profile JSON; photo holds
	 * the photo_org path and yn_mphoto/yn_auth are "Y" or "N".
	 */
	public String idx;
	public String photo;
	public String yn_mphoto;
	public String yn_auth;
	public String reg_date;
	/**
	 * Used in chat messages, where Gson fills these three.
	 */
	private String photo_org;
	/**
	 * Boxed, so width and height are null when absent.
	 */
	private Integer photo_w;
	private Integer photo_h;

	/**
	 * For profile photos, the path is in the public photo field, not here.
	 */
	public String getPhoto_org() {
		return photo_org;
	}

	public void setPhoto_org(String photo_org) {
		this.photo_org = photo_org;
	}

	/**
	 * Returns null when absent; unboxing that into an int throws NullPointerException.
	 */
	public Integer getPhoto_w() {
		return photo_w;
	}

	public void setPhoto_w(Integer photo_w) {
		this.photo_w = photo_w;
	}

	/**
	 * Same null rule as getPhoto_w.
	 */
	public Integer getPhoto_h() {
		return photo_h;
	}

	public void setPhoto_h(Integer photo_h) {
		this.photo_h = photo_h;
	}
}
