package com.zenneria.sport.framework.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.lib.AdInterface;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Manager for banner ads similar to the FrameworkAds class. Banner ads can be loaded by
 *  a dependency ad network or loaded locally (baked into the app).
 *
 */
public class FrameworkBannerAds
{
	private static int mTabClickCount = 0;
	/**
	 * Read from resources in initialize; nothing is counted before then because the ads are off.
	 */
	private static int mTargetAdClicks = -1;
	
	private static ViewGroup mBannerView;
	
	private static boolean mAdsAreOn = false;
	
	private static AdBannerStatic mAdBannerStatic;

	/**
	 * Sets up the banner ads with the view they are displayed in.
	 * @param context  The context used to read the resources
	 * @param bannerView  The view holding the banner
	 */
	public static void initialize(Context context, ViewGroup bannerView)
	{
		//Setup targetAdClicks
		mTargetAdClicks = context.getResources().getInteger(R.integer.banner_ad_tab_clicks);
		//Init the banner view
		mBannerView = bannerView;
		
        //Init baked in ads logic
        mAdBannerStatic = new AdBannerStatic(context);
        //TODO: Remove this once we alloc in the first time
        mAdBannerStatic.setParentView(bannerView);
        
        //TODO: QA - Flag is true as soon as this method finishes
        mAdsAreOn = true;
	}
	
	
	/**
	 * Returns whether or not any ads are enabled. Does not imply whether or not dependency
	 *  ads are enabled/working
	 * @return  True if the banner ads are enabled for the app, false if they are disabled
	 */
	public static boolean areEnabled()
	{
		return mAdsAreOn;
	}

	
	/**
	 * Starts an banner ad attempt, if a dependency ad network banner is loaded and accessible,
	 *  it will be used, otherwise, a baked in ad will be used.
	 * @param activity  The activity to use the ads framework
	 */
	public static void startAnimatedBanner( Activity activity )
	{
		// Clicks are not counted until initialize has run.
		if( mAdsAreOn )
		{	
			mTabClickCount++;
			// This is an equality test with a reset, not a modulo: with a target of 4, banners
			// show on clicks 4, 8, 12. A target of 0 or less never matches, so no banner is shown.
			if( mTabClickCount == mTargetAdClicks )
			{
				//TODO: If there is an error with the banner ad, we should disable future
				//		banner ad attempts
				mTabClickCount = 0; //Implies click for current tab is on normal page
				boolean adDisplayed = false;
				if (NetworkStatus.isNetworkAvailable(activity))
				{
					adDisplayed = AdInterface.displayAnimatedBanner(activity, mBannerView);
				}

				//If no dependency ad network is available, use a baked in ad
				if (!adDisplayed)
				{
					//TODO: Use the Ads class to get the banner ad file, possibly
					mAdBannerStatic.displayAdBanner();
				}
			}
		}
	}
	
	
	//TODO: Optionally make this have support to be a view and manually inflated
	private static class AdBannerStatic
	 			implements Animation.AnimationListener
	{
		//A handler for when the ad is displayed so it can be dismissed
		private static Handler mHandler = new Handler();

		private int mBannerDisplayTime = 0;
		
		private Animation mScrollUpAnimation;
		private Animation mScrollDownAnimation;
		
		private Runnable mDismissRunnable = new Runnable()
		{
			@Override
			public void run()
			{
			    if (mBanner != null) {
	                mBanner.startAnimation(mScrollDownAnimation);
			    }
			}
		};
		
		//The ImageView that actually gets displayed
		private ImageView mBanner;
		
		private ViewGroup mParentView;
		private Context mContext;
		
		/**
		 * Initializes the view for displaying baked in banner ads. Sets up the layout
		 *  for the imageview and its scroll animations
		 * @param context  The application context
		 */
		public AdBannerStatic(Context context)
		{
			mContext = context;
			
			// One ImageView is created here and reused for every display.
			mBanner = new ImageView(context);
			mBanner.setImageResource(R.drawable.banner_ad);
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			mBanner.setLayoutParams(params);
			
			// In seconds; onAnimationEnd multiplies it by 1000, so 5 keeps the banner up for 5 s
			// after the scroll-up finishes.
			mBannerDisplayTime = mContext.getResources().getInteger(R.integer.banner_ad_display_time);
			//Setup transit up animation
			mScrollUpAnimation = AnimationUtils.loadAnimation(context, 
					R.anim.scroll_up_ad);
			mScrollUpAnimation.setInterpolator(
					new DecelerateInterpolator(5));
			// Both animations report to this same listener, so onAnimationEnd tells them apart by
			// identity.
			mScrollUpAnimation.setAnimationListener(this);
			
			//Setup transit down animation
			mScrollDownAnimation = AnimationUtils.loadAnimation(context, 
					R.anim.scroll_down_ad);
			mScrollDownAnimation.setInterpolator(
					new AccelerateInterpolator(5));
			mScrollDownAnimation.setAnimationListener(this);
		}
		
		
		/**
		 * Sets the view the banner gets added to
		 */
		public void setParentView(ViewGroup parent)
		{
			mParentView = parent;
		}
		
		/**
		 * Displays the banner ad, setting visibility, and then calling the startAnimation
		 */
		public void displayAdBanner()
		{
			if( mParentView != null )
			{
				// Cancels any pending dismiss so a banner shown again gets its full display time,
				// counted from the new scroll-up.
				mHandler.removeCallbacks(mDismissRunnable);
				//Only remove and add image if it's not already part of the view
				if( mParentView.getChildAt(0) != mBanner )
				{
					// Clears whatever the parent holds, such as a network banner, before adding
					// the static one; this is skipped when the banner is already the first child,
					// so it is never added twice.
					mParentView.removeAllViews();
					mParentView.addView(mBanner);
				}
				
				// Needed because finishing the scroll-down sets the banner to GONE.
				mBanner.setVisibility(View.VISIBLE);
				mBanner.startAnimation(mScrollUpAnimation);

				HashMap<String,String> parameters = new HashMap<String,String>();
				parameters.put("URL", "banner_ad");
				FlurryAgent.onEvent(mContext.getResources().getString(R.string.flurry_ad_displayed_bakedin), parameters);
			}
		}
		
		@Override
		public void onAnimationEnd(Animation animation)
		{
			if( animation == mScrollUpAnimation )
			{
				// The display timer starts only once the scroll-up has completed.
				mHandler.postDelayed(mDismissRunnable, mBannerDisplayTime*1000 );
			}
			else if( animation == mScrollDownAnimation )
			{
				//This purposely occurs after scroll down animation is done
				mBanner.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
			//Do nothing
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			//Do nothing
		}
	}//End AdBannerStatic class
}
