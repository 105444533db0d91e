/*
 * Animates a CircleView's angle from the value it holds when the animation is built to a target
 * angle, setting the linearly interpolated angle each frame and requesting a new layout pass.
 */
package com.mobile.slidetolovecn.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mobile.slidetolovecn.widget.CircleView;

public class CircleAngleAnimation extends Animation {

	private CircleView circle;

	private float oldAngle;
	private float newAngle;

	public CircleAngleAnimation(CircleView circle, int newAngle) {
		// The start angle is read here, at construction, not when the animation starts.
		this.oldAngle = circle.getAngle();
		this.newAngle = newAngle;
		this.circle = circle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

		circle.setAngle(angle);
		circle.requestLayout();
	}
}
