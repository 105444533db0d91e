package com.mobile.slidetolovecn.type;

/**
 * App version check result held by ChkAppVerResponse. AppVersion reads ver, type, chk_url
 * and app_name2 from the raw JSON rather than from here.
 */
public class CheckAppVer {
	/**
	 * Base URL of images, starting with http://.
	 */
	private String upload_path;
	/**
	 * Sent back with every request as upload_kind.
	 */
	private String upload_kind;
	/**
	 * As ints, ver and type read 0 until set. A type of 0 does not force the update.
	 */
	private int ver;
	/**
	 * 1 forces the update.
	 */
	private int type;
	private String chk_url;
	/**
	 * Package name to update to, when it differs from this app's.
	 */
	private String app_name2;

	/**
	 * The setters store values as given, with no checks.
	 */
	public String getUpload_path() {
		return upload_path;
	}

	public void setUpload_path(String upload_path) {
		this.upload_path = upload_path;
	}

	public String getUpload_kind() {
		return upload_kind;
	}

	public void setUpload_kind(String upload_kind) {
		this.upload_kind = upload_kind;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getChk_url() {
		return chk_url;
	}

	public void setChk_url(String chk_url) {
		this.chk_url = chk_url;
	}

	public String getApp_name2() {
		return app_name2;
	}

	public void setApp_name2(String app_name2) {
		this.app_name2 = app_name2;
	}
}
