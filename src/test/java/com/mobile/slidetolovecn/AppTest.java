package com.mobile.slidetolovecn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.data.TotalSlideUserList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;

/**
 * Each test starts as a new process would: the backend back at its seed, the app's singletons
 * empty (Robolectric keeps statics from one test to the next), the phone-state permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;
	protected Backend backend;

	@Before
	public void resetApp() throws Exception {
		backend = Backend.start();
		backend.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		clear(AppData.class, "instance");
		clear(TotalSlideUserList.class, "instance");
		clear(ChatDataObserver.class, "instance");
		clear(RoomDataObserver.class, "instance");
		clear(MyApplication.class, "visibleActivities");
		ChatDataObserver.chatList.clear();
		RoomDataObserver.roomList.clear();
		BaseActivity.arrActivity.clear();
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, field.getType() == int.class ? (Object) 0 : null);
	}
}
