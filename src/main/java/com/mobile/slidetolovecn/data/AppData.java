/*
 * Keeps session state for the whole process in one lazily created object. The login and user
 * records are cached in fields and saved as Gson JSON in shared preferences. Their getters load
 * from preferences only while the field is null, and their setters update the field and then the
 * preference. The daily user list and the local date live only in preferences, while the QuickBlox
 * fields and the access flag live only in memory. refreshUserData merges a fetched profile into
 * the cached user and saves it through setUser.
 */
package com.mobile.slidetolovecn.data;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.db.DataBaseManager;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.Photo;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.model.UserList;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.SharedPreference;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AppData {

	/**
	 * Created on the first getInstance call and then shared by every caller for the life of the
	 * process.
	 */
	private static AppData instance;
	
	private Login login;
	private User user;
	
	public BaseActivity baseActivity;
	
	private QBRTCClient rtcClient;
	private QBUser currentUser;
	private boolean isAccessQB = false;
	
	public DataBaseManager dbManager;
	public boolean isChatListUpdate = false;
	public static AppData getInstance() {
		if(instance == null)
			instance = new AppData();
		
		return instance;
	}
	private AppData(){
		
	}
	
	public Login getLogin(){
		// The preference is read only while the cache is empty, so later writes to the "login" key
		// go unseen until setLogin replaces the cache.
		if( login == null )
			login = new Gson().fromJson( SharedPreference.getSharedPreference(MyApplication.getApplication(), "login") , Login.class );
		return login;
	}
	
	public void setLogin(Login _login){
		// The cache is updated first, so if the preference write throws, memory holds the new
		// login while storage keeps the old one.
		login = _login;
		try {
			SharedPreference.putSharedPreference(MyApplication.getApplication(), "login", new Gson().toJson(_login));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public User getUser(){
		if( user == null )
			user = new Gson().fromJson(SharedPreference.getSharedPreference(MyApplication.getApplication(), "User") , User.class);
		return user;
	}
	
	public void setUser( User user ){
		this.user = user;
		try {
			SharedPreference.putSharedPreference(MyApplication.getApplication(), "User", new Gson().toJson(user));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the cached user and stores an empty User, so the next getUser rebuilds a blank user
	 * instead of reloading the previous one.
	 */
	public void initUser(){
		this.user = null;
		try {
			SharedPreference.putSharedPreference(MyApplication.getApplication(), "User", new Gson().toJson(new User()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UserList getTodayUserList(){
		// Read from preferences on every call with no cache; when CommonUtil.isDayOver() is true
		// the result is null, even though the stored list is left in place.
		UserList userList = new Gson().fromJson( SharedPreference.getSharedPreference(MyApplication.getApplication(), "UserList") , UserList.class);
		
		if( CommonUtil.isDayOver() ){
			userList = null;
		}

		return userList;
	}
	
	public void setTodayUserList( UserList userList ){
		try {
			SharedPreference.putSharedPreference(MyApplication.getApplication(), "UserList", new Gson().toJson(userList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initToadyUserList(){
		try {
			SharedPreference.putSharedPreference(MyApplication.getApplication(), "UserList", new Gson().toJson(new UserList()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLocalDate(){
		return SharedPreference.getSharedPreference(MyApplication.getApplication(), "LOCAL_DATE");
	}
	
	public void setLocalDate(String date){
		SharedPreference.putSharedPreference(MyApplication.getApplication(), "LOCAL_DATE", date);
	}
	
	/**
	 * The QuickBlox fields and the access flag are never persisted, so they start empty in each
	 * new process and must be set again.
	 */
	public QBUser getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(QBUser currentUser) {
		this.currentUser = currentUser;
	}

	public boolean isAccessQB() {
		return isAccessQB;
	}

	public void setAccessQB(boolean isAccessQB) {
		this.isAccessQB = isAccessQB;
	}

	public QBRTCClient getRtcClient() {
		return rtcClient;
	}

	public void setRtcClient(QBRTCClient rtcClient) {
		this.rtcClient = rtcClient;
	}


	/*
	 *	Reloads the profile from the server and stores it as the current user
	 */
	public void refreshUserData( String idx ){
		
		// The first handler merges the reply into the cached user; the second handler is empty, so
		// whatever it receives is ignored.
		API.myProfile(MyApplication.getApplication(), idx, false, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				// Read when the reply arrives; with no user then, the reply is dropped.
				User user = AppData.getInstance().getUser();
				if( user == null )
					return;
				JSONObject result = (JSONObject)msg.obj;
				try {
					// getString throws on a missing key and the catch skips setUser, but fields
					// already set stay changed, since getUser returned the cached instance itself.
					JSONObject data = result.getJSONObject("info");
					user.setMem_nick(data.getString("mem_nick"));
					user.setGender(data.getString("mem_gen"));
					user.setmPhoto(data.getString("mem_mphoto_org") );
					user.setMem_comment(data.getString("mem_comment"));
					user.setMem_age(data.getString("mem_age"));
					user.setMem_addr1(data.getString("mem_addr1"));
					user.setMem_addr2(data.getString("mem_addr2"));
					user.setGift_people_cnt(data.getString("gift_people_cnt"));
					user.setGift_cnt(data.getString("gift_cnt"));
					user.setSns_token(data.getString("sns_token"));
					user.setSns_token2(data.getString("sns_token2"));
					user.setSns_token3(data.getString("sns_token3"));

					// The photo list is rebuilt from the reply on every refresh.
					user.setSubPhoto(new ArrayList<Photo>());
					// A missing or null "photo" entry leaves the user with an empty photo list.
					if( !result.isNull( "photo" ) ){
				
						JSONArray array = result.getJSONArray("photo");
						for(int i=0; i < array.length(); i++){
							
							JSONObject object = array.getJSONObject(i);
							Photo photo = new Photo();
							// Each Photo field is copied only when its key is present and not
							// null; otherwise the Photo keeps its default.
							if( !object.isNull( "idx" ) )photo.idx = object.getString("idx");
							if( !object.isNull( "photo_org" ) )photo.photo = object.getString("photo_org");
							if( !object.isNull( "yn_mphoto" ) )photo.yn_mphoto = object.getString("yn_mphoto");
							if( !object.isNull( "yn_auth" ) )photo.yn_auth = object.getString("yn_auth");
							if( !object.isNull( "reg_date" ) )photo.reg_date = object.getString("reg_date");

							user.getSubPhoto().add(photo);
						}
					}
					
					// Persists the merged user, with the rebuilt photo list, under the "User" key.
					AppData.getInstance().setUser(user);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Handler(){

			@Override
			public void handleMessage(Message msg) {
			}
			
		});	
	}
}
