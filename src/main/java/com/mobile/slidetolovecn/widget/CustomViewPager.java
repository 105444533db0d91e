package com.mobile.slidetolovecn.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the photo viewer. A pinch on a PhotoView page can end with a pointer index the
 * pager no longer knows; that event is dropped instead of crashing.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * ViewPager is built with or without XML attributes; both keep its own defaults.
	 */
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// When the pager cannot find the pointer it tracks, it throws
			// IllegalArgumentException; returning false leaves that event to the child page.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
