/*
 * Drives the tabs to check the ads served from the localhost server. Opening the about tab loads
 * an interstitial. Switching to stadium and back to about then starts AdInterstitialActivity,
 * whose image opens the sponsor page. Later tab clicks fill the banner, whose view opens the same
 * page. The interstitial must be loaded before the tab switches, so the test waits on getCurrentAd
 * first.
 */
package com.zenneria.sport.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.ads.lib.AdInterstitialActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameworkAdsOnTabsTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void onlineTheStadiumShowsTheServedInterstitialAndListedTabsTheServedBanner() throws Exception
	{
		Framework framework = TabTests.openTab(R.id.about);
		// Without this wait the tab switches below could run before an ad exists and start
		// nothing.
		TabTests.waitUntil(() -> AdInterstitialActivity.getCurrentAd() != null);

		Intent ad = null;
		// One stadium-then-about round may not start the ad, so at most two rounds are tried,
		// stopping as soon as the intent is captured.
		for (int i = 0; i < 2 && ad == null; i++)
		{
			framework.findViewById(R.id.stadium).performClick();
			TabTests.idle();
			framework.findViewById(R.id.about).performClick();
			TabTests.idle();
			// Drains every started activity, keeping only the one aimed at AdInterstitialActivity;
			// the other intents are thrown away.
			for (Intent started; (started = shadowOf(framework).getNextStartedActivity()) != null;)
			{
				if (AdInterstitialActivity.class.getName().equals(started.getComponent().getClassName()))
				{
					ad = started;
				}
			}
		}
		// The captured intent is turned into a real activity so its image click can be tested
		// directly.
		AdInterstitialActivity interstitial = Robolectric.buildActivity(AdInterstitialActivity.class, ad).setup().get();
		interstitial.findViewById(R.id.image).performClick();
		assertEquals("http://localhost:8765/pages/sponsor.html", shadowOf(interstitial).getNextStartedActivity().getDataString());

		// banner_ad_tab_clicks is 3: of three clicks on tabs of banner_ad_tabs one shows the banner
		for (int i = 0; i < 3; i++)
		{
			// For i = 0, 1, 2 this clicks live, stadium, live in turn.
			framework.findViewById(i % 2 == 0 ? R.id.live : R.id.stadium).performClick();
			TabTests.idle();
		}
		ViewGroup banner = (ViewGroup) framework.findViewById(R.id.banner_ad);
		// The banner view arrives asynchronously, and its click listener being set marks it as
		// ready to tap.
		TabTests.waitUntil(() -> banner.getChildCount() == 1 && banner.getChildAt(0).hasOnClickListeners());
		banner.getChildAt(0).performClick();
		assertEquals("http://localhost:8765/pages/sponsor.html", shadowOf(framework).getNextStartedActivity().getDataString());
	}
}
