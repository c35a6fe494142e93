/*
 * Checks the team and cheerleader rosters. Tapping a row opens a ViewPager of cards at that
 * person, and the card's back fills from its feed. The card flips between front and back and
 * switches between bio and stats tabs. openCard waits through each loading step and finds the card
 * in view; flip taps a button and advances the main looper's clock for the animation. The After
 * step forgets the sport so each test can open its own.
 */
package com.zenneria.sport.framework.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.networkservices.RequestTeamRoster;

@RunWith(RobolectricTestRunner.class)
public class TeamRosterFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@After
	public void forgetTheSport() throws ReflectiveOperationException
	{
		SportTabs.forgetTheSport();
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the roster, taps a row and returns the player card the pager shows for it. */
	private static TeamCardView openCard(Framework framework, int row) throws Exception
	{
		ListView roster = (ListView) framework.findViewById(R.id.team_roster_list_view);
		// The roster fills from the feed, so the wait lasts until the tapped row exists.
		TabTests.waitUntil(() -> roster.getAdapter().getCount() > row);
		// The row's adapter view is passed with position and id both equal to the row.
		roster.performItemClick(roster.getAdapter().getView(row, null, roster), row, row);
		TabTests.idle();
		ViewPager cards = (ViewPager) framework.findViewById(R.id.team_card_master_view_pager);
		// The card screen is flipper child 1, and the pager must also have reached the tapped row
		// before the card is looked up.
		TabTests.waitUntil(() -> ((ViewFlipper) framework.findViewById(R.id.team_card_view_flipper)).getDisplayedChild() == 1
				&& cards.getCurrentItem() == row);
		TabTests.idle();
		// The pager keeps neighbouring cards as children; the one in view is the child whose left
		// edge equals the scroll offset, e.g. row 1 on a 480-pixel pager scrolls to 480 and picks
		// the child at left 480.
		for (int i = 0; i < cards.getChildCount(); i++)
		{
			if (cards.getChildAt(i).getLeft() == cards.getScrollX())
			{
				return (TeamCardView) cards.getChildAt(i);
			}
		}
		// Null when no child lines up with the scroll offset; the callers then fail on first use.
		return null;
	}

	/** Taps a flip button and lets both halves of the 3D flip run. */
	private static void flip(TeamCardView card, int button)
	{
		card.findViewById(button).performClick();
		// Forty steps of 50 ms advance the clock by 2 seconds, and the visibility checks after a
		// flip count on both halves ending within that time.
		for (int i = 0; i < 40; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void aRosterRowOpensThePlayersCardWhichFlipsToItsBioAndStats() throws Exception
	{
		Framework framework = SportTabs.openTab("NBA", R.id.team);
		ListView roster = (ListView) framework.findViewById(R.id.team_roster_list_view);
		TeamCardView card = openCard(framework, 1);
		View row = roster.getAdapter().getView(1, null, roster);
		// The roster row joins number, position and name, and the card's front shows the same name
		// and number.
		assertEquals("23 CENTRE Lee Okafor", text(row, R.id.team_roster_player_number) + " " + text(row, R.id.team_roster_player_position) + " "
				+ text(row, R.id.team_roster_player_name));
		assertEquals("Lee Okafor", text(card, R.id.team_card_front_player_name));
		assertEquals("23", text(card, R.id.team_card_front_player_number));
		// the card's feed fills the back
		TableLayout bio = (TableLayout) card.findViewById(R.id.bio_info_table);
		TabTests.waitUntil(() -> bio.getChildCount() > 0);
		// The first load gives four bio rows.
		assertEquals(4, bio.getChildCount());
		assertEquals("Lee Okafor joined the club in 2022.", text(card, R.id.team_card_bio_text));
		// a second update of the same player's card replaces its bio rows
		framework.sendBroadcast(new Intent(framework.getString(R.string.ACTION_PLAYER_CARD_UPDATED))
				.putExtra("playerId", CachedRequestManager.getTeamRoster().get(1).getId()));
		TabTests.idle();
		// The count stays 4 rather than 8, so a repeated update replaces the rows instead of
		// adding to them.
		assertEquals(4, bio.getChildCount());

		View front = card.findViewById(R.id.team_card_front_layout_ref);
		View back = card.findViewById(R.id.team_card_back_layout_ref);
		flip(card, R.id.team_card_front_flip_card_button);
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.team_card_bio_text).getVisibility());
		ViewFlipper tabs = (ViewFlipper) card.findViewById(R.id.team_card_back_view_flipper);
		assertEquals(0, tabs.getDisplayedChild());
		// The stats tab shows flipper child 1, and the bio tab shows child 0 again.
		card.findViewById(R.id.team_card_stats_tab_button).performClick();
		assertEquals(1, tabs.getDisplayedChild());
		// current season: title, column names, one season; career: title, column names, two rows
		ListView stats = (ListView) card.findViewById(R.id.team_card_statistics_list);
		assertEquals(7, stats.getAdapter().getCount());
		card.findViewById(R.id.team_card_bio_tab_button).performClick();
		assertEquals(0, tabs.getDisplayedChild());

		flip(card, R.id.team_card_back_flip_card_button);
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void aCheerleaderRowOpensHerCardWithABioAndNoStatsTab() throws Exception
	{
		Framework framework = SportTabs.openTab("MLS", R.id.cheerleader);
		TeamCardView card = openCard(framework, 0);
		assertEquals("Kim Ortiz", text(card, R.id.team_card_front_player_name));
		TabTests.waitUntil(() -> ((TableLayout) card.findViewById(R.id.bio_info_table)).getChildCount() > 0);
		assertEquals("Kim Ortiz has cheered for the club for two seasons.", text(card, R.id.team_card_bio_text));
		// A cheerleader's card keeps its stats tab invisible.
		assertEquals(View.INVISIBLE, card.findViewById(R.id.team_card_stats_tab_button).getVisibility());

		// the team roster arriving meanwhile leaves the cheerleaders' cards in the pager
		RequestTeamRoster.start(framework);
		TabTests.waitUntil(() -> CachedRequestManager.getTeamRoster() != null);
		TabTests.idle();
		ViewPager cards = (ViewPager) framework.findViewById(R.id.team_card_master_view_pager);
		// The pager still holds one card per cheerleader after the team roster has arrived.
		assertEquals(CachedRequestManager.getCheerleaderRoster().size(), cards.getAdapter().getCount());
	}
}
