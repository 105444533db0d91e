/*
 * Wraps one ProfileDetail in info. Serializing this object with a non-null info requires
 * ProfileDetail to be Serializable as well.
 */
package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.ProfileDetail;

import java.io.Serializable;

public class ProfileDetailResponse implements Serializable{
	private ProfileDetail info;

	public ProfileDetail getInfo() {
		return info;
	}

	public void setInfo(ProfileDetail info) {
		this.info = info;
	}
	
	
}
