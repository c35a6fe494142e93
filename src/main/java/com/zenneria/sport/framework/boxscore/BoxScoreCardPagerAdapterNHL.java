/*
 * Builds the NHL box score pager: it decides how many cards the current box score supports,
 * inflates each card when asked, and fills the scoreboard and three-stars widgets. getCount is the
 * only place that sets hasSkaterStats and hasThreeStars, and instantiateItem relies on those flags
 * to decide which card to build. The scoreboard view kept in gameBoard is refreshed by
 * finishUpdate after each pager pass. updateDetailsAdapters pushes new data into the two list
 * adapters, which this class creates once and reuses.
 */
package com.zenneria.sport.framework.boxscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScoreNHL;
import com.zenneria.sport.framework.teams.LogoLookup;
import com.zenneria.sport.framework.utils.TextViewUtils;
import com.zenneria.sport.framework.widgets.ThreeStarsWidget;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BoxScoreCardPagerAdapterNHL extends BoxScoreCardPagerAdapter
{  	
	/**
	 * Created with the pager adapter and never replaced in this class, so every play-by-play or
	 * stats card inflated later reuses the same adapter instance.
	 */
	private BoxScoreCardDetailsPlayByPlayAdapterNHL playByPlayAdapter = new BoxScoreCardDetailsPlayByPlayAdapterNHL();
	private BoxScoreCardDetailsPlayerStatsAdapterNHL statsAdapter = new BoxScoreCardDetailsPlayerStatsAdapterNHL();
	/**
	 * Only ever set to true, and only by getCount; nothing in this class resets them to false.
	 */
	private boolean hasSkaterStats = false;
	private boolean hasThreeStars = false;
	/**
	 * Stay null until the three-stars card is inflated, which is why updateThreeStars checks each
	 * one before use.
	 */
	private ThreeStarsWidget firstStar;
	private ThreeStarsWidget secondStar;
	private ThreeStarsWidget thirdStar;
	
	@Override
	public int getCount() 
    {
		// With no box score the pager has zero cards.
		int count = 0;
        if(boxScore != null)
        {
			BoxScoreNHL boxScoreNHL = (BoxScoreNHL)boxScore;
			// First card is game info and play by play.
			count = 1;

			// Second card is skater/goalie stats.  This is only valid if box score stats
			// are returned at all, so it is only shown for game states 6 and 7.
			boolean inProgressOrFinal = boxScoreNHL.getGameState() == 6 || boxScoreNHL.getGameState() == 7;
			// Example: game state 7 with non-empty away and home skater stats gives count 2. Any
			// other state leaves the count at 1, whatever stats are present.
			if(inProgressOrFinal && boxScoreNHL.awaySkaterStats.length() > 0 && boxScoreNHL.homeSkaterStats.length() > 0)
			{
				hasSkaterStats = true;
				count++;
			}

			// Third card is three stars.
			if(inProgressOrFinal && hasSkaterStats && boxScoreNHL.threeStars.length() > 0)
			{
				// This card requires the stats card as well, so when it exists it is always at
				// position 2.
				hasThreeStars = true;
				count++;
			}
        }
        return count;
    }
	
    @Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = null;
		// Position 0 is play-by-play, 1 is player stats and 2 is three stars. Any other position,
		// or a card whose flag is false, returns null without adding a view.
		if(position == 0)
		{
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.boxscore_gameboard_standard_card_layout, container, false);
			// View used to display the scoreboard.
			gameBoard = view.findViewById(R.id.game_board_layout);

			ListView listView = (ListView)view.findViewById(R.id.boxscore_standard_card_list_view);
			listView.setAdapter(playByPlayAdapter);
			playByPlayAdapter.setBoxScoreData(boxScore);
			container.addView(view);
		}
		else if(position == 1 && hasSkaterStats)
		{
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.boxscore_player_stats_card_layout, container, false);
			ListView listView = (ListView)view.findViewById(R.id.boxscore_player_stats_card_list_view);
			listView.setAdapter(statsAdapter);
			listView.setDividerHeight(0);
			statsAdapter.setBoxScoreData(boxScore);
			container.addView(view);
		}
		else if(position == 2 && hasThreeStars)
		{
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.boxscore_three_stars_layout, container, false);
			firstStar = (ThreeStarsWidget)view.findViewById(R.id.three_stars_first_star);
			secondStar = (ThreeStarsWidget)view.findViewById(R.id.three_stars_second_star);
			thirdStar = (ThreeStarsWidget)view.findViewById(R.id.three_stars_third_star);
			// Must run after the three findViewById lookups; otherwise every widget is still null
			// and nothing gets filled.
			updateThreeStars();
			container.addView(view);
		}	
		return view;
	}
    
	@Override
	public void finishUpdate(ViewGroup container)
	{
		super.finishUpdate(container);
		
		// The game board id is only found while the first card is attached to the container, so
		// the scoreboard is not refreshed when that card has been destroyed.
		View gameBoardView = container.findViewById(R.id.game_board_layout);
		if(gameBoardView != null)
		{
			updateGameBoard(container.getContext());
		}
	}
    
	@Override
	protected void updateGameBoard(Context context)
	{
		if(gameBoard != null)
		{
			// If game is final, show final indicator.  If not, hide final indicator.
			TextView final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_final_header);
			// INVISIBLE rather than GONE keeps the header's space, so the layout does not shift
			// when the game becomes final.
			if(boxScore.isFinal())
			{
				final_text_view.setVisibility(View.VISIBLE);
			}
			else
			{
				final_text_view.setVisibility(View.INVISIBLE);
			}

			// Update names.
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_away_team_name);
			String longName = boxScore.getAwayTeamCity(context.getResources()) + " "  + boxScore.getAwayTeamName(context.getResources());
			// Prefers city plus name and falls back to the name alone when the longer text does
			// not fit. Both are upper-cased before the fit check, so the check measures the text
			// that is actually shown.
			if(TextViewUtils.fitsInsideView(final_text_view, longName.toUpperCase()))
			{
				final_text_view.setText(longName.toUpperCase());
			}
			else
			{
				final_text_view.setText(boxScore.getAwayTeamName(context.getResources()).toUpperCase());
			}

			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_home_team_name);		
			longName = boxScore.getHomeTeamCity(context.getResources()) + " "  + boxScore.getHomeTeamName(context.getResources());
			if(TextViewUtils.fitsInsideView(final_text_view, longName.toUpperCase()))
			{
				final_text_view.setText(longName.toUpperCase());
			}
			else
			{
				final_text_view.setText(boxScore.getHomeTeamName(context.getResources()).toUpperCase());
			}

			// Update scores.
			// Period one score.
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_home_column_1);
			final_text_view.setText(boxScore.getHomePeriodScoreTotal(0));
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_away_column_1);
			final_text_view.setText(boxScore.getAwayPeriodScoreTotal(0));

			// Period two score.
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_home_column_2);
			final_text_view.setText(boxScore.getHomePeriodScoreTotal(1));
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_away_column_2);
			final_text_view.setText(boxScore.getAwayPeriodScoreTotal(1));

			// Period three score.
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_column_3_header);
			final_text_view.setVisibility(View.VISIBLE);
			final_text_view.setText("3");
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_home_column_3);
			final_text_view.setVisibility(View.VISIBLE);
			final_text_view.setText(boxScore.getHomePeriodScoreTotal(2));
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_away_column_3);
			final_text_view.setVisibility(View.VISIBLE);
			final_text_view.setText(boxScore.getAwayPeriodScoreTotal(2));

			// Overtime score.
			final int periods = boxScore.getPeriods();

			// Example: in a regular-season game with 5 periods, the overtime column reads index 3.
			// In a playoff game with 6 periods, it reads index 5, the last period.
			if(periods > 3)
			{
				// Get the period index that contains the overtime score data.
				int overtimePeriodIndex = 3;
				if(boxScore.isPlayoffs())
				{
					overtimePeriodIndex = periods-1;
				}

				final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_column_4_header);
				final_text_view.setVisibility(View.VISIBLE);
				final_text_view.setText(R.string.overtime_header);
				final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_home_column_4);
				final_text_view.setVisibility(View.VISIBLE);
				final_text_view.setText(boxScore.getHomePeriodScoreTotal(overtimePeriodIndex));
				final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_away_column_4);
				final_text_view.setVisibility(View.VISIBLE);
				final_text_view.setText(boxScore.getAwayPeriodScoreTotal(overtimePeriodIndex));	
				final_text_view.setVisibility(View.VISIBLE);
			}

			// Shootout score.  Shootout only happens in regular season games.
			if(periods > 4 && !boxScore.isPlayoffs())
			{
				final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_column_5_header);
				final_text_view.setVisibility(View.VISIBLE);
				final_text_view.setText(R.string.shootout_header);
				final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_home_column_5);
				final_text_view.setVisibility(View.VISIBLE);
				final_text_view.setText(boxScore.getHomePeriodScoreTotal(4));
				final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_away_column_5);
				final_text_view.setVisibility(View.VISIBLE);
				final_text_view.setText(boxScore.getAwayPeriodScoreTotal(4));
			}

			// Update totals.
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_home_column_total);
			final_text_view.setVisibility(View.VISIBLE);
			final_text_view.setText(boxScore.getHomeScoreTotal());
			final_text_view = (TextView)gameBoard.findViewById(R.id.game_board_away_column_total);
			final_text_view.setVisibility(View.VISIBLE);
			final_text_view.setText(boxScore.getAwayScoreTotal());
		}
	}
	
	private void updateThreeStars()
	{
		if(boxScore != null)
		{
			BoxScoreNHL boxScoreNHL = (BoxScoreNHL)boxScore;
			ArrayList<BoxScoreNHL.BaseStats> baseStats = boxScoreNHL.getThreeStarsStats();
			// Ranks 1 to 3 are routed to their widgets, and any other rank is ignored. Case 3 is
			// the last branch, so it needs no break.
			for(int i = 0; i < baseStats.size(); i++)
			{
				BoxScoreNHL.BaseStats star = baseStats.get(i);
				switch(star.threeStarsRank)
				{
					case 1:
						if(firstStar != null)
						{
							updateThreeStarsWidget(firstStar, star);
						}
						break;
					case 2:
						if(secondStar != null)
						{
							updateThreeStarsWidget(secondStar, star);
						}
						break;
					case 3:
						if(thirdStar != null)
						{
							updateThreeStarsWidget(thirdStar, star);
						}
				}
			}
		}
	}
	
	private void updateThreeStarsWidget(ThreeStarsWidget starWidget, BoxScoreNHL.BaseStats playerStats)
	{
		starWidget.setPlayerName(playerStats.playerName);
		starWidget.setTeamLogo(LogoLookup.GetLogo(playerStats.team, false));
		// The type string is compared case-insensitively. The cast below depends on goalie entries
		// being GoalieStats objects and all other entries being PlayerStats objects.
		if(playerStats.type.equalsIgnoreCase("goalie"))
		{
			BoxScoreNHL.GoalieStats goalieStats = (BoxScoreNHL.GoalieStats)playerStats;
			starWidget.setStatLabels(R.string.stats_header_nhl_goalie_goals_against, R.string.stats_header_nhl_goalie_shots_against, R.string.stats_header_nhl_goalie_saves_made, R.string.stats_header_nhl_goalie_save_percentage, R.string.stats_header_does_not_exist);
			DecimalFormat df = new DecimalFormat("#0.000");
			// Goals against is derived from shots minus saves; for example, 30 shots and 27 saves
			// gives 3. The "#0.000" pattern turns a save percentage of 0.9 into "0.900", and the
			// empty fifth value pairs with the label that marks the stat as not existing.
			starWidget.setStats(String.valueOf(goalieStats.totalShots-goalieStats.totalSaves), 
								String.valueOf(goalieStats.totalShots), 
								String.valueOf(goalieStats.totalSaves), 
								df.format(goalieStats.svPct), 
								"");
		}
		else
		{
			BoxScoreNHL.PlayerStats skaterStats = (BoxScoreNHL.PlayerStats)playerStats;
			// The third stat is points, computed as goals plus assists; for example, 2 goals and 1
			// assist gives 3.
			starWidget.setStats(String.valueOf(skaterStats.goals), 
								String.valueOf(skaterStats.assists), 
								String.valueOf(skaterStats.goals+skaterStats.assists), 
								String.valueOf(skaterStats.penaltyMinutes), 
								String.valueOf(skaterStats.shots));
		}
	}
	
	@Override
	protected void updateDetailsAdapters(BoxScoreInterface boxScoreInterface)
	{
		if(statsAdapter != null)
		{
			// Only the two list adapters receive the new data here; the three-stars widgets are
			// filled only when that card is inflated.
			statsAdapter.setBoxScoreData(boxScoreInterface);
		}
		if(playByPlayAdapter != null)
		{
			playByPlayAdapter.setBoxScoreData(boxScoreInterface);
		}
	}
}
