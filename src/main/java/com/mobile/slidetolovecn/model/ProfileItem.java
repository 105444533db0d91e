/*
 * A picker row: the text it shows and whether it is selected, both changed through setters;
 * isChecked starts false.
 */
package com.mobile.slidetolovecn.model;

/**
 * One choice in the profile detail picker.
 */
public class ProfileItem {
	private String value;
	private boolean isChecked;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
