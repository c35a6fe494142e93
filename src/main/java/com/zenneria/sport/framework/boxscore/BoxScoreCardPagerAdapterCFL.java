/*
 * Shows a single box score card in a pager. instantiateItem inflates the card, keeps its game
 * board header in the inherited gameBoard field and binds the details list to a play-by-play
 * adapter. finishUpdate then fills that board from the inherited boxScore. instantiateItem has to
 * run before the board can be filled, because updateGameBoard does nothing while gameBoard is
 * null. updateDetailsAdapters passes a new box score to the same list adapter.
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
import com.zenneria.sport.framework.utils.TextViewUtils;

public class BoxScoreCardPagerAdapterCFL extends BoxScoreCardPagerAdapter {
	/**
	 * Created once per pager and reused by every instantiateItem call, so updateDetailsAdapters
	 * reaches the instance the list view is showing.
	 */
	private BoxScoreCardDetailsPlayByPlayAdapterCFL gameDetailAdapter = new BoxScoreCardDetailsPlayByPlayAdapterCFL();

	@Override
	public int getCount() {
		// One page when a box score is set and none otherwise, so the pager builds no card until
		// data arrives.
		return (boxScore != null ? 1 : 0);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		//	Inflate the layout.
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.boxscore_gameboard_fastscroll_card_layout, container, false);
		
		// Kept in the inherited field so updateGameBoard can fill it later, outside this method.
		gameBoard = view.findViewById(R.id.game_board_layout);
		
		//	Cache the details list view.
		ListView listView = (ListView)view.findViewById(R.id.boxscore_fastscroll_card_list_view);
		
		//	Assign the list view's adapter.
		listView.setAdapter(gameDetailAdapter);
		
		//	Preset the box score data.
		gameDetailAdapter.setBoxScoreData(boxScore);
		
		//	Add the populated view to the pager.
		container.addView(view);
		
		//	Return the populated view.
		return view;
	}
	
	/**
	 * The pager calls finishUpdate after it has finished adding pages, so the board is filled once
	 * its views exist.
	 */
	@Override
	public void finishUpdate(final ViewGroup container) {
		//	Call the super method.
		super.finishUpdate(container);
		
		//	Update the game board.
		updateGameBoard(container.getContext());
	}

	@Override
	protected void updateGameBoard(Context context) {
		// Null until instantiateItem has inflated the card; before that the method returns without
		// touching any view.
		if (gameBoard != null) {
			TextView valueView;
			
			//	Set the visibility of the final header based on whether the game is final.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_final_header);
			// INVISIBLE keeps the header's space in the layout, so the board does not shift when a
			// game turns final.
			if (boxScore.isFinal()) {
				valueView.setVisibility(View.VISIBLE);
			} else {
				valueView.setVisibility(View.INVISIBLE);
			}
			
			//	Set the away team's name.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_away_team_name);

			// City and name joined by one space, then upper-cased for both the width test and the
			// displayed text.
			String longName = boxScore.getAwayTeamCity(context.getResources()) + " " + boxScore.getAwayTeamName(context.getResources());
			
			// Uses the full "CITY NAME" form only when it fits the view; otherwise only the
			// upper-cased team name is shown.
			if (TextViewUtils.fitsInsideView(valueView, longName.toUpperCase())) {
				valueView.setText(longName.toUpperCase());
			} else {
				valueView.setText(boxScore.getAwayTeamName(context.getResources()).toUpperCase());
			}
			
			//	Set the home team's name.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_home_team_name);
			// Same fit-or-shorten rule as the away name, applied to the home team.
			longName = boxScore.getHomeTeamCity(context.getResources()) + " " + boxScore.getHomeTeamName(context.getResources());
			if (TextViewUtils.fitsInsideView(valueView, longName.toUpperCase())) {
				valueView.setText(longName.toUpperCase());
			} else {
				valueView.setText(boxScore.getHomeTeamName(context.getResources()).toUpperCase());
			}
			
			//	Initialize the home and away score view pairs.
			TextView homeScoreView;
			TextView awayScoreView;
			
			//	Fill out the first column (First Quarter).
			homeScoreView = (TextView)gameBoard.findViewById(R.id.game_board_home_column_1);
			// Period indexes are zero-based: index 0 fills column 1 and index 3 fills column 4.
			homeScoreView.setText(boxScore.getHomePeriodScoreTotal(0));
			awayScoreView = (TextView)gameBoard.findViewById(R.id.game_board_away_column_1);
			awayScoreView.setText(boxScore.getAwayPeriodScoreTotal(0));
			
			//	Fill out the second column (Second Quarter).
			homeScoreView = (TextView)gameBoard.findViewById(R.id.game_board_home_column_2);
			homeScoreView.setText(boxScore.getHomePeriodScoreTotal(1));
			awayScoreView = (TextView)gameBoard.findViewById(R.id.game_board_away_column_2);
			awayScoreView.setText(boxScore.getAwayPeriodScoreTotal(1));
			
			//	Fill out the third column.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_column_3_header);
			valueView.setVisibility(View.VISIBLE);
			// Columns 3 and 4 get fixed headers and are made visible on every update, whatever
			// their state in the layout.
			valueView.setText("3");
			homeScoreView = (TextView)gameBoard.findViewById(R.id.game_board_home_column_3);
			homeScoreView.setVisibility(View.VISIBLE);
			homeScoreView.setText(boxScore.getHomePeriodScoreTotal(2));
			awayScoreView = (TextView)gameBoard.findViewById(R.id.game_board_away_column_3);
			awayScoreView.setVisibility(View.VISIBLE);
			awayScoreView.setText(boxScore.getAwayPeriodScoreTotal(2));
			
			//	Fill out the fourth column.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_column_4_header);
			valueView.setVisibility(View.VISIBLE);
			valueView.setText("4");
			homeScoreView = (TextView)gameBoard.findViewById(R.id.game_board_home_column_4);
			homeScoreView.setVisibility(View.VISIBLE);
			homeScoreView.setText(boxScore.getHomePeriodScoreTotal(3));
			awayScoreView = (TextView)gameBoard.findViewById(R.id.game_board_away_column_4);
			awayScoreView.setVisibility(View.VISIBLE);
			awayScoreView.setText(boxScore.getAwayPeriodScoreTotal(3));
			awayScoreView.setVisibility(View.VISIBLE);
			
			//	Check for any overtime columns.
			int periods = boxScore.getPeriods();
			// The fifth column is filled only when there are more than four periods. With five
			// periods, index 4 appears under the overtime header. With six periods, still only
			// index 4 is shown.
			if (periods > 4) {
				valueView = (TextView)gameBoard.findViewById(R.id.game_board_column_5_header);
				valueView.setVisibility(View.VISIBLE);
				valueView.setText(R.string.overtime_header);
				homeScoreView = (TextView)gameBoard.findViewById(R.id.game_board_home_column_5);
				homeScoreView.setVisibility(View.VISIBLE);
				homeScoreView.setText(boxScore.getHomePeriodScoreTotal(4));
				awayScoreView = (TextView)gameBoard.findViewById(R.id.game_board_away_column_5);
				awayScoreView.setVisibility(View.VISIBLE);
				awayScoreView.setText(boxScore.getAwayPeriodScoreTotal(4));
			}
			
			//	Fill out the Home Total.
			TextView homeTotalView = (TextView)gameBoard.findViewById(R.id.game_board_home_column_total);
			// Totals are made visible on every refresh, the same as columns 3 and 4.
			homeTotalView.setVisibility(View.VISIBLE);
			homeTotalView.setText(boxScore.getHomeScoreTotal());
			
			//	Fill out the Away Total.
			TextView awayTotalView = (TextView)gameBoard.findViewById(R.id.game_board_away_column_total);
			awayTotalView.setVisibility(View.VISIBLE);
			awayTotalView.setText(boxScore.getAwayScoreTotal());
		}
	}

	@Override
	protected void updateDetailsAdapters(BoxScoreInterface boxScore) {
		// Passes the new box score to the list adapter so the details list shows it too; the board
		// itself changes only when updateGameBoard runs.
		if (gameDetailAdapter != null) {
			gameDetailAdapter.setBoxScoreData(boxScore);
		}
	}

}
