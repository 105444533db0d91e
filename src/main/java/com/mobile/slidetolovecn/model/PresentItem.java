package com.mobile.slidetolovecn.model;

/**
 * Read-only: there are no setters.
 */
public class PresentItem {
	/**
	 * Present number, 1 to 28; the device maps it to the image, name and price.
	 */
	private int no;
	private String name;
	private int coin;
	private int cnt;
	/**
	 * Drawable id; 0 means the image is looked up from no.
	 */
	private int resouece;

	public int getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	public int getCoin() {
		return coin;
	}

	public int getCnt() {
		return cnt;
	}

	/**
	 * Check for 0 before using this as a drawable id; 0 means fall back to no.
	 */
	public int getResouece() {
		return resouece;
	}
}
