/*
 * onTouch hands every event to a GestureDetector. A single tap calls onClick, and a mostly
 * vertical fling calls onSwipeTop or onSwipeBottom; subclasses override these empty hooks.
 */
package com.mobile.slidetolovecn.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into a tap or a vertical swipe; subclasses override what they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * Raw pixels, and pixels per second for the velocity, so the thresholds do not scale with
	 * screen density.
	 */
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Must claim the down event, or no fling or tap follows.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onClick();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The detector can report a fling without its start event.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dy = e2.getY() - e1.getY();
				float dx = e2.getX() - e1.getX();
				// e.g. dy -150, dx 40, velocityY -800 passes all three tests and goes up;
				// horizontal or short flings return false.
				if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
					if (dy > 0) {
						onSwipeBottom();
					} else {
						onSwipeTop();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onClick() {
	}
}
