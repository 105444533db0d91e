/*
 * Animation listener whose callbacks do nothing; CommonUtil.updateUIforVisibleAdapter attaches one
 * to each collapse, so nothing else reacts when a collapse ends.
 */
package com.mobile.slidetolovecn.util;

import android.view.animation.Animation;

/**
 *	view를 줄이기 위한 animation listener
 *
 */
final class CollapseAnimationListener implements Animation.AnimationListener {

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

} // End of CollapseAnimationListener
