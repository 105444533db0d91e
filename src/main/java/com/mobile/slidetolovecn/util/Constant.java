package com.mobile.slidetolovecn.util;

import android.content.Context;

import com.mobile.slidetolovecn.BuildConfig;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.type.StoreType;

import java.io.File;

public class Constant {

	/**
	 * Image base URL; set from the version check's upload_path.
	 */
	public static String HTTP_IMG = "";
	/**
	 * Server kind from the version check's upload_kind, sent back as upload_kind.
	 */
	public static String SERVER_KIND = "1";

	/**
	 * Distance bounds in km for the live list's distance filter.
	 */
	public static final int GEO_50KM = 50;
	public static final int GEO_100_KM = 100;
	public static final int GEO_150_KM = 150;
	public static final int GEO_200_KM = 200;

	public static final int MAX_RECORDING_SECOND = 30;

	/**
	 * Store code of this build's flavour (type.StoreType).
	 */
	public static String getStore() {
		// The flavour is matched by name. Any other flavour, including a new one, falls to BAIDU.
		if ("google".equals(BuildConfig.FLAVOR)) {
			return StoreType.GOOGLE;
		} else if ("onestore".equals(BuildConfig.FLAVOR)) {
			return StoreType.ONESTORE;
		}
		return StoreType.BAIDU;
	}

	/**
	 * Age filter labels; the first means no filter.
	 */
	public static String[] getAgeRange(Context context) {
		return context.getResources().getStringArray(R.array.age_range);
	}

	/**
	 * Distance filter labels, in the order of GEO_*; the first means no filter.
	 */
	public static String[] getDistanceRange(Context context) {
		return context.getResources().getStringArray(R.array.distance_range);
	}

	/**
	 * Pictures the app makes (resized photos); emptied at start and exit.
	 */
	public static String getPictureDir() {
		return getDir("picture");
	}

	public static String getTempDir() {
		return getDir("temp");
	}

	private static String getDir(String name) {
		// Both directories sit in the external cache, which the system may clear. mkdirs recreates
		// the directory on every call, and its result is ignored, so an existing directory is
		// fine.
		File dir = new File(MyApplication.getApplication().getExternalCacheDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
