/*
 * Wraps a single CheckAppVer value in info, which is null until setInfo is called.
 */
package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.type.CheckAppVer;

public class ChkAppVerResponse {
	private CheckAppVer info;

	public CheckAppVer getInfo() {
		return info;
	}

	public void setInfo(CheckAppVer info) {
		this.info = info;
	}	
}
