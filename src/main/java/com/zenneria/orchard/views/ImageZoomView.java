package com.zenneria.orchard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * This is an ImageView that supports on screen pinch-to-zoom. It will work on
 * any image set as the drawable. It's based on the Matrix
 * 
 */
public class ImageZoomView extends ImageView implements GestureDetector.OnDoubleTapListener {
	// These matrices will be used to scale points of the image

	protected Matrix mMatrix;
	Matrix tmpCanScaleMatrix;
	Matrix mInvMatrix;

	// The 3 states (events) which the user is trying to perform
	enum CurrentMode {
		DRAG, ZOOM, NONE
	}

	;
	boolean doubleTapZoomed = false;
	boolean firstTouch = true;
	float doubleTapZoomFactor = 3.0f;
	float oldDist = 0;
	float t = 0;

	CurrentMode mMode = CurrentMode.NONE;
	RectF Output = new RectF();
	PointF start = new PointF();
	PointF mid = new PointF();
	Matrix savedMatrix = new Matrix();
	float[] vals = new float[9];
	float[] vals2 = new float[9];
	
	private GestureDetector mGestureDetector;

	public ImageZoomView(Context context) {
		super(context);
		init();

	}

	public ImageZoomView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();

	}

	public void setMinZoomLevel(float size) {

	}

	public void setMaxZoomLevel(float size) {

	}

	/**
	 * Tries the scale on a copy first. It is applied only if at most three image edges would end
	 * up inside the view and the width stays within 10x the intrinsic width. It is applied to
	 * savedMatrix, so each pinch move scales from the matrix saved at pointer down instead of
	 * compounding.
	 */
	private void attemptScale(Matrix matrix, float scaleX, float scaleY,
			float focusX, float focusY) {
		// save our scaling matrix first
		tmpCanScaleMatrix.set(savedMatrix);
		// scale it but don't assign it yet
		tmpCanScaleMatrix.postScale(scaleX, scaleY, focusX, focusY);
		tmpCanScaleMatrix.mapRect(Output, new RectF(getDrawable()
				.getBounds()));
		// count the sides that would no longer cover the view
		int left = 0;
		// All four counted means the image would be smaller than the view on both axes, so the
		// scale is refused.
		if ((Output.right < getWidth()))
			left++;
		if ((Output.bottom < getHeight()))
			left++;
		if ((Output.left > 0))
			left++;
		if ((Output.top > 0))
			left++;
		// limiting at 10x the original width.
		if ((left <= 3)
				&& !(Output.width() > (getDrawable().getIntrinsicWidth() * 10))) {
			mMatrix.set(savedMatrix);
			mMatrix.postScale(scaleX, scaleY, focusX, focusY);
		}
	}

	/**
	 * x and y are image coordinates. The view centre is mapped into image space, and the
	 * difference is pre-applied so that point lands in the centre.
	 */
	public void centerOn(float x, float y) {
		float mid_points[] = { getWidth() / 2.0f, getHeight() / 2.0f };
		// map the view center back into image coordinates
		mInvMatrix.set(mMatrix);
		mInvMatrix.invert(mInvMatrix);
		mInvMatrix.mapPoints(mid_points);
		float diffx = mid_points[0] - x;
		float diffy = mid_points[1] - y;
		mMatrix.preTranslate(diffx, diffy);
		invalidate();
	}

	private void init() {

		mMatrix = new Matrix();
		tmpCanScaleMatrix = new Matrix();
		mInvMatrix = new Matrix();
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
		mGestureDetector.setOnDoubleTapListener(this);
	}

	/**
	 * Left and top edges are first pulled to 0, then right and bottom pushed to the view edges. An
	 * image narrower than the view leaves a gap on the left. For example, 200 wide in a 300 view
	 * ends at left 100, then recentring moves it to 50.
	 */
	public void KeepInBounds(Matrix mMatrix) {
		RectF original = new RectF(getDrawable().getBounds());
		mMatrix.mapRect(Output, original);
		if (Output.left > 0)
			mMatrix.postTranslate(-Output.left, 0);
		if (Output.top > 0)
			mMatrix.postTranslate(0, -Output.top);
		mMatrix.mapRect(Output, original);
		if (Output.right < getWidth())
			mMatrix.postTranslate(getWidth() - Output.right, 0);
		if (Output.bottom < getHeight())
			mMatrix.postTranslate(0, getHeight() - Output.bottom);
		mMatrix.mapRect(Output, original);
		// now we are in bounds

		// recenter
		if (Output.left > 0)
			mMatrix.postTranslate(-Output.left / 2, 0);
		if (Output.top > 0)
			mMatrix.postTranslate(0, -Output.top / 2);
	}

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	/**
	 * Toggles between zooming in and zooming back out around the tapped point.
	 * @param e
	 * @return
	 */
	public boolean onDoubleTap(MotionEvent e) {
		// Alternates 3x in and 1/3x out. The flag flips even when attemptScale refuses the scale.
		float scale = doubleTapZoomFactor;
		if (doubleTapZoomed)
			scale = 1 / doubleTapZoomFactor;
		attemptScale(mMatrix, scale, scale, e.getX(), e.getY());
		invalidate();
		doubleTapZoomed = !doubleTapZoomed;
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// if the scale type is not matrix, then this is the first
		// call to this function and we have to set up the way we handle
		// this view
		if (getScaleType() != ScaleType.MATRIX) {
			// The first draw adopts the matrix the previous scale type produced, so the image
			// starts where it was shown.
			mMatrix = getImageMatrix();
			setScaleType(ScaleType.MATRIX);
		}
		KeepInBounds(mMatrix);
		super.onDraw(canvas);

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public void onFinishInflate() {
		mMatrix = getImageMatrix();
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(mMatrix);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Double-tap sequences go to the detector first and skip the drag and zoom handling.
		if(mGestureDetector.onTouchEvent(event)){
			return true;
		}
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(mMatrix);
			start.set(event.getX(), event.getY());
			mMode = CurrentMode.DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mMode = CurrentMode.NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == CurrentMode.DRAG) {
				// Rebuilt from the matrix saved at ACTION_DOWN plus the total offset, so moves
				// don't accumulate.
				mMatrix.set(savedMatrix);
				mMatrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y); // create the
				// transformation
				// in the matrix
				// of points
			} else if (mMode == CurrentMode.ZOOM) {
				// pinch zooming
				float newDist = spacing(event);
				// Ratio against the spacing at pointer down, applied to savedMatrix, so it is the
				// total pinch scale.
				float scale = (newDist / oldDist);
				attemptScale(mMatrix, scale, scale, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers under 10 px apart don't start a zoom, which keeps oldDist away from
			// near-zero divisors.
			if (oldDist > 10f) {
				savedMatrix.set(mMatrix);
				midPoint(mid, event);
				mMode = CurrentMode.ZOOM;
			}
			break;

		}
		this.setScaleType(ScaleType.MATRIX); // indicate that we handle
		// transformation
		setImageMatrix(mMatrix);
		invalidate();
		return true; // indicate event was handled

	}
}
