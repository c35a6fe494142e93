/*
 * Tests the interstitial ad flow. The first test marks both Wi-Fi and mobile as disconnected, so
 * the third featuredVisited call starts adActivity with an image already loaded as a bitmap, and a
 * touch-up finishes the ad. It also checks that a handle with a count of 0 starts no ad. The
 * second test waits until adService holds a network ad, visits until an ad starts, and runs the
 * ImageService download by hand. A click on the image then opens the sponsor page.
 */
package com.zenneria.orchard.ads;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.zenneria.StandInServerRule;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.orchard.OrchardExample;
import com.zenneria.sport.framework.R;

@RunWith(RobolectricTestRunner.class)
public class adActivityTest
{
	/**
	 * As a class rule, one server serves every test in the class and surrounds the whole class
	 * run.
	 */
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void everyThirdVisitOfflineShowsABakedInAdThatATapCloses()
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		ConnectivityManager connectivity = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are marked disconnected, so whichever one the ad code checks, it finds no
		// connection.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
		{
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		OrchardExample.startAds();

		// The visit count decides the ad: calls one and two return false, and the third returns
		// true and starts adActivity.
		assertFalse(OrchardExample.featuredVisited(caller));
		assertFalse(OrchardExample.featuredVisited(caller));
		assertTrue(OrchardExample.featuredVisited(caller));
		// Builds the ad from the intent the caller started; setup() runs create, start and resume,
		// so the view tree exists.
		adActivity ad = Robolectric.buildActivity(adActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		assertTrue(((ImageView) ad.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

		// obtain takes downTime 0, eventTime 0, ACTION_UP, x 10, y 10 and metaState 0; a lone up
		// event is enough to finish the ad.
		ad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(ad.isFinishing());

		// a handle tag without skip has a count of 0: its visits show no ad
		adService.Handles.put("no_skip", new AdHandle("no_skip", 0));
		assertFalse(adActivity.startInterstitial(caller, "no_skip"));
	}

	@Test
	public void onlineTheAdServersAdShowsItsImageAndOpensItsPage() throws Exception
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		// adService fetches the next ad from the ad server (stubs/data/ads/interstitial.json) at the start
		OrchardExample.startAds();
		// Without this wait the visits could run before the fetched ad is known, and the offline
		// image would be shown instead.
		waitUntil(() -> adService.NetworkAd != null);

		// Visits until a call returns true, so the test does not depend on how many visits were
		// already counted.
		while (!OrchardExample.featuredVisited(caller))
		{
		}
		adActivity ad = Robolectric.buildActivity(adActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		// The ad asks for its image through a started service; Robolectric only queues that
		// intent, so the next line runs ImageService on it.
		Intent download = shadowOf(caller.getApplication()).getNextStartedService();
		assertEquals("http://localhost:8765/images/ad_interstitial.png", download.getStringExtra(ImageService.EXTRA_URI));
		Robolectric.buildService(ImageService.class, download).create().startCommand(0, 1);
		ImageView shown = (ImageView) ad.findViewById(R.id.image);
		// The bitmap arrives only after the service has fetched the URL, so the test polls for it.
		waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable);

		shown.performClick();
		// The click is expected to start an ACTION_VIEW intent from the ad activity itself, with
		// the page URL as its data.
		Intent page = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://localhost:8765/pages/sponsor.html", page.getDataString());
	}
}
