package com.mobile.slidetolovecn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.chat.ChatMessageFragment;
import com.mobile.slidetolovecn.chat.QBVideoChatActivity;
import com.mobile.slidetolovecn.chat.QBVideoConversationFragment;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.data.TotalSlideUserList;
import com.mobile.slidetolovecn.db.DataBaseManager;
import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.main.ChatListFragment;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.Login;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.setting.SettingAccountInfoActivity;
import com.mobile.slidetolovecn.util.Constant;
import com.quickblox.videochat.webrtc.QBRTCClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;
import backend.Member;
import backend.WeChatWebApi;

import tordalix.app.libs.HALApplication;

/**
 * Each test starts as a new process would: the backend back at its seed, the app's singletons
 * and the screen instances the socket and notification code reach empty (Robolectric keeps statics
 * from one test to the next), the phone-state permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;
	protected Backend backend;

	@Before
	public void resetApp() throws Exception {
		// The backend carries state between tests, so it is set back to its seed.
		backend = Backend.start();
		backend.reset();
		// The app's WeChat calls go to this server.
		WeChatWebApi.start();
		app = RuntimeEnvironment.getApplication();
		// The app reads the phone's line number, which needs this permission.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		clear(AppData.class, "instance");
		clear(TotalSlideUserList.class, "instance");
		clear(ChatDataObserver.class, "instance");
		clear(RoomDataObserver.class, "instance");
		clear(MyApplication.class, "visibleActivities");
		// These are static lists rather than singletons, so they are emptied, not nulled.
		ChatDataObserver.chatList.clear();
		RoomDataObserver.roomList.clear();
		BaseActivity.arrActivity.clear();
		clear(ChatActivity.class, "instance");
		clear(ChatMessageFragment.class, "instance");
		clear(MainActivity.class, "instance");
		clear(IntroActivity.class, "instance");
		clear(LoginActivity.class, "instance");
		clear(SettingAccountInfoActivity.class, "instance");
		clear(ChatListFragment.class, "instance");
		// The video call client keeps its listeners; the call screens are reached through statics.
		clear(QBRTCClient.class, "instance");
		clear(QBVideoChatActivity.class, "instance");
		clear(QBVideoConversationFragment.class, "instance");
	}

	/**
	 * The app's requests run on their own threads and answer on the main looper, which the next
	 * test shares: those still running answer now, while this test's screens and singletons stand.
	 */
	@After
	public void settleRequests() throws Exception {
		// The wait is capped at five seconds so a hung request cannot stall the run. The last idle
		// delivers whatever answered.
		long end = System.currentTimeMillis() + 5000;
		while (requestRunning() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The requests run on other threads. The sleep gives them time between idles.
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean requestRunning() {
		// A request counts as running while any thread has a LoadingRequestTask or
		// SilentRequestTask frame on its stack.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().matches("unnamed\\.(Loading|Silent)RequestTask")) return true;
			}
		}
		return false;
	}

	/**
	 * Logs the seeded member in as IntroActivity (area database, image path, status colour) and the
	 * login success path leave the app, without the screens.
	 */
	protected User login(String memNo) {
		Member m = backend.member(memNo);
		// Images are loaded from the test backend's upload path.
		Constant.HTTP_IMG = Backend.UPLOAD_PATH;
		HALApplication.setnStatusColor(R.color.color_38e1bb);
		// The same china.db, version 3, that IntroActivity opens.
		AppData.getInstance().dbManager = new DataBaseManager(MyApplication.getApplication(), "china.db", null, 3);
		AppData.getInstance().dbManager.createDB(0, 0);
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

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// int fields go back to 0, because setting null on a primitive throws. Only int and
		// reference fields can be cleared this way.
		field.set(null, field.getType() == int.class ? (Object) 0 : null);
	}
}
