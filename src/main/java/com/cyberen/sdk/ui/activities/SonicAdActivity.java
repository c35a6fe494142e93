/*
 * Full-screen portrait activity that shows one content item in an interstitial SonicAdView.
 * onCreate builds a screen-filling RelativeLayout with the ad view aligned to the bottom and
 * cancels all of the app's notifications. It then passes the launch intent to onNewIntent, which
 * looks up content by the EXTRA_CONTENT_ID long extra and loads it into the ad view. Intents
 * delivered later to a running instance take the same path. onResume and onPause pair the ad
 * view's resume and pause with the SonicUI callbacks, and they swap the requested orientation.
 */
package com.cyberen.sdk.ui.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.ads.MraidView;
import com.cyberen.sdk.ui.views.SonicAdView;

public class SonicAdActivity extends Activity {
    private static final String TAG = "SonicAdActivity";

	/**
	 * Holds the orientation that was requested before onResume forced portrait, so onPause can put
	 * it back.
	 */
	private int existingOrientation;
    private SonicContent     mContent;
    private SonicAdView      mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Override orientation behaviors.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create a relative layout that will hold the advertisement.
        RelativeLayout rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(params);

        // Create an ad view.
        mAdView = new SonicAdView(this,
                MraidView.ExpansionStyle.ENABLED, MraidView.NativeCloseButtonStyle.AD_CONTROLLED, null);
        // Runs the view as an interstitial rather than an inline banner.
        mAdView.setInterstitial(true);
     // Move the ad to the bottom of the screen.
        RelativeLayout.LayoutParams attachment = new RelativeLayout
        	    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        attachment.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mAdView.setLayoutParams(attachment);
        rl.addView(mAdView);
        setContentView(rl);

        // Cancel all notifications.
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		// Reuses onNewIntent for the launch intent so the first and later intents load content the
		// same way. It must run after mAdView is created, because onNewIntent dereferences it.
		onNewIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A missing extra defaults to 0. When Sonic returns no content for the id, the view stays
        // unloaded and only a debug line is logged.
        SonicContent content = Sonic.get().getContent(newIntent.getLongExtra("com.cyberen.sdk.EXTRA_CONTENT_ID", 0));
        if (content == null) {
            Log.d(TAG, "No content");
        } else {
            mAdView.loadContent(getApplicationContext(), content);
        }
    }

    @Override
    protected void onPause() {
    	// Restores the saved orientation before pausing, undoing the portrait request made in
    	// onResume.
    	setRequestedOrientation(existingOrientation);
    	
        mAdView.pause();
        
        super.onPause();
        // Each activity here calls the superclass first and then reports the pause or resume to
        // SonicUI.
        SonicUI.get().onActivityPause(this);
    }


    @Override
    protected void onResume() {
    	// Override orientation behaviors.
    	existingOrientation = getRequestedOrientation();
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        
        // Unpause the ad.
        mAdView.resume();
        
        super.onResume();
        SonicUI.get().onActivityResume(this);
    }
}
