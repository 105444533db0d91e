package com.mobile.slidetolovecn;

import android.app.Dialog;
import android.widget.TextView;

import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.chat.ChatMessageFragment;
import com.mobile.slidetolovecn.main.ChatListFragment;
import com.mobile.slidetolovecn.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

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

	/** True while an alert with this text shows. */
	public static boolean showsAlert(String text) {
		return find(text) != null;
	}

	/** Taps OK on the alert with this text. */
	public static void confirmAlert(String text) {
		find(text).findViewById(R.id.btn_ok).performClick();
	}

	private static Dialog find(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView content = (TextView) dialog.findViewById(R.id.tvContent);
			if (dialog.isShowing() && content != null && content.getText().toString().equals(text)) {
				return dialog;
			}
		}
		return null;
	}
}
