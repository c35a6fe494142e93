package com.zenneria.sport.framework;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.robolectric.RuntimeEnvironment;

import com.lameapps.widget.HorizontalPager;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.networkservices.RequestSchedule;

/**
 * Starts Framework for one of the four sports, points the league feeds at that sport's stand-in
 * data (MLS: /feeds, the others: /nba/feeds, /nhl/feeds, /cfl/feeds), empties the league caches and
 * taps a tab. Swipes a HorizontalPager of these screens.
 */
public final class SportTabs
{
	private static final String[] FEED_KEYS = { "schedule_feed", "standings_feed_url", "statistics_feed_url",
			"team_roster_feed_url", "cheerleader_roster_feed_url", "team_card_bio_and_stats_feed_url" };

	private SportTabs()
	{
	}

	private static final String[] REQUESTS = { "Schedule", "Featured", "BoxScore", "TeamRoster", "CheerleaderRoster", "PlayerCard",
			"StandingsCFL", "StandingsMLS", "StandingsNBA", "StandingsNHL",
			"PlayerStatisticsCFL", "PlayerStatisticsMLS", "PlayerStatisticsNBA", "PlayerStatisticsNHL" };

	/**
	 * A request still running when an earlier test ended never sees its onPostExecute (that test's
	 * main looper is gone), so its "running" flag stays set for the rest of the JVM and every later
	 * start is refused: clears those flags.
	 */
	public static void resetRequests() throws ReflectiveOperationException
	{
		for (String name : REQUESTS)
		{
			for (Field field : Class.forName("com.zenneria.sport.framework.networkservices.Request" + name).getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()) && (field.getType() == AtomicBoolean.class || Set.class.isAssignableFrom(field.getType())))
				{
					field.setAccessible(true);
					if (field.get(null) instanceof AtomicBoolean)
					{
						((AtomicBoolean) field.get(null)).set(false);
					}
					else
					{
						((Set<?>) field.get(null)).clear();
					}
				}
			}
		}
	}

	public static Framework openTab(String sport, int tabId) throws Exception
	{
		Framework framework = start(sport, null);
		framework.findViewById(tabId).performClick();
		TabTests.idle();
		return framework;
	}

	/** Taps the sport's tab and waits until its flipper shows the loaded page (its second child). */
	public static Framework openLoaded(String sport, int tabId, int flipperId) throws Exception
	{
		Framework framework = openTab(sport, tabId);
		ViewFlipper flipper = (ViewFlipper) framework.findViewById(flipperId);
		TabTests.waitUntil(() -> flipper.getDisplayedChild() == 1);
		return framework;
	}

	/**
	 * Starts Framework for the sport with empty league caches; scheduleFeed, when not null, is a
	 * schedule to load instead of the sport's.
	 */
	public static Framework start(String sport, String scheduleFeed) throws InterruptedException
	{
		Framework framework = TabTests.start();
		// The config fetch clears the preferences on its thread; its last step records the data reset.
		TabTests.waitUntil(() -> framework.getSharedPreferences("data.reset.preference", Context.MODE_PRIVATE).contains("data_reset_performed_date"));
		SharedPreferences.Editor prefs = framework.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
		for (String key : FEED_KEYS)
		{
			int id = framework.getResources().getIdentifier(key, "string", framework.getPackageName());
			String path = sport.equals("MLS") ? "/feeds/" : "/" + sport.toLowerCase() + "/feeds/";
			prefs.putString(key, framework.getString(id).replace("/feeds/", path));
		}
		if (scheduleFeed != null)
		{
			prefs.putString("schedule_feed", scheduleFeed);
		}
		prefs.commit();
		FrameworkApplication.mSport = sport;
		// A schedule request already running (the first tab's) must end before this sport's starts.
		TabTests.waitUntil(() -> RequestSchedule.start(framework) != null);
		clearCaches();
		return framework;
	}

	/**
	 * The in-memory caches, the sport and the request flags outlive a test: back to the build's
	 * sport with nothing cached and no request counted as running.
	 */
	public static void forgetTheSport() throws ReflectiveOperationException
	{
		FrameworkApplication.mSport = RuntimeEnvironment.getApplication().getString(R.string.sport);
		clearCaches();
		resetRequests();
	}

	private static void clearCaches()
	{
		CachedRequestManager.setSchedule(null, 0);
		CachedRequestManager.setStandings(null, 0);
		CachedRequestManager.setStats(null, 0);
		CachedRequestManager.setTeamRoster(null, 0);
		CachedRequestManager.setCheerleaderRoster(null, 0);
	}

	/** Drags the pager a page width to the left and runs 30 frames of 20 ms, as drawing would. */
	public static void swipeLeft(HorizontalPager pager)
	{
		long now = SystemClock.uptimeMillis();
		int width = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
		for (int i = 1; i <= 4; i++)
		{
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * i, MotionEvent.ACTION_MOVE, width - 10 - (width - 20) * i / 4, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 100, 0));
		for (int i = 0; i < 30; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// the snap's scroll step, run by each draw pass
			pager.computeScroll();
		}
	}
}
