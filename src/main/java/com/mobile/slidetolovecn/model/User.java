/*
 * Holds one member's account and profile data as a mutable bean: identity and login state,
 * passwords, photos, gift counts, flags, tokens, a group of pf_ profile strings and two separate
 * coordinate pairs. Every accessor only reads or writes its own field. None of them validates,
 * converts or keeps related fields in step. Most values, including age and counts, are kept as
 * strings, so callers must parse them before doing arithmetic. A few fields have defaults, so a
 * new User reads as not logged in, with mem_no "0", gender "M" and position 0,0 rather than null.
 * The class is marked Serializable so a User can go through Java serialization.
 */
package com.mobile.slidetolovecn.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor is declared, so the implicit no-argument one is used and every field starts at
 * its initializer below or at null.
 */
public class User implements Serializable{
	/**
	 * Both booleans start false, so a freshly built User is unchecked and logged out until
	 * setChecked(true) or setLogin(true) is called.
	 */
	private boolean isChecked = false;
	private boolean isLogin = false;
	private String phone; // 전화번호
	/**
	 * Defaults to the string "0" rather than null, so getMem_no on a new User returns "0". It can
	 * still return null if setMem_no(null) is called.
	 */
	private String mem_no = "0"; // 회원번호
	private String mem_id;
	/**
	 * Starts as "M", so a User whose gender is never set reads as male.
	 */
	private String gender = "M"; // 회원성별 - 남자
	private String mem_nick; //회원닉네임
	/**
	 * mem_passwd starts null while passwd below starts as an empty string. The two are
	 * independent, and setting one leaves the other unchanged.
	 */
	private String mem_passwd; //회원패스워드
	private String passwd = ""; //회원패스워드
	private String mem_birthdate;
	private String mem_age; // 회원나이
	private String mem_comment; // 회원 소개
	private String mem_addr1;
	private String mem_addr2;
	private String mPhoto; //대표사진
	/**
	 * Null until setSubPhoto is called. The getter returns this same list object, not a copy, so
	 * adding to or removing from it changes this User. Serializing a User with a non-empty list
	 * requires the Photo elements to be Serializable, otherwise Java serialization throws
	 * NotSerializableException.
	 */
	private ArrayList<Photo> subPhoto; //서브사진
	/**
	 * Counts are held as text and are null until set. Code that needs a number has to parse them
	 * and handle null or non-numeric input itself.
	 */
	private String gift_people_cnt; // 선물받은횟수
	private String gift_cnt; // 선물횟수
	/**
	 * Flag strings with "Y"/"N" defaults: a new User has mem_isphoto "Y" and yn_msg "N".
	 */
	private String mem_isphoto = "Y"; // 회원사진 여부
	private String yn_msg = "N"; // 메세지수신여부
	private String token;
	private String login_type;
	private String pushToken;
	private String yn_profile;
	private String pf_height;
	private String pf_body;
	private String pf_btype;
	private String pf_zodiac;
	private String pf_income;
	private String pf_property;
	private String pf_car;
	private String pf_job;
	private String pf_jobtype;
	private String pf_jobgrade;
	private String pf_academic;
	private String pf_relationship;
	private String pf_idealtype;
	private String pf_charm;
	private String pf_food;
	private String pf_movie;
	private String pf_music;
	private String pf_sports;
	/**
	 * Boxed Integer that stays null until setQ_key runs. Assigning getQ_key() to an int unboxes it
	 * and throws NullPointerException in that case.
	 */
	private Integer q_key;
	private String sns_token;
	private String sns_token2;
	private String sns_token3;
	/**
	 * Primitive doubles default to 0, so an unset position reads as latitude 0, longtitude 0
	 * rather than null. These are separate from mem_lat/mem_long below, and changing one pair
	 * never updates the other.
	 */
	private double latitude = 0;//나의 위도
	private double longtitude = 0;//나의 경도

	/**
	 * String coordinate pair, null until set. It is not derived from or copied to the double
	 * latitude/longtitude fields.
	 */
	private String mem_long;
	private String mem_lat;

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public Integer getQ_key() {
		return q_key;
	}

	public void setQ_key(Integer q_key) {
		this.q_key = q_key;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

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

	public String getMem_passwd() {
		return mem_passwd;
	}

	public void setMem_passwd(String mem_passwd) {
		this.mem_passwd = mem_passwd;
	}

	public String getMem_age() {
		return mem_age;
	}

	public void setMem_age(String mem_age) {
		this.mem_age = mem_age;
	}

	public String getMem_comment(){
		return mem_comment;
	}

	public void setMem_comment(String mem_comment) {
		this.mem_comment = mem_comment;
	}
	
	public String getMem_addr1() {
		return mem_addr1;
	}

	public void setMem_addr1(String mem_addr1) {
		this.mem_addr1 = mem_addr1;
	}

	public String getMem_addr2() {
		return mem_addr2;
	}

	public void setMem_addr2(String mem_addr2) {
		this.mem_addr2 = mem_addr2;
	}
	
	public String getmPhoto() {
		return mPhoto;
	}

	public void setmPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}

	/**
	 * Returns the stored reference, possibly null, so callers must null-check before iterating.
	 */
	public ArrayList<Photo> getSubPhoto() {
		return subPhoto;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up in
	 * this User.
	 */
	public void setSubPhoto(ArrayList<Photo> subPhoto) {
		this.subPhoto = subPhoto;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGift_people_cnt() {
		return gift_people_cnt;
	}

	public void setGift_people_cnt(String gift_people_cnt) {
		this.gift_people_cnt = gift_people_cnt;
	}

	public String getGift_cnt() {
		return gift_cnt;
	}

	public void setGift_cnt(String gift_cnt) {
		this.gift_cnt = gift_cnt;
	}

	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public String getYn_msg() {
		return yn_msg;
	}

	public void setYn_msg(String yn_msg) {
		this.yn_msg = yn_msg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getMem_birthdate() {
		return mem_birthdate;
	}

	public void setMem_birthdate(String mem_birthdate) {
		this.mem_birthdate = mem_birthdate;
	}

	public String getMem_id() {
		return mem_id;
	}

	public void setMem_id(String mem_id) {
		this.mem_id = mem_id;
	}

	public String getYn_profile() {
		return yn_profile;
	}

	public void setYn_profile(String yn_profile) {
		this.yn_profile = yn_profile;
	}

	public String getPf_height() {
		return pf_height;
	}

	public void setPf_height(String pf_height) {
		this.pf_height = pf_height;
	}

	public String getPf_body() {
		return pf_body;
	}

	public void setPf_body(String pf_body) {
		this.pf_body = pf_body;
	}

	public String getPf_btype() {
		return pf_btype;
	}

	public void setPf_btype(String pf_btype) {
		this.pf_btype = pf_btype;
	}

	public String getPf_zodiac() {
		return pf_zodiac;
	}

	public void setPf_zodiac(String pf_zodiac) {
		this.pf_zodiac = pf_zodiac;
	}

	public String getPf_income() {
		return pf_income;
	}

	public void setPf_income(String pf_income) {
		this.pf_income = pf_income;
	}

	public String getPf_property() {
		return pf_property;
	}

	public void setPf_property(String pf_property) {
		this.pf_property = pf_property;
	}

	public String getPf_car() {
		return pf_car;
	}

	public void setPf_car(String pf_car) {
		this.pf_car = pf_car;
	}

	public String getPf_job() {
		return pf_job;
	}

	public void setPf_job(String pf_job) {
		this.pf_job = pf_job;
	}

	public String getPf_jobtype() {
		return pf_jobtype;
	}

	public void setPf_jobtype(String pf_jobtype) {
		this.pf_jobtype = pf_jobtype;
	}

	public String getPf_jobgrade() {
		return pf_jobgrade;
	}

	public void setPf_jobgrade(String pf_jobgrade) {
		this.pf_jobgrade = pf_jobgrade;
	}

	public String getPf_academic() {
		return pf_academic;
	}

	public void setPf_academic(String pf_academic) {
		this.pf_academic = pf_academic;
	}

	public String getPf_relationship() {
		return pf_relationship;
	}

	public void setPf_relationship(String pf_relationship) {
		this.pf_relationship = pf_relationship;
	}

	public String getPf_idealtype() {
		return pf_idealtype;
	}

	public void setPf_idealtype(String pf_idealtype) {
		this.pf_idealtype = pf_idealtype;
	}

	public String getPf_charm() {
		return pf_charm;
	}

	public void setPf_charm(String pf_charm) {
		this.pf_charm = pf_charm;
	}

	public String getPf_food() {
		return pf_food;
	}

	public void setPf_food(String pf_food) {
		this.pf_food = pf_food;
	}

	public String getPf_movie() {
		return pf_movie;
	}

	public void setPf_movie(String pf_movie) {
		this.pf_movie = pf_movie;
	}

	public String getPf_music() {
		return pf_music;
	}

	public void setPf_music(String pf_music) {
		this.pf_music = pf_music;
	}

	public String getPf_sports() {
		return pf_sports;
	}

	public void setPf_sports(String pf_sports) {
		this.pf_sports = pf_sports;
	}

	public String getSns_token() {
		return sns_token;
	}

	public void setSns_token(String sns_token) {
		this.sns_token = sns_token;
	}

	public String getSns_token2() {
		return sns_token2;
	}

	public void setSns_token2(String sns_token2) {
		this.sns_token2 = sns_token2;
	}

	public String getSns_token3() {
		return sns_token3;
	}

	public void setSns_token3(String sns_token3) {
		this.sns_token3 = sns_token3;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public String getMem_lat() {
		return mem_lat;
	}

	public void setMem_lat(String mem_lat) {
		this.mem_lat = mem_lat;
	}

	public String getMem_long() {
		return mem_long;
	}

	public void setMem_long(String mem_long) {
		this.mem_long = mem_long;
	}
	
}
