package com.mobile.slidetolovecn.util.qb;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsUtil {

	/**
	 * Would apply the call settings from res/xml/preferences to the video-call SDK. The QuickBlox
	 * stand-in has no settings API (no media or call configuration to set), so there is nothing
	 * to apply and the preferences are left unread.
	 */
	public static void setSettingsStrategy(SharedPreferences sharedPref, Context context) {
	}
}
