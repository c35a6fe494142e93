/*
 * Checks the two-page player statistics screen for four sports, the sort set by a header tap, the
 * offline copy of the MLS players, and that a swipe leaves both pages' lists at the same row. The
 * row helper flattens a list row into its visible texts, so each check compares one string and
 * headers are checked like players. Each test opens a sport with SportTabs.openLoaded, and the
 * After step forgets the sport.
 */
package com.zenneria.sport.framework.stats;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lameapps.widget.HorizontalPager;
import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.PlayerStatisticsMLS;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@After
	public void forgetTheSport() throws ReflectiveOperationException
	{
		SportTabs.forgetTheSport();
	}

	private static Framework open(String sport) throws Exception
	{
		return SportTabs.openLoaded(sport, R.id.statistics, R.id.stats_flipper);
	}

	/** The shown texts of one list row, joined by spaces. */
	private static String row(ListView list, int position)
	{
		// The row's view is built by the adapter itself, so the texts are the ones it binds, e.g.
		// "9 F Alex Morgan 30 2400.0 6 3".
		List<String> texts = new ArrayList<String>();
		collect(list.getAdapter().getView(position, null, list), texts);
		return String.join(" ", texts);
	}

	private static void collect(View view, List<String> texts)
	{
		// A view that is not visible is skipped with all its children, so hidden columns add
		// nothing to the string.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Texts are collected depth first in child order.
		if (view instanceof TextView)
		{
			texts.add(((TextView) view).getText().toString());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Opens the sport's statistics and checks the number of rows (group headers and players) and
	 * the first group's header and first player on both pages.
	 */
	private static void showsBothPages(String sport, int rows, String header1, String player1, String header2, String player2)
			throws Exception
	{
		Framework framework = open(sport);
		ListView page1 = (ListView) framework.findViewById(R.id.stats_listview_1);
		ListView page2 = (ListView) framework.findViewById(R.id.stats_listview_2);
		// Both pages hold the same number of rows, since they list the same groups and players
		// with different columns.
		assertEquals(rows, page1.getAdapter().getCount());
		assertEquals(rows, page2.getAdapter().getCount());
		assertEquals(header1, row(page1, 0));
		assertEquals(player1, row(page1, 1));
		assertEquals(header2, row(page2, 0));
		assertEquals(player2, row(page2, 1));
	}

	@Test
	public void mls() throws Exception
	{
		// MLS minutes come out as a decimal, "2400.0", and page 2 shows a combined "1 / 1" field.
		showsBothPages("MLS", 6, "# Pos Name GP MIN G A", "9 F Alex Morgan 30 2400.0 6 3", "# Pos Name PKG/A FC Y R", "9 F Alex Morgan 1 / 1 21 4 0");
	}

	@Test
	public void nba() throws Exception
	{
		showsBothPages("NBA", 4, "# Name PPG FG% RPG APG MPG", "7 Dana Brooks 21.4 0.472 5.1 6.3 34.0", "# Name GP FT% 3P% SPG BPG", "7 Dana Brooks 80 0.881 0.384 1.2 0.3");
	}

	@Test
	public void nhl() throws Exception
	{
		// The NHL header row starts with its group name, "Forwards", which the MLS and NBA headers
		// lack.
		showsBothPages("NHL", 7, "Forwards # Pos Name GP G A P PIM", "19 C Max Lindqvist 80 30 40 70 20", "Forwards # Pos Name PPG SHG S GW +/-", "19 C Max Lindqvist 10 1 210 5 12");
	}

	@Test
	public void cfl() throws Exception
	{
		showsBothPages("CFL", 20, "Passing # Pos Name ATT COMP PCT", "12 QB Cody Fields 520 350 67.3", "Passing # Pos Name YDS TD INT", "12 QB Cody Fields 4800 28 10");
	}

	@Test
	public void theOfflineCopyHoldsEveryPlayerThatTheScreenSorts() throws Exception
	{
		Framework framework = open("MLS");
		// The offline copy appears after the screen loads, so the test polls until it holds all
		// four MLS players.
		TabTests.waitUntil(() -> offlinePlayers(framework) == 4);
	}

	private static int offlinePlayers(Framework framework)
	{
		try
		{
			// Any exception becomes -1, which never equals 4, so the wait keeps polling instead of
			// failing at once.
			return PlayerStatisticsMLS.getCachedSoccerPlayerStatistics(framework).size();
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	@Test
	public void aHeaderTapSortsItsGroupOnBothPages() throws Exception
	{
		Framework framework = open("MLS");
		ListView page1 = (ListView) framework.findViewById(R.id.stats_listview_1);
		ListView page2 = (ListView) framework.findViewById(R.id.stats_listview_2);
		View goals = page1.getAdapter().getView(0, null, page1).findViewById(R.id.stats_header_player_stat_column_6);
		// The first tap puts Sam Keller at the top of the first group.
		goals.performClick();
		assertEquals("8 M Sam Keller 28 2300.0 9 7", row(page1, 1));
		goals.performClick();
		// The second tap reverses the order, and page 2's row 1 shows the same player, so both
		// pages share one order.
		assertEquals("4 D Jordan Baptiste 29 2550.0 1 2", row(page1, 1));
		assertEquals("4 D Jordan Baptiste 0 / 0 30 6 1", row(page2, 1));
		// Names run A to Z on a first tap.
		page2.getAdapter().getView(0, null, page2).findViewById(R.id.stats_header_player_stat_column_3).performClick();
		// Sorting from page 2's header also reorders page 1.
		assertEquals("9 F Alex Morgan 1 / 1 21 4 0", row(page2, 1));
		assertEquals("9 F Alex Morgan 30 2400.0 6 3", row(page1, 1));
		// The goalkeepers' group keeps its own order.
		assertEquals("1 GK Chris Novak 30 2700.0 140 110", row(page1, 5));
	}

	@Test
	public void aSwipeBringsTheOtherPageToTheSameRow() throws Exception
	{
		Framework framework = open("CFL");
		ListView page1 = (ListView) framework.findViewById(R.id.stats_listview_1);
		ListView page2 = (ListView) framework.findViewById(R.id.stats_listview_2);
		// Selecting row 12 on page 1 alone leaves page 2 at its top until the swipe.
		page1.setSelection(12);
		TabTests.idle();
		assertEquals(0, page2.getFirstVisiblePosition());

		HorizontalPager pager = (HorizontalPager) framework.findViewById(R.id.statistics_horizontal_pager);
		// The page brought into view is moved to the row the other page was showing, so both lists
		// report 12.
		SportTabs.swipeLeft(pager);
		assertEquals(1, pager.getCurrentPage());
		assertEquals(12, page1.getFirstVisiblePosition());
		assertEquals(12, page2.getFirstVisiblePosition());
	}
}
