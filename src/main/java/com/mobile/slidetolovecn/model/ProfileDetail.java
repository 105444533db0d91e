/*
 * Read-only carrier for one member's profile as the server sends it: identity and contact strings,
 * a free-text comment, the birth date, two area indexes and seventeen option indexes. It has no
 * constructor logic and no setters, so every value arrives from outside, from a mapper that writes
 * the fields directly, and each getter returns its field unchanged.
 */
package com.mobile.slidetolovecn.model;

import java.io.Serializable;

/**
 * Serializable, since ProfileDetailResponse is.
 */
public class ProfileDetail implements Serializable {
	private String mem_id;
	private String mem_mobile;
	private String mem_nick;
	private String mem_comment;
	/**
	 * yyyyMMdd.
	 */
	private String mem_birthdate;
	/**
	 * Area indexes as strings; mem_addr2 may be "null".
	 */
	private String mem_addr1;
	/**
	 * Compare this value's text with "null" as well as testing for a null reference before
	 * treating it as an area index.
	 */
	private String mem_addr2;
	/**
	 * Option indexes; boxed, so an unset item is null.
	 */
	private Integer pf_height;
	private Integer pf_body;
	private Integer pf_btype;
	private Integer pf_zodiac;
	private Integer pf_income;
	private Integer pf_property;
	private Integer pf_car;
	private Integer pf_job;
	private Integer pf_jobtype;
	private Integer pf_academic;
	private Integer pf_relationship;
	private Integer pf_idealtype;
	private Integer pf_charm;
	private Integer pf_food;
	private Integer pf_movie;
	private Integer pf_music;
	private Integer pf_sports;

	public String getMem_id() {
		return mem_id;
	}

	public String getMem_mobile() {
		return mem_mobile;
	}

	public String getMem_nick() {
		return mem_nick;
	}

	public String getMem_comment() {
		return mem_comment;
	}

	/**
	 * Returned as stored; no parsing or date checks happen here.
	 */
	public String getMem_birthdate() {
		return mem_birthdate;
	}

	public String getMem_addr1() {
		return mem_addr1;
	}

	public String getMem_addr2() {
		return mem_addr2;
	}

	/**
	 * Unboxing a null result into an int throws NullPointerException, so callers must test for
	 * null before using any pf_ value.
	 */
	public Integer getPf_height() {
		return pf_height;
	}

	public Integer getPf_body() {
		return pf_body;
	}

	public Integer getPf_btype() {
		return pf_btype;
	}

	public Integer getPf_zodiac() {
		return pf_zodiac;
	}

	public Integer getPf_income() {
		return pf_income;
	}

	public Integer getPf_property() {
		return pf_property;
	}

	public Integer getPf_car() {
		return pf_car;
	}

	public Integer getPf_job() {
		return pf_job;
	}

	public Integer getPf_jobtype() {
		return pf_jobtype;
	}

	public Integer getPf_academic() {
		return pf_academic;
	}

	public Integer getPf_relationship() {
		return pf_relationship;
	}

	public Integer getPf_idealtype() {
		return pf_idealtype;
	}

	public Integer getPf_charm() {
		return pf_charm;
	}

	public Integer getPf_food() {
		return pf_food;
	}

	public Integer getPf_movie() {
		return pf_movie;
	}

	public Integer getPf_music() {
		return pf_music;
	}

	public Integer getPf_sports() {
		return pf_sports;
	}
}
