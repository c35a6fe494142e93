package com.zenneria.orchard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmoothImageZoomView  extends ImageZoomView {
	int buffer = 4;
	/**
	 * Only the first 9 entries are read or written by Matrix. The rest stay 0.
	 */
	float[] mMatrixValues = new float[16];
	float[] mAnimatedMatrixValues = new float[16];
	protected Matrix mAnimatedMatrix;
	Matrix mLastMatrix;
	Matrix mLastAnimatedMatrix;
	animationThread animThread = null;

	public SmoothImageZoomView(Context context) {
		super(context);
		mAnimatedMatrix = new Matrix();
		mLastMatrix = new Matrix();
		mLastAnimatedMatrix = new Matrix();
	}

	public SmoothImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAnimatedMatrix = new Matrix();
		mLastMatrix = new Matrix();
		mLastAnimatedMatrix = new Matrix();
	}
	
	@Override
	public void onWindowVisibilityChanged(int Visibility){
		
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new thread is started on every attach and told to stop on detach.
		animThread = new animationThread();
		new Thread(animThread).start();
	}

	@Override
	public void onDetachedFromWindow() {
		// stop the animation thread.
		animThread.stop();
		super.onDetachedFromWindow();
	}
	
	/**
	 * The smoothed matrix is swapped into mMatrix for the parent's draw, then the target matrix is
	 * restored. Touch handling therefore keeps working on the real one.
	 */
	@Override
	public void onDraw(Canvas c){
		// onDraw in ImageZoomView draws with mMatrix, so the smoothed matrix is
		// swapped in for the draw and the real one restored afterwards
		if(getScaleType()==ImageView.ScaleType.MATRIX){
			KeepInBounds(mMatrix);
			mMatrix.getValues(mMatrixValues);
			// move the animated matrix towards the target, then record the target matrix
			smoothMatrix();
			mLastMatrix.set(mMatrix);
			
			// handle animated
			mMatrix.set(mAnimatedMatrix); // should be in bounds already
			super.onDraw(c);
			// restore regular matrix
			mMatrix.set(mLastMatrix);
			
		} else {
			super.onDraw(c);
		}
	}
	public void smoothMatrix() {
		mAnimatedMatrix.getValues(mAnimatedMatrixValues);
		for (int i = 0; i < mMatrixValues.length; i++) {
			// Each frame moves one fifth of the way to the target (buffer 4). For example, a
			// translate of 0 toward 100 gives 20, 36, 48.8 and so on.
			float value = (mAnimatedMatrixValues[i] * buffer + mMatrixValues[i])
					/ (buffer + 1);
			mAnimatedMatrixValues[i] = value;
		}
		mAnimatedMatrix.setValues(mAnimatedMatrixValues);
		KeepInBounds(mAnimatedMatrix);
	}
	
	class animationThread implements Runnable {
		volatile boolean running = true;
		// TODO: research synchronizing this with the UI thread
		volatile boolean paused = false;
		public animationThread() {
		}
		public void stop(){
			running = false;
		}
		public void pause(){
			paused = true;
		}
		public void resume(){
			paused = false;
		}
		@Override
		public void run() {
				while (running) {
					
					// request a redraw so the smoothing animation keeps advancing
					if (!paused) {	
						try{
						if (SmoothImageZoomView.this != null) {	
							// postInvalidate may be called off the UI thread. Each redraw advances
							// the smoothing by one step.
							SmoothImageZoomView.this.postInvalidate();
						}
						
						} catch(NullPointerException npe){
							npe.printStackTrace();
						}
					}

					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}

	}

}
