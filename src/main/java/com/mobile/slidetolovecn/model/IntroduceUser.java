package com.mobile.slidetolovecn.model;

import java.io.Serializable;

/**
 * Serializable, since a user is passed between screens as an Intent extra and kept
 * in UserList.
 */
public class IntroduceUser implements Serializable {
	/**
	 * Member number as the server sends it, kept as a string; compare it with equals.
	 */
	private String mem_no;
	private String mem_nick;
	/**
	 * Path relative to the image server.
	 */
	private String mem_mphoto;
	/**
	 * "A" shows the photo plainly; any other value blurs it.
	 */
	private String mem_isphoto;
	/**
	 * Age as text. After a profile save, the server returns the new value in SetProfileResponse in
	 * the same form.
	 */
	private String mem_age;
	private String mem_gen;
	/**
	 * Area as display text.
	 */
	private String mem_addr;
	private String mem_birthdate;
	private String mem_comment;
	/**
	 * Coordinates as decimal strings; either may be null or empty.
	 */
	private String mem_lat;
	private String mem_long;
	/**
	 * "true" while the member is online.
	 */
	private String is_live;
	private String last_contact;
	/**
	 * The profile items are strings here. ProfileDetail holds the same pf_ names as boxed option
	 * indexes, so values do not carry over between the two without conversion.
	 */
	private String pf_height;
	private String pf_body;
	private String pf_btype;
	private String pf_zodiac;
	private String pf_income;
	private String pf_property;
	private String pf_car;
	private String pf_job;
	private String pf_jobtype;
	private String pf_academic;
	private String pf_relationship;
	private String pf_idealtype;
	private String pf_charm;
	private String pf_food;
	private String pf_movie;
	private String pf_music;
	private String pf_sports;
	/**
	 * Copied from the list response; true keeps the photo hidden until an item is
	 * bought.
	 */
	private boolean need_item;
	/**
	 * Local state: true once the user has been shown on the deck.
	 */
	private boolean isChecked;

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

	public String getMem_age() {
		return mem_age;
	}

	public void setMem_age(String mem_age) {
		this.mem_age = mem_age;
	}

	public void setMem_gen(String mem_gen) {
		this.mem_gen = mem_gen;
	}

	public String getMem_addr() {
		return mem_addr;
	}

	public void setMem_addr(String mem_addr) {
		this.mem_addr = mem_addr;
	}

	public String getMem_birthdate() {
		return mem_birthdate;
	}

	public String getMem_comment() {
		return mem_comment;
	}

	public String getMem_lat() {
		return mem_lat;
	}

	public String getMem_long() {
		return mem_long;
	}

	public String getIs_live() {
		return is_live;
	}

	public String getLast_contact() {
		return last_contact;
	}

	public String getPf_height() {
		return pf_height;
	}

	public String getPf_body() {
		return pf_body;
	}

	public String getPf_btype() {
		return pf_btype;
	}

	public String getPf_zodiac() {
		return pf_zodiac;
	}

	public String getPf_income() {
		return pf_income;
	}

	public String getPf_property() {
		return pf_property;
	}

	public String getPf_car() {
		return pf_car;
	}

	public String getPf_job() {
		return pf_job;
	}

	public String getPf_jobtype() {
		return pf_jobtype;
	}

	public String getPf_academic() {
		return pf_academic;
	}

	public String getPf_relationship() {
		return pf_relationship;
	}

	public String getPf_idealtype() {
		return pf_idealtype;
	}

	public String getPf_charm() {
		return pf_charm;
	}

	public String getPf_food() {
		return pf_food;
	}

	public String getPf_movie() {
		return pf_movie;
	}

	public String getPf_music() {
		return pf_music;
	}

	public String getPf_sports() {
		return pf_sports;
	}

	/**
	 * Comes from the server reply; isChecked, by contrast, changes only on the device.
	 */
	public boolean isNeed_item() {
		return need_item;
	}

	public void setNeed_item(boolean need_item) {
		this.need_item = need_item;
	}

	/**
	 * Starts false, since a boolean field defaults to false, so a new user counts as not yet
	 * shown.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
