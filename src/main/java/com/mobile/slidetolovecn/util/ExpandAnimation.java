/*
 * Animation that grows a view's layout height from 0 toward a target pixel height on each frame.
 * CommonUtil.expand starts it after setting the height to 0 and making the view visible. Only
 * LinearLayout and RelativeLayout views are resized; for any other view the frames change nothing.
 */
package com.mobile.slidetolovecn.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 *	view를 늘린다.
 *
 */
final class ExpandAnimation extends Animation {

	final View view;
	/**
	 * The dp value is used only on the last frame, to set the exact final height.
	 */
	final int dp;
	final int targetHeight;

	/**
	 *	생성자
	 */
	ExpandAnimation(final View v, int dp, int targetHeight) {
		this.view = v;
		this.dp = dp;
		this.targetHeight = targetHeight;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		if (this.view instanceof LinearLayout) {
			// During the animation the height is targetHeight scaled by progress, so 120 px at 0.5
			// gives 60; the last frame sets dpToPx(dp), so it ends exactly at the full height.
			this.view.getLayoutParams().height = interpolatedTime == 1 ? CommonUtil.dpToPx(this.dp) : (int) (this.targetHeight * interpolatedTime);
			this.view.requestLayout();
		} else if (this.view instanceof RelativeLayout) {
			this.view.getLayoutParams().height = interpolatedTime == 1 ? CommonUtil.dpToPx(this.dp) : (int) (this.targetHeight * interpolatedTime);
			this.view.requestLayout();
		}
	}

	@Override
	public final boolean willChangeBounds() {
		return true;
	}

} // End of ExpandAnimation
