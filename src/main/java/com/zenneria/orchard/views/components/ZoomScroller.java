/*
 * Animates an x/y position, and optionally a zoom factor, over time in one of three modes. Scroll
 * and zoom runs move from start values to final values over a fixed duration, easing through the
 * given interpolator or, when none is given, through the viscous-fluid curve. Fling runs slow a
 * velocity under constant deceleration and clamp the position to the given bounds. A caller starts
 * a run with startScroll, startZoom or fling, then calls computeScrollOffset once per frame and
 * reads getCurrX, getCurrY and getCurrZoom until that call returns false.
 */
package com.zenneria.orchard.views.components;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ZoomScroller {

	private static final int DEFAULT_DURATION = 250;
	private static float sViscousFluidScale = 8.0f;
	private static float sViscousFluidNormalize = 1.0f;
	static {
		sViscousFluidNormalize = 1.0f / viscousFluid(1.0f);
	}

	private int mCurrX;
	private int mCurrY;
	private int mDuration;
	private float mDurationReciprocal;
	private int mFinalX;
	private int mFinalY;
	private int mMaxX;
	private int mMaxY;
	private int mMinX;
	private int mMinY;
	private Mode mMode;
	private long mStartTime;
	private int mStartX;
	private int mStartY;
	private final float mDeceleration;
	private float mDeltaX;
	private float mDeltaY;
	private boolean mFinished;
	private Interpolator mInterpolator;
	private float mCoeffX = 0.0f;
	private float mCoeffY = 1.0f;
	private float mVelocity;
	
	private float mCurrentDeceleration;
	private float mCurrZoom = 1;
	private float mFinalZoom = 1;
	private float mStartZoom = 1;
	
	private static enum Mode {
		FLING_MODE, SCROLL_MODE, ZOOM_MODE;
	}

	/**
	 * Maps animation progress from 0..1 to eased progress. After scaling by 8, the first eighth
	 * follows x - (1 - e^-x), which equals e^-1 at 1; the rest rises from that value toward 1
	 * along 1 - e^(1-x).
	 */
	static float viscousFluid(float x) {
		x *= sViscousFluidScale;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 0.36787945f;
			x = 1.0f - (float) Math.exp(1.0f - x);
			x = start + (1.0f - start) * x;
		}
		x *= sViscousFluidNormalize;
		return x;
	}

	public ZoomScroller(Context context) {
		this(context, null);
	}

	public ZoomScroller(Context context, Interpolator interpolator) {
		mFinished = true;
		mInterpolator = interpolator;
		// Pixels per inch come from display density, so fling deceleration in pixels grows with
		// screen density and with the system scroll friction.
		float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
		mDeceleration = 386.0878f * ppi
				* ViewConfiguration.getScrollFriction();
	}

	public void abortAnimation() {
		mCurrX = mFinalX;
		mCurrY = mFinalY;
		mFinished = true;
	}

	/**
	 * Returns false only when the run had already finished. The call that reaches or passes the
	 * duration snaps to the final values, marks the run finished and still returns true.
	 */
	public boolean computeScrollOffset() {
		if (mFinished) {
			return false;
		}
		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);

		if (timePassed < mDuration) {
			switch (mMode) {
			case SCROLL_MODE:
				// Progress is elapsed time over duration: 125 ms of a 250 ms scroll gives 0.5
				// before easing.
				float sc = timePassed * mDurationReciprocal;

				if (mInterpolator == null) {
					sc = viscousFluid(sc);
				} else {
					sc = mInterpolator.getInterpolation(sc);
				}

				mCurrX = mStartX + Math.round(sc * mDeltaX);
				mCurrY = mStartY + Math.round(sc * mDeltaY);
				break;
			case ZOOM_MODE:
				float sc2 = timePassed * mDurationReciprocal;

				if (mInterpolator == null) {
					sc2 = viscousFluid(sc2);
				} else {
					sc2 = mInterpolator.getInterpolation(sc2);
				}

				mCurrZoom = mStartZoom + sc2 * (mFinalZoom - mStartZoom);	
				mCurrX = mStartX + Math.round(sc2 * mDeltaX);
				mCurrY = mStartY + Math.round(sc2 * mDeltaY);
				break;
			case FLING_MODE:
				final float timePassedSeconds = timePassed / 1000.0f;
				// The distance travelled is v t - a t²/2 along the fling direction, clamped to the
				// bounds. The run ends early once both axes reach their final values.
				final float distance = mVelocity * timePassedSeconds
						- (mCurrentDeceleration * timePassedSeconds * timePassedSeconds / 2.0f);

				mCurrX = mStartX + Math.round(distance * mCoeffX);
				mCurrX = Math.min(mCurrX, mMaxX);
				mCurrX = Math.max(mCurrX, mMinX);

				mCurrY = mStartY + Math.round(distance * mCoeffY);
				mCurrY = Math.min(mCurrY, mMaxY);
				mCurrY = Math.max(mCurrY, mMinY);

				if (mCurrX == mFinalX && mCurrY == mFinalY) {
					mFinished = true;
				}

				break;
			}
		} else {
			mCurrZoom = mFinalZoom;
			mCurrX = mFinalX;
			mCurrY = mFinalY;
			mFinished = true;
		}
		return true;
	}

	/**
	 * The new duration is measured from the original start, so the run ends extend ms from now.
	 * For example, 100 ms already passed plus 200 extra gives a duration of 300.
	 */
	public void extendDuration(int extend) {
		int passed = timePassed();
		mDuration = passed + extend;
		mDurationReciprocal = 1.0f / mDuration;
		mFinished = false;
	}

	public void fling(float zoom, int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {
		mMode = Mode.FLING_MODE;
		mFinished = false;

		float velocity = (float) Math.hypot(velocityX, velocityY);

		mVelocity = velocity;
		// Deceleration is divided by zoom, so at zoom 2 a fling lasts twice as long and travels
		// twice as far.
		mCurrentDeceleration = mDeceleration / zoom;
		// Duration is the time for the speed to reach zero, and the distance is v²/2a. For
		// example, 3000 px/s at 6000 px/s² gives 500 ms and 750 pixels.
		mDuration = (int) (1000.0f * velocity / mCurrentDeceleration); // ms
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mStartZoom = zoom;
		mStartX = startX;
		mStartY = startY;
		// The coefficients form a unit vector for the direction. With no velocity both are 1 and
		// the duration is 0, so the next frame snaps to the start point.
		mCoeffX = velocity == 0 ? 1.0f : velocityX / velocity;
		mCoeffY = velocity == 0 ? 1.0f : velocityY / velocity;

		int totalDistance = (int) ((velocity * velocity) / (2.0f * mCurrentDeceleration));

		mMinX = minX;
		mMaxX = maxX;
		mMinY = minY;
		mMaxY = maxY;
		mCurrZoom = zoom;
		mFinalZoom = zoom;

		mFinalX = Math.round(totalDistance * mCoeffX) + startX;
		mFinalX = Math.min(mFinalX, mMaxX);
		mFinalX = Math.max(mFinalX, mMinX);

		mFinalY = Math.round(totalDistance * mCoeffY) + startY;
		mFinalY = Math.min(mFinalY, mMaxY);
		mFinalY = Math.max(mFinalY, mMinY);
	}

	public final void forceFinished(boolean finished) {
		mFinished = finished;
	}

	public float getCurrVelocity() {
		return mVelocity - mCurrentDeceleration * timePassed() / 2000.0f;
	}

	public final int getCurrX() {
		return mCurrX;
	}

	public final int getCurrY() {
		return mCurrY;
	}

	public final float getCurrZoom() {
		return mCurrZoom;
	}

	public final int getDuration() {
		return mDuration;
	}

	public final int getFinalX() {
		return mFinalX;
	}

	public final int getFinalY() {
		return mFinalY;
	}

	public final int getStartX() {
		return mStartX;
	}

	public final int getStartY() {
		return mStartY;
	}

	public final boolean isFinished() {
		return mFinished;
	}

	public boolean isZooming() {
		return !mFinished && mMode == Mode.ZOOM_MODE;
	}

	/**
	 * Recomputing the delta retargets a running scroll or zoom from its original start.
	 */
	public void setFinalX(int newX) {
		mFinalX = newX;
		mDeltaX = mFinalX - mStartX;
		mFinished = false;
	}

	public void setFinalY(int newY) {
		mFinalY = newY;
		mDeltaY = mFinalY - mStartY;
		mFinished = false;
	}

	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mMode = Mode.SCROLL_MODE;
		mFinished = false;
		mDuration = duration;
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mStartX = startX;
		mStartY = startY;
		mFinalX = startX + dx;
		mFinalY = startY + dy;
		mDeltaX = dx;
		mDeltaY = dy;
		mDurationReciprocal = 1.0f / mDuration;
	}
	
	public void startZoom(float startZoom, float endZoom, int startX, int startY, int finalX, int finalY, int duration) {
		mMode = Mode.ZOOM_MODE;
		mFinished = false;
		mDuration = duration;
		mStartTime = AnimationUtils.currentAnimationTimeMillis();

		mStartZoom = startZoom;
		
		mStartX = startX;
		mStartY = startY;
		mFinalZoom = endZoom;
		mFinalX = finalX;
		mFinalY = finalY;
		mDeltaX = finalX - startX;
		mDeltaY = finalY - startY;
		mDurationReciprocal = 1.0f / mDuration;
	}

	/**
	 * Only a fling is stopped; scroll and zoom runs continue.
	 */
	public final void stopScroll() {
		if (mMode == Mode.FLING_MODE) {
			abortAnimation();
		}
	}

	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
	}
}
