/*
 * Flips a container between two child views in two halves. applyRotation spins the container with
 * an accelerating Rotate3dAnimation, and when that ends DisplayNextView posts a SwapViews.
 * SwapViews hides one child, shows and focuses the other, and spins the container back to 0
 * degrees with a decelerating rotation. The position argument passes unchanged from applyRotation
 * to SwapViews, where its sign picks which child ends up visible. Both halves pivot on the
 * container's current centre, so the container should already be laid out.
 */
package com.zenneria.sport.framework.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class Flip3dAnimation {

    //----------------------------------------------------------------------
    //
    //   Private Member Variables
    //
    //----------------------------------------------------------------------

    private ViewGroup   mContainer;
    /**
     * These are the two children SwapViews switches between: a position above -1 shows mView2, and
     * any other position shows mView1.
     */
    private View        mView1;
    private View        mView2;

    //----------------------------------------------------------------------
    //
    //   Public Methods
    //
    //----------------------------------------------------------------------

    public Flip3dAnimation(ViewGroup container, View v1, View v2)
    {
        mContainer = container;
        mView1 = v1;
        mView2 = v2;
    }

    /**
     * Starts the first half, in which start and end are the angles handed to Rotate3dAnimation and
     * position only decides which view appears afterwards.
     */
    public void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500L);
        // Fill-after holds the container at the end angle until the second half replaces this
        // animation.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        mContainer.startAnimation(rotation);
    }

    //----------------------------------------------------------------------
    //
    //   Private Member Classes
    //
    //----------------------------------------------------------------------

    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting defers the swap and the second rotation to a later pass of the UI thread's
            // message queue, rather than starting a new animation inside this end callback.
            mContainer.post(new SwapViews(mPosition));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            // These are recomputed so the second half pivots on the container's size at swap time.
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            if (mPosition > -1) {
                mView1.setVisibility(View.GONE);
                mView2.setVisibility(View.VISIBLE);
                mView2.requestFocus();

                // The second half always ends at 0 degrees, entering from -90 when mView2 is shown
                // and from 90 when mView1 is shown.
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
            } else {
                mView2.setVisibility(View.GONE);
                mView1.setVisibility(View.VISIBLE);
                mView1.requestFocus();

                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500L);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }
}
