/*
 * Holds a list of IntroduceUser entries together with need_item and status.
 */
package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.IntroduceUser;

import java.util.ArrayList;

public class IntroduceUserResponse {
	private ArrayList<IntroduceUser> list;
	/**
	 * Primitive, so it reads false when never set, unlike status below.
	 */
	private boolean need_item;
	/**
	 * Boxed Integer that stays null when never set. Comparing it with an int unboxes it and throws
	 * NullPointerException in that case.
	 */
	private Integer status;

	public ArrayList<IntroduceUser> getList() {
		return list;
	}

	public void setList(ArrayList<IntroduceUser> list) {
		this.list = list;
	}

	public boolean isNeed_item() {
		return need_item;
	}

	public void setNeed_item(boolean need_item) {
		this.need_item = need_item;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
