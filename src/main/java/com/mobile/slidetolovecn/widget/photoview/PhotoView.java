/*
 * Three matrices combine here. baseMatrix fits the drawable centred in the view, zoomMatrix holds
 * pinch, double-tap and drag changes in view pixels, and drawMatrix is their product given to the
 * ImageView. Every change goes through apply, which also corrects zoomMatrix so the picture leaves
 * no avoidable gaps. resetMatrix clears the zoom and rebuilds the base whenever the drawable or
 * size changes. getScale reads zoom's X scale, so 1 means fitted.
 */
package com.mobile.slidetolovecn.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the photo viewer: the picture is fitted to the view, and can be zoomed by pinch or
 * double tap (up to MAX_SCALE) and dragged while zoomed.
 */
public class PhotoView extends ImageView {

	/**
	 * Relative to the fitted size, not to the bitmap's pixels.
	 */
	private static final float MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	/**
	 * Scratch array reused by getScale to avoid allocating per event.
	 */
	private final float[] values = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only MATRIX scale type makes ImageView draw with setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps so the resulting scale stays between 1 and MAX_SCALE, e.g. at 2.5 a pinch
				// factor of 1.5 becomes 1.2, landing on 3.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging only pans while zoomed; at fit size there is nothing to move.
				if (getScale() > 1f) {
					zoomMatrix.postTranslate(-distanceX, -distanceY);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles: zoomed goes back to fit, fitted zooms 2x about the tap point.
				if (getScale() > 1f) {
					zoomMatrix.reset();
				} else {
					zoomMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets android:src before this class's fields exist.
		if (zoomMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The base fit needs the view size, which is 0 until layout.
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed, drags move the picture instead of turning the pager's page.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Always consuming keeps the whole gesture flowing to both detectors.
		return true;
	}

	private float getScale() {
		zoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		zoomMatrix.reset();
		// Without a drawable, a laid-out size or an intrinsic size there is nothing to fit.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		apply();
	}

	/**
	 * Keeps the zoomed picture covering the view (or centred where it is smaller) and shows it.
	 */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		// Zoom is applied after the base, so its focus points are in view pixels.
		drawMatrix.postConcat(zoomMatrix);
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = fit(rect.left, rect.right, getWidth());
		float dy = fit(rect.top, rect.bottom, getHeight());
		// The correction goes into zoomMatrix too, so the next gesture starts from the corrected
		// position.
		zoomMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		setImageMatrix(drawMatrix);
	}

	private static float fit(float start, float end, int size) {
		if (end - start <= size) {
			// Centres a side that fits, e.g. width 600 in a 1000 view with left at 100 shifts 100,
			// putting left at 200.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// Larger than the view but showing a gap at the start: pull it back to 0.
			return -start;
		}
		if (end < size) {
			// Gap at the end: push it out to the view's edge.
			return size - end;
		}
		return 0;
	}
}
