/*
 * Animation listener whose callbacks do nothing; CommonUtil.updateUIforVisibleAdapter attaches one
 * to each expand, so nothing else reacts when an expand ends.
 */
package com.mobile.slidetolovecn.util;

import android.view.animation.Animation;

/**
 *	view를 늘리는 animation listener
 *
 */
final class ExpandAnimationListener implements Animation.AnimationListener {

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

} // End of ExpandAnimationListener
