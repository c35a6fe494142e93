/*
 * Shows one shared banner image inside whatever container a caller passes, fetching the ad's JSON
 * in a background task and sliding the banner in and out. displayAdBanner does one-time setup,
 * moves the single ImageView into the given parent and starts an AdsDownloader unless one is
 * already running. The downloader stores the id, image and click URL in instance fields, then on
 * the main thread sets the click handler, loads the image and starts the scroll-up animation. When
 * scroll-up ends, a delayed runnable starts scroll-down after the display time, and the end of
 * scroll-down hides and clears the banner.
 */
package com.zenneria.sport.framework.ads.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class AdBannerManager implements Animation.AnimationListener {

    /**
     * Created lazily by getInstance. The static Handler is created when the class loads, so it
     * posts to the looper of the thread that first loads this class.
     */
    private static AdBannerManager mAdBanner;
    private static Handler mHandler = new Handler();

    // ad banner display time in seconds
    private int mBannerDisplayTime = 0;
    private String mAdServerUrl;
    private boolean mInitialized = false;

    private ImageView mBanner;

    /**
     * Last values parsed from the ad server. They start empty and are only overwritten when a JSON
     * result arrives, so a failed fetch leaves the previous ad's values in place.
     */
    private java.lang.String mId = "";
    private java.lang.String mImageUrl = "";
    private java.lang.String mClickUrl = "";
    /**
     * Stops overlapping downloads. It is set before execute and cleared when the background work
     * finishes or is cancelled.
     */
    private boolean mTaskRunning = false;

    // animations
    private Animation mScrollUpAnimation, mScrollDownAnimation;

    // private constructor that makes this a singleton class
    private AdBannerManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AdBannerManager getInstance() {
        if (AdBannerManager.mAdBanner == null) {
            AdBannerManager.mAdBanner = new AdBannerManager();
        }
        return AdBannerManager.mAdBanner;
    }

    public void displayAdBanner(Activity activity, ViewGroup parent) {
        // Only the first call does this setup. The view is built on the application context, so
        // it does not hold this activity; the display time, URL and animations come from this
        // activity's resources. All are reused for every later call and container.
        if (!mInitialized) {
            mBanner = new ImageView(activity.getApplicationContext());
            mBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBannerDisplayTime = activity.getResources().getInteger(R.integer.banner_ad_display_time);
            // The suffix is joined with '&', so the configured URL is expected to already carry a
            // query string.
            mAdServerUrl = activity.getResources().getString(R.string.ad_server_url) + "&type=banner";
            // The cast needs the resource to define an animation set. This object is the listener
            // for both animations, and onAnimationEnd tells them apart by identity.
            mScrollUpAnimation = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.scroll_up_ad);
            mScrollUpAnimation.setInterpolator(new DecelerateInterpolator(5));
            mScrollUpAnimation.setAnimationListener(this);

            mScrollDownAnimation = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.scroll_down_ad);
            mScrollDownAnimation.setInterpolator(new AccelerateInterpolator(5));
            mScrollDownAnimation.setAnimationListener(this);

            mInitialized = true;
        }
        if (parent != null) {
            // Cancels any dismiss still pending from an earlier display, so the new cycle is not
            // scrolled down partway through.
            mHandler.removeCallbacks(mDismissRunnable);
            // Reparents only when the banner is not already this container's first child. A View
            // can have only one parent, so it is detached from its old parent before addView.
            if (parent.getChildAt(0) != this.mBanner) {
                parent.removeAllViews();
                if (mBanner.getParent() != null) {
                    ((ViewGroup) mBanner.getParent()).removeView(mBanner);
                }
                parent.addView(mBanner);
            }
            // fire off task to populate the ad image
            if (!mTaskRunning) {
                mTaskRunning = true;
                new AdsDownloader().execute(activity);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == this.mScrollUpAnimation) {
            // Starts the countdown once the banner is fully in. For example, a display time of 8
            // gives an 8000 ms delay.
            mHandler.postDelayed(mDismissRunnable, mBannerDisplayTime * 1000);
        } else if (animation == this.mScrollDownAnimation) {
            // Hides the banner after scroll-out and drops its image, so it stays empty until the
            // next download sets a new one.
            mBanner.setVisibility(View.GONE);
            mBanner.setImageDrawable(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Posted when scroll-up ends, and removed in displayAdBanner when a new display starts.
     */
    private Runnable mDismissRunnable = new Runnable() {
        public void run() {
            if (mBanner != null) {
                mBanner.startAnimation(mScrollDownAnimation);
            }
        }
    };

    private class AdsDownloader extends AsyncTask<Context, Void, Context> {

        @Override
        protected Context doInBackground(Context... params) {
            mTaskRunning = true;
            Context context = params[0];
            try {
                // Runs off the main thread. Any exception is logged and the flag is still cleared
                // below, so the next display call can fetch again.
                JSONObject result = NetworkTools.grabHttpJsonObject(mAdServerUrl);
                if (result != null) {
                    System.out.println("AD result: " + result);

                    mId = result.optString("id", "");
                    mImageUrl = result.optString("image", "");
                    mClickUrl = result.optString("detailUrl", "");
                }
            } catch (Exception e) {
                System.out.println("There was an error retrieving the ad: ");
                e.printStackTrace();
            }
            mTaskRunning = false;
            // Passes the activity on to onPostExecute, which needs it for string resources and to
            // start the click intent.
            return context;
        }

        @Override
        protected void onCancelled() {
            mTaskRunning = false;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final Context context) {
            // This block runs even when the fetch failed, and then shows whatever values are left
            // from the last successful fetch.
            if (context != null) {
                // With an empty click URL the listener is set to null, which removes any handler
                // left from an earlier ad.
                if (!mClickUrl.equalsIgnoreCase("")) {
                    mBanner.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The ad id is placed into a format string resource to build the event
                            // name.
                            FlurryAgent.onEvent(String.format(context.getResources().getString(R.string.flurry_ad_url_opened), mId));
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl)));
                        }
                    });
                } else {
                    mBanner.setOnClickListener(null);
                }
                ImageService.DownloadImage(context, null, mBanner, mImageUrl);
                // force set visible in case owning view is hidden so 'onAnimationEnd()' is still called
                // and hidden timer gets fired
                mBanner.setVisibility(View.VISIBLE);
                // The end of scroll-up schedules the dismiss runnable, which completes the show
                // and hide cycle.
                mBanner.startAnimation(mScrollUpAnimation);
                FlurryAgent.onEvent(String.format(context.getResources().getString(R.string.flurry_ad_displayed), mId));
            }
        }

    }
}
