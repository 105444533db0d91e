package com.mobile.slidetolovecn.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that tells its listener the direction of each vertical scroll step.
 */
public class CustomRecyclerView extends RecyclerView {

	public interface ScrollEventListener {
		/**
		 * @param goingDown true while the list scrolls towards its end, false towards its start
		 */
		void onReciveScroll(boolean goingDown);
	}

	private ScrollEventListener scrollEventListener;

	public CustomRecyclerView(Context context) {
		super(context);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollEventListener(ScrollEventListener listener) {
		// null stops the callbacks.
		this.scrollEventListener = listener;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// A step with dy 0, such as a horizontal move or the call after a layout, is not reported.
		if (scrollEventListener != null && dy != 0) {
			scrollEventListener.onReciveScroll(dy > 0);
		}
	}
}
