/*
 * Holds one shared list of introduced users, each carrying a checked flag, and derives the
 * unchecked subset and the checked count from it on demand.
 */
package com.mobile.slidetolovecn.data;

import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.UserList;

import java.util.ArrayList;

public class TotalSlideUserList {
	private static TotalSlideUserList instance = null;
	public UserList userList = new UserList();
	
	public ArrayList<IntroduceUser> userNotCheckList = new ArrayList<IntroduceUser>();
	
	public static synchronized TotalSlideUserList getInstance() {
		if (instance == null) {
			instance = new TotalSlideUserList();
		}
		return instance;
	}
	
	/**
	 * Clears in place, so a list handed in through setUserList is emptied for its caller too.
	 */
	public void init(){
		this.userList.items.clear();
		this.userNotCheckList.clear();
	}
	
	public ArrayList<IntroduceUser> getUserList(){
		return userList.items;
	}
	public ArrayList<IntroduceUser> getNotCheckUserList(){
		// The same list object is refilled on every call, so a list returned earlier changes too.
		this.userNotCheckList.clear();
		for (int inx = 0; inx < this.userList.items.size(); inx++) {
			if( !this.userList.items.get(inx).isChecked() ){
				this.userNotCheckList.add(this.userList.items.get(inx));
			}
		}
		return this.userNotCheckList;
	}

	public void setUserList(ArrayList<IntroduceUser> list){
		this.userList.items = list;
	}

	public int getCheckCount(){
		int count = 0;
		for (int inx = 0; inx < userList.items.size(); inx++) {
			if( userList.items.get(inx).isChecked() ){
				count++;
			}
		}
		return count;
	}
}
