/*
 * Holds a shared chat room list in a static field; the first getInstance call swaps in a new list,
 * and init empties it.
 */
package com.mobile.slidetolovecn.data;

import com.mobile.slidetolovecn.model.ChatRoom;

import java.util.ArrayList;

public class RoomDataObserver {

	public static ArrayList<ChatRoom> roomList = new ArrayList<ChatRoom>();
	private static RoomDataObserver instance = null;
	public static synchronized RoomDataObserver getInstance(){
		if(instance == null){
			instance = new RoomDataObserver();
			roomList = new ArrayList<ChatRoom>();
		}

		return instance;
	}

	public static void init(){
		roomList.clear();
	}

}
