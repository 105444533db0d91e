package com.mobile.slidetolovecn;

import android.app.Dialog;
import android.widget.TextView;

import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.chat.ChatMessageFragment;
import com.mobile.slidetolovecn.main.ChatListFragment;
import com.mobile.slidetolovecn.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The screens of the chat jobs as a test sees them. */
public final class Screens {

	/**
	 * Forgets the screens earlier tests left open: Robolectric keeps the static instances that the
	 * socket and notification code reach through getInstance().
	 */
	public static void closeAll() throws Exception {
		ChatActivity.instance = null;
		ChatMessageFragment.instance = null;
		MainActivity.instance = null;
		Field chatList = ChatListFragment.class.getDeclaredField("instance");
		chatList.setAccessible(true);
		chatList.set(null, null);
	}

	/** The text of the alert (CommonAlertDialog) shown last, or null while none shows. */
	public static String alert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			TextView text = (TextView) dialogs.get(i).findViewById(R.id.tvContent);
			if (dialogs.get(i).isShowing() && text != null) {
				return text.getText().toString();
			}
		}
		return null;
	}

	/** Taps OK on the alert shown last. */
	public static void confirmAlert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.tvContent) != null) {
				dialogs.get(i).findViewById(R.id.btn_ok).performClick();
				return;
			}
		}
	}
}
