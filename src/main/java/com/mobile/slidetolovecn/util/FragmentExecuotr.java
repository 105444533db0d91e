package com.mobile.slidetolovecn.util;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentExecuotr {

	/**
	 * Puts the fragment in the container under tag, replacing whatever was there. Allows state
	 * loss, as the video call may connect while its screen is stopping.
	 */
	public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag) {
		// replace removes every fragment in the container, not just one with the same tag.
		fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
	}
}
