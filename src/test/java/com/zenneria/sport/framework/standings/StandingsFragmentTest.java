/*
 * Checks each sport's standings screen: which radio tabs are visible, how many pages the
 * HorizontalPager holds, which page shows first, and the leading group and team on the first and
 * last pages. It then checks that tabs and pager follow each other both ways. A separate test taps
 * a column header and checks the sort within each group. Each test opens the sport through
 * SportTabs.openLoaded, and the After step forgets the sport.
 */
package com.zenneria.sport.framework.standings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

@RunWith(RobolectricTestRunner.class)
public class StandingsFragmentTest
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
		return SportTabs.openLoaded(sport, R.id.standings, R.id.standings_flipper);
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** "group: team stat" from the header and first team row of one page. */
	private static String firstRows(HorizontalPager pager, int page)
	{
		// Each pager child is one page's ListView; adapter position 0 is the group header and
		// position 1 is that group's top team.
		ListView list = (ListView) pager.getChildAt(page);
		View header = list.getAdapter().getView(0, null, list);
		View team = list.getAdapter().getView(1, null, list);
		// For MLS page 0 this gives "Eastern: Framework FC 50": the header's name, the team's name
		// and its first stat column.
		return text(header, R.id.standing_team_name) + ": " + text(team, R.id.standing_team_name) + " " + text(team, R.id.standing_col_1);
	}

	/**
	 * Opens the sport's standings and checks the tabs shown, the page shown first, the first group
	 * and team of the first and last page; then that radio tabs move the pager and a swipe checks
	 * the tab of the page it settles on.
	 */
	private static void showsThePagesInStepWithTheTabs(String sport, String tabNames, int firstPage, String firstRows, String lastRows)
			throws Exception
	{
		Framework framework = open(sport);
		RadioGroup tabs = (RadioGroup) framework.findViewById(R.id.standings_screen_selector_radio_group);
		StringBuilder shown = new StringBuilder();
		// Tabs hidden for the sport are left out, so MLS yields "Conference|League".
		for (int i = 0; i < tabs.getChildCount(); i++)
		{
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			if (tab.getVisibility() == View.VISIBLE)
			{
				shown.append(shown.length() > 0 ? "|" : "").append(tab.getText());
			}
		}
		assertEquals(tabNames, shown.toString());
		HorizontalPager pager = (HorizontalPager) framework.findViewById(R.id.standings_horizontal_pager);
		int last = pager.getChildCount() - 1;
		// Each visible tab has one page; splitting on the escaped pipe counts the names, e.g. 3
		// for NBA.
		assertEquals(tabNames.split("\\|").length, pager.getChildCount());
		// NBA and NHL open on page 1, MLS and CFL on page 0, as the four tests pass in.
		assertEquals(firstPage, pager.getCurrentPage());
		assertEquals(firstRows, firstRows(pager, 0));
		assertEquals(lastRows, firstRows(pager, last));

		// standings_tab_2 leads to the last page even when there are only two pages, as for MLS,
		// where that is page 1.
		tabs.check(R.id.standings_tab_2);
		assertEquals(last, pager.getCurrentPage());
		tabs.check(R.id.standings_tab_0);
		assertEquals(0, pager.getCurrentPage());
		SportTabs.swipeLeft(pager);
		assertEquals(1, pager.getCurrentPage());
		// After the swipe to page 1, three pages leave tab_1 checked, but with two pages page 1 is
		// the last one and belongs to tab_2.
		assertEquals(last == 1 ? R.id.standings_tab_2 : R.id.standings_tab_1, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void mls() throws Exception
	{
		showsThePagesInStepWithTheTabs("MLS", "Conference|League", 0, "Eastern: Framework FC 50", "MLS: Seattle FC 55");
	}

	@Test
	public void nba() throws Exception
	{
		showsThePagesInStepWithTheTabs("NBA", "Division|Conference|League", 1, "Atlantic: Toronto Framework FC 60", "NBA: Toronto Framework FC 60");
	}

	@Test
	public void nhl() throws Exception
	{
		showsThePagesInStepWithTheTabs("NHL", "Division|Conference|League", 1, "Metropolitan: New York Bears 82", "NHL: New York Bears 82");
	}

	@Test
	public void cfl() throws Exception
	{
		showsThePagesInStepWithTheTabs("CFL", "Division|League", 0, "West: BC Framework FC 18", "CFL: BC Framework FC 18");
	}

	@Test
	public void aHeaderTapSortsEveryGroupByItsColumnAndASecondTapReversesIt() throws Exception
	{
		ListView list = (ListView) open("MLS").findViewById(R.id.standings_listview_1);
		// Eastern header, 3 teams, Western header (4), 3 teams; COL_5 = losses.
		View losses = list.getAdapter().getView(0, null, list).findViewById(R.id.standing_col_4);
		// One tap puts New York FC at the top of the Eastern group (row 1) and Portland FC at the
		// top of the Western group (row 5), so every group is sorted on its own.
		losses.performClick();
		assertEquals("New York FC", text(list.getAdapter().getView(1, null, list), R.id.standing_team_name));
		assertEquals("Portland FC", text(list.getAdapter().getView(5, null, list), R.id.standing_team_name));
		// A second tap on the same header reverses the order, bringing back Framework FC and
		// Seattle FC.
		losses.performClick();
		assertEquals("Framework FC", text(list.getAdapter().getView(1, null, list), R.id.standing_team_name));
		assertEquals("Seattle FC", text(list.getAdapter().getView(5, null, list), R.id.standing_team_name));
	}
}
