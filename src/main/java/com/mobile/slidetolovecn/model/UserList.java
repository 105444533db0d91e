/*
 * Groups IntroduceUser entries under one date label. items starts as an empty list.
 */
package com.mobile.slidetolovecn.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserList implements Serializable {
	public String date;	// 구분할 텍스트(timestamp)
	public ArrayList<IntroduceUser> items = new ArrayList<IntroduceUser>();
}
