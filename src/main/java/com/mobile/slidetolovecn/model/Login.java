package com.mobile.slidetolovecn.model;

/**
 * Saved login, stored as JSON so the app can log in again on start.
 */
public class Login {
	/**
	 * "C" for an ID and password login, "S" for an SNS login.
	 */
	private String login_type;
	private String id;
	/**
	 * Goes with login_type "C"; sns_token and sns_type go with "S".
	 */
	private String password;
	private String sns_token;
	/**
	 * "1" WeChat, "2" QQ, "3" Weibo.
	 */
	private String sns_type;

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	/**
	 * Also used for "C" logins only; an "S" login is identified by sns_token and sns_type.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSns_token() {
		return sns_token;
	}

	public void setSns_token(String sns_token) {
		this.sns_token = sns_token;
	}

	public String getSns_type() {
		return sns_type;
	}

	public void setSns_type(String sns_type) {
		this.sns_type = sns_type;
	}
}
