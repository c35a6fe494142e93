package com.zenneria.sport.framework.boxscore;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.schedule.GameBoxHost;

@RunWith(RobolectricTestRunner.class)
public class BoxScoreFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	private static final String FEEDS = "http://localhost:8765/";

	/** Taps the game box of a final game and waits for the box score cards; returns the pager. */
	private ViewPager open(GameBoxHost host, String gameId, Class<? extends Fragment> screen) throws InterruptedException
	{
		host.gameBox(gameId).onClick();
		waitUntil(() -> screen.isInstance(host.mActivity.getSupportFragmentManager().findFragmentById(R.id.main_view))
				&& ((ViewPager)host.mActivity.findViewById(R.id.boxscore_view_pager)).getChildCount() > 0);
		return (ViewPager)host.mActivity.findViewById(R.id.boxscore_view_pager);
	}

	private static String text(View view, int id)
	{
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	/** The texts of every row the list adapter gives, as the list would show them. */
	private static List<String> rows(ListView list)
	{
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			collect(adapter.getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
		{
			texts.add(((TextView)view).getText().toString());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				collect(((ViewGroup)view).getChildAt(i), texts);
			}
		}
	}

	/** The in-memory cache outlives the test: drop this sport's schedule. */
	@After
	public void forgetTheSchedule()
	{
		CachedRequestManager.setSchedule(null, 0);
	}

	@Test
	public void mlsBoxScoreShowsTheSummaryAndGameStats() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("MLS", null);
		ViewPager pager = open(host, "1001", BoxScoreFragmentMLS.class);

		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.GONE, pager.findViewById(R.id.game_board_layout).getVisibility());
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_standard_card_list_view));
		assertTrue(rows.toString(), rows.contains("Goal: J. Osorio"));
		assertTrue(rows.toString(), rows.contains("T. Delgado for J. Osorio"));
		assertTrue(rows.toString(), rows.contains("55%"));
	}

	@Test
	public void nbaBoxScoreShowsTheBoardPlayerStatsAndPlayByPlay() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("NBA", FEEDS + "nba/feeds/schedule");
		ViewPager pager = open(host, "2001", BoxScoreFragmentNBA.class);

		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("104", text(pager, R.id.game_board_home_column_total));
		assertEquals("27", text(pager, R.id.game_board_home_column_4));
		assertEquals("98", text(pager, R.id.game_board_away_column_total));
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_standard_card_list_view));
		assertTrue(rows.toString(), rows.contains("K. Lowry"));
		pager.setCurrentItem(1);
		waitUntil(() -> pager.findViewById(R.id.boxscore_fastscroll_card_list_view) != null);
		rows = rows((ListView)pager.findViewById(R.id.boxscore_fastscroll_card_list_view));
		assertTrue(rows.toString(), rows.contains("Tatum makes driving layup"));
	}

	@Test
	public void cflBoxScoreShowsTheBoardAndPlayByPlay() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("CFL", FEEDS + "cfl/feeds/schedule");
		ViewPager pager = open(host, "3001", BoxScoreFragmentCFL.class);

		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("20", text(pager, R.id.game_board_home_column_total));
		assertEquals("27", text(pager, R.id.game_board_away_column_total));
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_fastscroll_card_list_view));
		assertTrue(rows.toString(), rows.contains("Run for a 25 yard touchdown"));
	}

	@Test
	public void nhlBoxScoreShowsTheBoardStatsAndThreeStars() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("NHL", FEEDS + "nhl/feeds/schedule");
		ViewPager pager = open(host, "2024020101", BoxScoreFragmentNHL.class);

		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("4", text(pager, R.id.game_board_home_column_total));
		assertEquals(View.GONE, pager.findViewById(R.id.game_board_home_column_4).getVisibility());
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_standard_card_list_view));
		assertTrue(rows.toString(), rows.contains("A. Matthews: Wrist shot"));
		pager.setCurrentItem(2);
		waitUntil(() -> pager.findViewById(R.id.three_stars_first_star) != null);
		View first = pager.findViewById(R.id.three_stars_first_star);
		assertEquals("A. Matthews", text(first, R.id.three_stars_player_name));
		assertEquals("G 2", text(first, R.id.three_stars_player_stats_col1));
		assertEquals(host.mActivity.getString(R.string.stats_header_nhl_goalie_goals_against) + " 2",
				text(pager.findViewById(R.id.three_stars_second_star), R.id.three_stars_player_stats_col1));
	}

	@Test
	public void aStatsHeaderSortsBothTeamsByItsColumnAndASecondTapReversesIt() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("NBA", FEEDS + "nba/feeds/schedule");
		ViewPager pager = open(host, "2001", BoxScoreFragmentNBA.class);
		ListView list = (ListView)pager.findViewById(R.id.boxscore_standard_card_list_view);
		ListAdapter stats = list.getAdapter();
		// Groups: 0 away players, 1 away totals, 2 home players, 3 home totals; each a header then rows.
		View rebounds = stats.getView(0, null, list).findViewById(R.id.stats_header_player_stat_column_7);
		assertEquals("REB", ((TextView)rebounds).getText().toString());

		rebounds.performClick();
		assertEquals("A. Horford", text(stats.getView(1, null, list), R.id.stats_player_stat_column_2));
		assertEquals("J. Valanciunas", text(stats.getView(7, null, list), R.id.stats_player_stat_column_2));
		rebounds.performClick();
		assertEquals("M. Smart", text(stats.getView(1, null, list), R.id.stats_player_stat_column_2));
		assertEquals("K. Lowry", text(stats.getView(7, null, list), R.id.stats_player_stat_column_2));
	}
}
