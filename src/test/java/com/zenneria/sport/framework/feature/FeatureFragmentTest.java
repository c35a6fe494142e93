/*
 * Tests the featured tab. An empty news feed must be answered once per featured update while the
 * other tiles stay. The game box must show the last game played and name the next one. A player
 * picked in the spinner must be saved and show his card. The NBA head-to-head pages must follow
 * the leaders feed. Each test starts the framework through TabTests and waits on
 * CachedRequestManager or on views. The After hook runs forgetTheSport because one test sets
 * FrameworkApplication.mSport.
 */
package com.zenneria.sport.framework.feature;

import static com.zenneria.sport.framework.TabTests.start;
import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.News;
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.databases.Videos;
import com.zenneria.sport.framework.news.NewsFragmentTest;
import com.zenneria.sport.framework.schedule.GameBox;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@After
	public void forgetTheSport() throws ReflectiveOperationException
	{
		SportTabs.forgetTheSport();
	}

	@Test
	public void anEmptyNewsFeedIsAskedForOncePerUpdateAndTheOtherTilesStay() throws Exception
	{
		Framework framework = TabTests.startSettled();
		// commit writes synchronously, so the empty-feed URL is stored before the broadcast below
		// is sent.
		framework.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("news_feed_url", "http://localhost:8765/feeds/news_empty").commit();
		// Starts from an empty cached news list.
		CachedRequestManager.setNews(new ArrayList<News>(), 0);
		int[] answers = { 0 };
		// Counts every news-updated broadcast this context receives.
		framework.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				answers[0]++;
			}
		}, new IntentFilter(framework.getString(R.string.ACTION_NEWS_ARTICLES_UPDATED)));

		// A single featured-updated broadcast must lead to exactly one news update.
		framework.sendBroadcast(new Intent(framework.getString(R.string.ACTION_FEATURED_UPDATED)));
		waitUntil(() -> answers[0] > 0);
		// 50 rounds of 20 ms, about one second, give any repeated request time to arrive before
		// the count is checked.
		for (int i = 0; i < 50; i++)
		{
			Thread.sleep(20);
			TabTests.idle();
		}
		assertEquals(1, answers[0]);
		// A nonnegative index means a videos tile is still in the grid even though the news is
		// empty.
		assertTrue(NewsFragmentTest.find((GridView) framework.findViewById(R.id.grid_layout), Videos.class) >= 0);
	}

	@Test
	public void showsTheNextGameFromTheServer() throws InterruptedException
	{
		Framework framework = start();
		GameBox box = (GameBox) framework.findViewById(R.id.game_day_box_featured);
		TextView nextGame = (TextView) box.findViewById(R.id.next_game_view);
		waitUntil(() -> nextGame.getText().length() > 0);

		// The box shows the last game played; its bottom line names the first game still to come.
		ArrayList<ScheduleInterface> games = CachedRequestManager.getSchedules();
		// Walks to the first game dated after now. The assertion reads next - 1, so the schedule
		// must start with at least one past game and hold a future one.
		int next = 0;
		while (!games.get(next).getLocalizedDate(framework.getResources()).after(new Date()))
		{
			next++;
		}
		assertEquals(games.get(next - 1).getGameId(), box.getDisplayedGame().getGameId());
		// The expected start of the line is next_game filled with the next opponent's abbreviation
		// and the team's own.
		String home = String.format(framework.getString(R.string.next_game), games.get(next).getAbbreviation(), framework.getString(R.string.team_abbriviation));
		assertTrue(nextGame.getText().toString().startsWith(home));
	}

	@Test
	public void pickedPlayerShowsTheCardAndIsRemembered() throws InterruptedException
	{
		Framework framework = start();
		waitUntil(() -> CachedRequestManager.getTeamRoster() != null);
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<RosterInterface> roster = CachedRequestManager.getTeamRoster();

		Spinner spinner = findSpinner((ViewPager) framework.findViewById(R.id.playerpulse_pager));
		// Spinner position 1 is expected to pick roster entry 0, one place off, as the preference
		// check below shows.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		String id = roster.get(0).getId();
		// The picked player's id is saved under first_run.
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(framework).getString("first_run", null));
		waitUntil(() -> CachedRequestManager.getPlayerCard(id) != null);
		String name = CachedRequestManager.getPlayerCard(id).getName();
		// The selected spinner view shows the name once the player card has been fetched.
		waitUntil(() -> name.contentEquals(((TextView) spinner.getSelectedView().findViewById(R.id.player_name)).getText()));
	}

	@Test
	public void headToHeadPagesFollowTheLeadersFeed() throws InterruptedException
	{
		// Set before start so the framework builds the NBA pages; the After hook undoes it.
		FrameworkApplication.mSport = "NBA";
		Framework framework = start();
		ViewPager pager = (ViewPager) framework.findViewById(R.id.playerpulse_pager);
		// The pager needs one page plus one per nba_head_to_head_pages entry, for example 5 when
		// the array holds 4.
		waitUntil(() -> pager.getAdapter().getCount() >= 1 + framework.getResources().getStringArray(R.array.nba_head_to_head_pages).length);

		// The last page must come to show the blocks-per-game label once the leaders feed has
		// filled it.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> hasText(pager, framework.getString(R.string.head2head_nba_blocks_per_game)));
	}

	private static Spinner findSpinner(ViewPager pager)
	{
		// Only the pager's direct children are searched, and null is returned when none is a
		// Spinner.
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			if (pager.getChildAt(i) instanceof Spinner)
			{
				return (Spinner) pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly.
	 */
	private static boolean hasText(View view, String text)
	{
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
		{
			return true;
		}
		if (view instanceof android.view.ViewGroup)
		{
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
			{
				if (hasText(((android.view.ViewGroup) view).getChildAt(i), text))
				{
					return true;
				}
			}
		}
		return false;
	}
}
