package com.zenneria.sport.framework;

import android.content.SharedPreferences;

import org.robolectric.Robolectric;

import com.zenneria.sport.framework.databases.CachedRequestManager;

/**
 * Starts Framework for one of the four sports, points the league feeds at that sport's stand-in
 * data (MLS: /feeds, the others: /nba/feeds, /nhl/feeds, /cfl/feeds), empties the league caches and
 * taps a tab.
 */
public final class SportTabs
{
	private static final String[] FEED_KEYS = { "schedule_feed", "standings_feed_url", "statistics_feed_url",
			"team_roster_feed_url", "cheerleader_roster_feed_url", "team_card_bio_and_stats_feed_url" };

	private SportTabs()
	{
	}

	public static Framework openTab(String sport, int tabId) throws InterruptedException
	{
		Framework framework = Robolectric.buildActivity(Framework.class).setup().get();
		// The config fetch clears the preferences on its thread; its last step records the data reset.
		TabTests.waitUntil(() -> framework.getSharedPreferences("data.reset.preference", 0).contains("data_reset_performed_date"));
		FrameworkApplication.mSport = sport;
		SharedPreferences.Editor prefs = framework.getSharedPreferences("Preferences", 0).edit();
		for (String key : FEED_KEYS)
		{
			int id = framework.getResources().getIdentifier(key, "string", framework.getPackageName());
			String path = sport.equals("MLS") ? "/feeds/" : "/" + sport.toLowerCase() + "/feeds/";
			prefs.putString(key, framework.getString(id).replace("/feeds/", path));
		}
		prefs.commit();
		CachedRequestManager.setSchedule(null, 0);
		CachedRequestManager.setStandings(null, 0);
		CachedRequestManager.setStats(null, 0);
		CachedRequestManager.setTeamRoster(null, 0);
		CachedRequestManager.setCheerleaderRoster(null, 0);
		framework.findViewById(tabId).performClick();
		TabTests.idle();
		return framework;
	}
}
