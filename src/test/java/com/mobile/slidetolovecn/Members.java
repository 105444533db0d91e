package com.mobile.slidetolovecn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.util.Constant;

import org.json.JSONObject;

import java.util.function.BiConsumer;

import backend.Backend;
import backend.Member;

import tordalix.app.libs.HALApplication;

/**
 * The seeded members as the app sees them: logged in the way the login screens do it (after the
 * version check), their chat rooms, and their other devices (the app's API called with their number).
 */
public final class Members {

	/** Logs the member in as LoginActivity's success path does, without the screens. */
	public static User login(Backend backend, String memNo) {
		Member m = backend.member(memNo);
		Constant.HTTP_IMG = Backend.UPLOAD_PATH;
		HALApplication.setnStatusColor(R.color.color_38e1bb);
		Login login = new Login();
		login.setId(m.mem_id);
		login.setPassword(m.mem_pw);
		login.setLogin_type("C");
		AppData.getInstance().setLogin(login);
		User user = new User();
		user.setLogin(true);
		user.setMem_no(m.mem_no);
		user.setMem_nick(m.mem_nick);
		user.setPasswd(m.mem_pw);
		user.setGender(m.mem_gen);
		user.setPhone(m.mem_mobile);
		user.setYn_profile(m.yn_profile);
		user.setmPhoto(m.mainPhoto());
		AppData.getInstance().setUser(user);
		return user;
	}

	/** The room with the member, as the chat list and the profile screens hand it to ChatActivity. */
	public static ChatRoom room(Backend backend, String memNo) {
		Member m = backend.member(memNo);
		ChatRoom room = new ChatRoom();
		room.setMem_no(m.mem_no);
		room.setMem_nick(m.mem_nick);
		room.setMem_mphoto(m.mainPhoto());
		room.setMem_isphoto(m.isPhoto());
		return room;
	}

	/**
	 * Runs a call of the app's API (as another member's phone would) and waits for its answer, the
	 * reply or the error reply.
	 */
	public static JSONObject answer(BiConsumer<Handler, Handler> call) throws Exception {
		final JSONObject[] reply = new JSONObject[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (JSONObject) msg.obj;
			}
		};
		call.accept(handler, handler);
		Wait.until(() -> reply[0] != null);
		return reply[0];
	}
}
