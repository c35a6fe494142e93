/*
 * Checks interstitial selection with no network. Wifi and mobile are both marked disconnected, so
 * FrameworkAds.startInterstitial shows baked-in ads as dialogs. Counting the shown dialogs before
 * and after each call tells whether one appeared. A known key must alternate between showing and
 * skipping, and an unknown key must show nothing.
 */
package com.zenneria.sport.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FrameworkAdsTest
{
	@Test
	public void offlineEverySkipThHitOfAKeyShowsABakedInAdAndUnknownKeysNone()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both connection types are marked disconnected, so neither can count as online.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
		{
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

		// stadium_opened has skip="2" in R.xml.ads: of every two hits in a row exactly one shows an ad
		int[] shown = new int[4];
		for (int i = 0; i < shown.length; i++)
		{
			int before = ShadowDialog.getShownDialogs().size();
			FrameworkAds.startInterstitial(activity, "stadium_opened");
			shadowOf(Looper.getMainLooper()).idle();
			shown[i] = ShadowDialog.getShownDialogs().size() - before;
		}
		// The three sums hold for either starting phase: shown = 1,0,1,0 or 0,1,0,1 gives 1 for
		// every adjacent pair, while two ads in a row (sum 2) or two misses (sum 0) fail.
		assertEquals(1, shown[0] + shown[1]);
		assertEquals(1, shown[1] + shown[2]);
		assertEquals(1, shown[2] + shown[3]);

		int before = ShadowDialog.getShownDialogs().size();
		// Two calls are as many as a skip-2 key needs to show once, yet the dialog count must stay
		// unchanged.
		FrameworkAds.startInterstitial(activity, "no_such_key");
		FrameworkAds.startInterstitial(activity, "no_such_key");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, ShadowDialog.getShownDialogs().size());
	}
}
