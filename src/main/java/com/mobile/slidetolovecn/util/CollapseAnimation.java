/*
 * Animation that shrinks a view's layout height in a straight line from its starting height, then
 * hides the view; CommonUtil.collapse creates and starts it.
 */
package com.mobile.slidetolovecn.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 *	view를 줄이기 위한 animation
 *
 */
final class CollapseAnimation extends Animation {

	final View view;
	final int initialHeight;

	/**
	 * 생성자
	 */
	CollapseAnimation(View view, int initialHeight) {
		this.view = view;
		this.initialHeight = initialHeight;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		// The last frame sets GONE instead of height 0, so the params keep the last height;
		// CommonUtil.expand sets the height back to 0 before showing the view.
		if (interpolatedTime == 1) {
			this.view.setVisibility(View.GONE);
		} else {
			// For example, at progress 0.25 a starting height of 200 px gives 200 - 50 = 150.
			this.view.getLayoutParams().height = this.initialHeight - (int) (this.initialHeight * interpolatedTime);
			this.view.requestLayout();
		}
	}

	@Override
	public final boolean willChangeBounds() {
		return true;
	}

} // End of CollapseAnimation
