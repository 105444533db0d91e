/*
 * Rotates a view in 3D about a vertical axis, sweeping from a start angle to an end angle
 * according to the interpolated time. Each frame a Camera produces the Y-rotation matrix, which is
 * then shifted so the turn pivots on the given centre point instead of the view's origin.
 */
package com.mobile.slidetolovecn.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation
{
	private final float mFromDegrees; 	// 회전시작값
	private final float mToDegrees;	// 회전종료값
	private final float mCenterX;		// 회전중심축의 x 좌표
	private final float mCenterY;		// 회전중심축의 y 좌표
	private Camera mCamera;			// 회전 Animation 을 처리하는 카메라 객체

	public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is only created here, so applyTransformation depends on initialize having run
		// first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = mFromDegrees;
		float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);
		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;
		final Matrix matrix = t.getMatrix();

		camera.save();
		camera.rotateY(degrees);	// y 축을 회전축으로하여 회전한다.
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the centre to the origin before the rotation and back afterwards makes the view
		// turn about (centerX, centerY) rather than its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
