package com.mobile.slidetolovecn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws an arc of angle degrees clockwise from twelve o'clock; CircleAngleAnimation drives the
 * angle. The layout may set the arc colour with android:color (default white).
 */
public class CircleView extends View {

	/**
	 * 4 dp is converted to pixels for the screen density, e.g. 12 px on a 3x screen.
	 */
	private static final float STROKE_DP = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float angle;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int color = Color.WHITE;
		if (attrs != null) {
			// Only android:color is read; if it is not set, the arc stays white.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.color });
			color = a.getColor(0, color);
			a.recycle();
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_DP, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so the whole ring stays inside the view.
		float half = paint.getStrokeWidth() / 2;
		rect.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		// -90 starts the arc at twelve o'clock, because 0 is three o'clock. A positive sweep runs
		// clockwise, and 360 draws the full ring. useCenter false keeps it an arc rather than a
		// wedge.
		canvas.drawArc(rect, -90, angle, false, paint);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		// invalidate redraws with the new angle, so the animation can set it every frame.
		invalidate();
	}
}
