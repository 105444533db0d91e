package com.mobile.slidetolovecn.response;

/**
 * Age the server computed from the saved birth date.
 */
public class SetProfileResponse {
	private String mem_age;

	/**
	 * A string, in the same form as IntroduceUser.mem_age.
	 */
	public String getMem_age() {
		return mem_age;
	}
}
