/*
 * A fragment whose view is a FrameLayout holding a surface view that paints a tab bar itself. Each
 * frame stretches a background bitmap over the view, then draws the TabSection, then draws
 * 30-pixel shadow strips on top at both edges. Frames are pushed through the surface holder when
 * the surface is created, on each touch release, and from a background Runnable. That Runnable
 * redraws nonstop while the tab tracker is in motion and otherwise sleeps 10 ms per pass. The
 * holder field is shared by the UI and render threads; surfaceDestroyed clears it and ends the
 * loop.
 */
package com.zenneria.orchard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.R;
import com.zenneria.orchard.views.components.Button;
import com.zenneria.orchard.views.components.TabSection;

public class TabRenderer extends Fragment {
	public TabRendererSurfaceView mTabRendererSurfaceView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugUtils.Log.i("Zenneria TabRenderer", "In onCreateView for fragment");
		FrameLayout mFrame = new FrameLayout(getActivity());
		mTabRendererSurfaceView = new TabRendererSurfaceView(getActivity(), null);
		mFrame.addView(mTabRendererSurfaceView);
		return mFrame;

	}
	
	public class TabRendererSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {
		public TabSection mTabSection;
		/**
		 * Its thread starts at the end of the constructor, before any surface exists; until
		 * surfaceCreated sets mHolder, each draw attempt does nothing.
		 */
		RenderThread mRT = new RenderThread();
		Bitmap mBackground, mShadowLeft, mShadowRight;
		
		SurfaceHolder mHolder;
		Rect mShadowLeftRect = new Rect();
		Rect mShadowRightRect = new Rect();
		/**
		 * Left and top stay 0; draw resets right and bottom each frame so the rects track the view
		 * size.
		 */
		Rect backgroundRect = new Rect(0, 0, 0, 0);
		public OnTabChangedListener mOnTabChangedListener;
		
		public TabRendererSurfaceView(Context context, AttributeSet attrs) {
			super(context, attrs);
			getHolder().addCallback(this);
			if (mTabSection == null) {
				mTabSection = new TabSection(this, context);
			}
			if (mBackground == null) {
				mBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_tabbar);
				mShadowLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.tabshadow_left);
				mShadowRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.tabshadow_right);
			}
			new Thread(mRT).start();
		}
		
		@Override
		public void draw(Canvas c) {
			// Skips the frame if any bitmap failed to decode.
			if (mBackground == null || mShadowLeft == null || mShadowRight == null || c == null) {
				return;
			}
			backgroundRect.right = getWidth();
			backgroundRect.bottom = getHeight();

			// With a width of 480, the left shadow spans x 0 to 30 and the right one 450 to 480,
			// both full height.
			mShadowLeftRect.right = 30;
			mShadowLeftRect.bottom = getHeight();
			mShadowRightRect.left = getWidth() - 30;
			mShadowRightRect.bottom = getHeight();
			mShadowRightRect.right = getWidth();
			
			// Order matters: background first, tabs over it, shadows last so they overlay the tab
			// edges.
			c.drawBitmap(mBackground, null, backgroundRect, null);
			mTabSection.Draw(c);
			c.drawBitmap(mShadowLeft, null, mShadowLeftRect, null);
			c.drawBitmap(mShadowRight, null, mShadowRightRect, null);
		}
		
		@Override
		protected void onDetachedFromWindow() {

		}

		// Lock the canvas before drawing
		private void lockDrawAndUnlockCanvas() {
			try {
				if (mHolder != null) {
					// lockCanvas gives null when the surface cannot be drawn; the frame is then
					// only logged.
					Canvas c = mHolder.lockCanvas();
					if (c != null) {
						this.draw(c);
						mHolder.unlockCanvasAndPost(c);
					} else {
						DebugUtils.Log.i("TabRenderer", "lockDrawAndUnlockCanvas: Tab could not draw");
					}
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Clearing running ends the loop at its next check; notify must be called while holding
		 * the monitor, hence the synchronized block.
		 */
		public void onDestroy() {
			if (mRT != null) {
				mRT.running = false;
				
				try {
					synchronized (mRT) {
						mRT.notify();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPause() {
			mRT.paused = true;
		}

		@Override
		public void onResume() {
			// After surfaceDestroyed has dropped the runnable, a new one and its thread are
			// created; otherwise the loop is just unpaused.
			if (mRT != null) {
				mRT.paused = false;
			} else {
				mRT = new RenderThread();
				new Thread(mRT).start();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent me) {
			// Every event is consumed so that later move and up events arrive here; the redraw on
			// release shows the settled state.
			mTabSection.onTouchEvent(me, this);
			if (me.getAction() == MotionEvent.ACTION_UP) {
				lockDrawAndUnlockCanvas();
			}
			return true;
		}

		public void setOnTabChangedListener(OnTabChangedListener listener) {
			mOnTabChangedListener = listener;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mHolder = holder;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mHolder = holder;
			lockDrawAndUnlockCanvas();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the holder first makes any draw racing on the render thread skip instead of
			// locking a dead surface.
			mHolder = null;
			mRT.running = false;
			mRT = null;
		}
		
		public class RenderThread implements Runnable {
			public volatile boolean running = true;
			public volatile boolean paused = false;
			
			public void pause() {
				// Do nothing
			}

			@Override
			public void run() {

				try {
					// Only redraw while the tabs are in motion
					while (running) {
						if (mTabSection != null && !paused) {
							// While in motion this draws as fast as the canvas can be locked; an
							// interrupt during the sleep ends the loop.
							if (mTabSection.mTracker.inMotion()) {
								lockDrawAndUnlockCanvas();	
							} else {
								Thread.sleep(10);							
								
							}
						}
					}

				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			}

		}
	}
	
	/**
	 * Implemented by classes that receive notifications about tab events.
	 * 
	 */
	public interface OnTabChangedListener {
		public void onTabChanged(Button tab);

		public void onTabReselected();
	}
}
