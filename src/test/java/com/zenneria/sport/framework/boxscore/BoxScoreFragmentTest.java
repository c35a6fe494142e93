/*
 * Opens box score screens for MLS, NBA, CFL and NHL games through a GameBoxHost and checks what
 * their pager cards show. open taps a game box and waits until the main view holds the expected
 * fragment class and the pager has built pages. rows renders every adapter position and gathers
 * the visible text depth-first, so assertions see all rows, not just the laid-out ones. The live
 * test polls by sleeping past the feed's refresh interval and then advancing the main looper,
 * until the clock reads final. The After hook runs forgetTheSport so the next test picks its own
 * sport.
 */
package com.zenneria.sport.framework.boxscore;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import android.os.Looper;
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
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScoreMLS;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.schedule.GameBox;
import com.zenneria.sport.framework.schedule.GameBoxHost;

@RunWith(RobolectricTestRunner.class)
public class BoxScoreFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/** Taps the game box of a started game and waits for the box score cards; returns the pager. */
	private ViewPager open(GameBoxHost host, GameBox gameBox, Class<? extends Fragment> screen) throws InterruptedException
	{
		gameBox.onClick();
		// Both conditions are needed: the fragment can be attached before the pager has built any
		// page, and with no page the card lookups below would return null.
		waitUntil(() -> screen.isInstance(host.mActivity.getSupportFragmentManager().findFragmentById(R.id.main_view))
				&& ((ViewPager)host.mActivity.findViewById(R.id.boxscore_view_pager)).getChildCount() > 0);
		return (ViewPager)host.mActivity.findViewById(R.id.boxscore_view_pager);
	}

	/**
	 * findViewById returns the first match under the view, so on a pager this reads whichever page
	 * holds that id first.
	 */
	private static String text(View view, int id)
	{
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	/** The texts of every row the list adapter gives, as the list would show them. */
	private static List<String> rows(ListView list)
	{
		List<String> texts = new ArrayList<String>();
		// Rows come from the adapter rather than the list's children, so rows that are not on
		// screen are counted too.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Passing null as convertView makes the adapter build a fresh row for every position.
			collect(adapter.getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		// Only visible text views are taken, so GONE or INVISIBLE labels never reach the
		// assertions; the recursion keeps layout order.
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

	@After
	public void forgetTheSport() throws ReflectiveOperationException
	{
		SportTabs.forgetTheSport();
	}

	@Test
	public void mlsBoxScoreShowsTheSummaryAndGameStats() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("MLS", null);
		ViewPager pager = open(host, host.gameBox("1001"), BoxScoreFragmentMLS.class);

		// MLS has a single card and hides the game board.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.GONE, pager.findViewById(R.id.game_board_layout).getVisibility());
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_standard_card_list_view));
		assertTrue(rows.toString(), rows.contains("Goal: J. Osorio"));
		assertTrue(rows.toString(), rows.contains("T. Delgado for J. Osorio"));
		assertTrue(rows.toString(), rows.contains("55%"));

		// the stored copy, read when a later download fails, keeps the home and away sides
		BoxScoreInterface shown = CachedRequestManager.getBoxScore("1001");
		// The stored copy may be written after the screen shows, so the test waits for it instead
		// of reading it at once.
		waitUntil(() -> BoxScoreMLS.getCachedBoxScore(host.mActivity, "1001") != null);
		BoxScoreInterface stored = BoxScoreMLS.getCachedBoxScore(host.mActivity, "1001");
		// The in-memory and stored copies must agree on the home score and the home team name.
		assertEquals(shown.getHomeScoreTotal(), stored.getHomeScoreTotal());
		assertEquals(shown.getHomeTeamName(host.mActivity.getResources()), stored.getHomeTeamName(host.mActivity.getResources()));
	}

	@Test
	public void nbaBoxScoreShowsTheBoardPlayerStatsAndPlayByPlay() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("NBA", null);
		ViewPager pager = open(host, host.gameBox("2001"), BoxScoreFragmentNBA.class);

		// NBA has two cards. The first holds the board, home total 104 with 27 in column 4 and
		// away total 98, plus the player stats list.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("104", text(pager, R.id.game_board_home_column_total));
		assertEquals("27", text(pager, R.id.game_board_home_column_4));
		assertEquals("98", text(pager, R.id.game_board_away_column_total));
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_standard_card_list_view));
		assertTrue(rows.toString(), rows.contains("K. Lowry"));
		// The second page may only be built once selected, so the test waits for its fast-scroll
		// list.
		pager.setCurrentItem(1);
		waitUntil(() -> pager.findViewById(R.id.boxscore_fastscroll_card_list_view) != null);
		rows = rows((ListView)pager.findViewById(R.id.boxscore_fastscroll_card_list_view));
		assertTrue(rows.toString(), rows.contains("Tatum makes driving layup"));
	}

	@Test
	public void cflBoxScoreShowsTheBoardAndPlayByPlay() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("CFL", null);
		ViewPager pager = open(host, host.gameBox("3001"), BoxScoreFragmentCFL.class);

		// CFL has one card holding both the board and the fast-scroll play by play.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("20", text(pager, R.id.game_board_home_column_total));
		assertEquals("27", text(pager, R.id.game_board_away_column_total));
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_fastscroll_card_list_view));
		assertTrue(rows.toString(), rows.contains("Run for a 25 yard touchdown"));
	}

	@Test
	public void nhlBoxScoreShowsTheBoardStatsAndThreeStars() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("NHL", null);
		ViewPager pager = open(host, host.gameBox("2024020101"), BoxScoreFragmentNHL.class);

		// NHL has three cards, and the board hides column 4.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("4", text(pager, R.id.game_board_home_column_total));
		assertEquals(View.GONE, pager.findViewById(R.id.game_board_home_column_4).getVisibility());
		List<String> rows = rows((ListView)pager.findViewById(R.id.boxscore_standard_card_list_view));
		assertTrue(rows.toString(), rows.contains("A. Matthews: Wrist shot"));
		// Page 2 is the three-stars card.
		pager.setCurrentItem(2);
		waitUntil(() -> pager.findViewById(R.id.three_stars_first_star) != null);
		View first = pager.findViewById(R.id.three_stars_first_star);
		assertEquals("A. Matthews", text(first, R.id.three_stars_player_name));
		assertEquals("G 2", text(first, R.id.three_stars_player_stats_col1));
		// The second star's first stat column uses the goalie goals-against label from resources,
		// so the expected text is built from that string.
		assertEquals(host.mActivity.getString(R.string.stats_header_nhl_goalie_goals_against) + " 2",
				text(pager.findViewById(R.id.three_stars_second_star), R.id.three_stars_player_stats_col1));
	}

	@Test
	public void aStatsHeaderSortsBothTeamsByItsColumnAndASecondTapReversesIt() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("NBA", null);
		ViewPager pager = open(host, host.gameBox("2001"), BoxScoreFragmentNBA.class);
		ListView list = (ListView)pager.findViewById(R.id.boxscore_standard_card_list_view);
		ListAdapter stats = list.getAdapter();
		// Groups: 0 away players, 1 away totals, 2 home players, 3 home totals; each a header then rows.
		View rebounds = stats.getView(0, null, list).findViewById(R.id.stats_header_player_stat_column_7);
		assertEquals("REB", ((TextView)rebounds).getText().toString());

		// The first tap sorts both teams by rebounds. Positions 1 and 7 are checked as the top
		// player row of the away and home groups.
		rebounds.performClick();
		assertEquals("A. Horford", text(stats.getView(1, null, list), R.id.stats_player_stat_column_2));
		assertEquals("J. Valanciunas", text(stats.getView(7, null, list), R.id.stats_player_stat_column_2));
		// A second tap on the same header reverses the order, bringing the other end of each team
		// to the top.
		rebounds.performClick();
		assertEquals("M. Smart", text(stats.getView(1, null, list), R.id.stats_player_stat_column_2));
		assertEquals("K. Lowry", text(stats.getView(7, null, list), R.id.stats_player_stat_column_2));
	}

	@Test
	public void aLiveGameBoxUpdatesAndItsBoxScoreRefreshesUntilFinal() throws InterruptedException
	{
		// Game 1100 began 5 minutes ago; its box score is 1-0, then 2-0, then final 2-1.
		GameBoxHost host = new GameBoxHost("MLS", "http://localhost:8765/feeds/live/schedule");
		// A game box picks the game under way from the schedule and shows its score from the box score feed.
		GameBox gameBox = new GameBox(host.mActivity);
		// startUpdating picks game 1100 from the live schedule feed that was handed to the host.
		gameBox.startUpdating();
		assertEquals("1100", gameBox.getDisplayedGame().getGameId());
		// The score text is empty until the box score feed answers.
		waitUntil(() -> text(gameBox, R.id.left_team_score).length() > 0);
		assertEquals(host.mActivity.getString(R.string.live), text(gameBox, R.id.clock));

		ViewPager pager = open(host, gameBox, BoxScoreFragmentMLS.class);
		GameBox scoreBox = (GameBox)host.mActivity.findViewById(R.id.score_box);
		ListView summary = (ListView)pager.findViewById(R.id.boxscore_standard_card_list_view);
		// The summary must not hold the second goal yet, since the first download is 1-0.
		assertFalse(rows(summary).contains("Goal: I. Piatti"));
		assertEquals(host.mActivity.getString(R.string.live), text(scoreBox, R.id.clock));
		String finalLabel = host.mActivity.getString(R.string.final_label);
		// At most three polls are made, covering 1-0 to 2-0 to final 2-1. The loop stops early
		// once the clock reads the final label.
		for (int i = 0; i < 3 && !finalLabel.equals(text(scoreBox, R.id.clock)); i++)
		{
			// the live box score's refreshInterval (1 s, wall clock) runs out, then the next poll is due
			Thread.sleep(1100);
			// Advancing the looper by boxscore_update_frequency runs the poll that was scheduled
			// for that delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(host.mActivity.getResources().getInteger(R.integer.boxscore_update_frequency)));
			waitUntil(() -> CachedRequestManager.getBoxScore("1100") != null);
		}
		assertEquals(finalLabel, text(scoreBox, R.id.clock));
		assertEquals("2", text(scoreBox, R.id.left_team_score));
		assertEquals("1", text(scoreBox, R.id.right_team_score));
		assertTrue(rows(summary).contains("Goal: I. Piatti"));
		// Once final, neither the screen nor its game box polls again: nothing is left scheduled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
