/*
 * Holds a shared chat list and room type in static fields; the first getInstance call swaps in a
 * new list, and init empties both.
 */
package com.mobile.slidetolovecn.data;

import com.mobile.slidetolovecn.model.Chat;

import java.util.ArrayList;

public class ChatDataObserver {

	public static ArrayList<Chat> chatList = new ArrayList<Chat>();
	private static ChatDataObserver instance = null;
	public static synchronized ChatDataObserver getInstance(){
		if(instance == null){
			instance = new ChatDataObserver();
			chatList = new ArrayList<Chat>();
		}

		return instance;
	}
	
	public static String roomType;
	
	public static void init(){
		chatList.clear();
		roomType = "";
	}
}
