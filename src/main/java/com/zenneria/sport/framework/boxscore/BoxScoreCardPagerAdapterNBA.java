package com.zenneria.sport.framework.boxscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScoreNBA;
import com.zenneria.sport.framework.utils.TextViewUtils;

/**
 * Pager adapter for an NBA box score. Page 0 shows the game board with player stats, and page 1
 * shows play-by-play when there are plays.
 */
public class BoxScoreCardPagerAdapterNBA extends BoxScoreCardPagerAdapter {
	private BoxScoreCardDetailsPlayerStatsAdapterNBA gameDetailAdapter = new BoxScoreCardDetailsPlayerStatsAdapterNBA();
	/**
	 * Backs the second page only.
	 */
	private BoxScoreCardDetailsPlayByPlayAdapterNBA playByPlayAdapter = new BoxScoreCardDetailsPlayByPlayAdapterNBA();

	@Override
	public int getCount() {
		int count;
		
		if (boxScore != null) {
			// Assumes the box score is a BoxScoreNBA. Any other implementation throws
			// ClassCastException here.
			BoxScoreNBA boxScoreNBA = (BoxScoreNBA)boxScore;
			
			// A second page is added only when at least one play exists. With null or empty plays
			// there is a single page.
			count = (boxScoreNBA.plays != null && boxScoreNBA.plays.length() > 0 ? 2 : 1);
		} else {
			count = 0;
		}
		
		return count;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		View view;
		ListView listView;
		
		// Position 0 is the game-board page. Position 1, and any higher position, gets the
		// play-by-play page.
		switch (position) {
		case 0 :
			//	Inflate the layout.
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.boxscore_gameboard_standard_card_layout, container, false);
			
			//	Cache the game board.
			gameBoard = view.findViewById(R.id.game_board_layout);
			
			//	Cache the details list view.
			listView = (ListView)view.findViewById(R.id.boxscore_standard_card_list_view);
			
			//	Assign the list view's adapter.
			listView.setAdapter(gameDetailAdapter);
			
			//	Remove the list view dividers.
			listView.setDividerHeight(0);
			
			//	Preset the box score data.
			gameDetailAdapter.setBoxScoreData(boxScore);
			
			//	Add the populated view to the pager.
			container.addView(view);
			break;
		case 1 :
		// Falls through to share the play-by-play case.
		default :
			// Inflate the layout.
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.boxscore_listview_fastscroll_card_layout, container, false);
			
			//	Cache the details list view.
			listView = (ListView)view.findViewById(R.id.boxscore_fastscroll_card_list_view);
			
			//	Add the populated view to the pager.
			container.addView(view);
			
			//	Assign the list view's adapter.
			listView.setAdapter(playByPlayAdapter);
			
			//	Preset the box score data.
			playByPlayAdapter.setBoxScoreData(boxScore);
			break;
		}
		
		//	Return the populated view.
		return view;
	}
	
	/**
	 * The container holds every page the pager currently has. findViewById searches its
	 * descendants, so the board is refreshed only while a game-board page is attached.
	 */
	@Override
	public void finishUpdate(final ViewGroup container) {
		//	Call the super method.
		super.finishUpdate(container);

		//	Check if the container contained the game board or not.
		if (container.findViewById(R.id.game_board_layout) != null) {
			//	Update the game board.
			updateGameBoard(container.getContext());
		}
	}
	
	@Override
	protected void updateGameBoard(Context context) {
		// Only the page at position 0 sets gameBoard. Once it is set, boxScore must be non-null,
		// because it is used without a check.
		if (gameBoard != null) {
			TextView valueView;
			
			//	Set the visibility of the final header based on whether the game is final.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_final_header);
			if (boxScore.isFinal()) {
				valueView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the header's space, so the layout does not shift when the game
				// becomes final.
				valueView.setVisibility(View.INVISIBLE);
			}
			
			//	Set the away team's name.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_away_team_name);
			String longName = boxScore.getAwayTeamCity(context.getResources()) + " " + boxScore.getAwayTeamName(context.getResources());
			// Tries "CITY NAME" first and falls back to the name alone if the upper-cased text
			// does not fit.
			if (TextViewUtils.fitsInsideView(valueView, longName.toUpperCase())) {
				valueView.setText(longName.toUpperCase());
			} else {
				valueView.setText(boxScore.getAwayTeamName(context.getResources()).toUpperCase());
			}
			
			//	Set the home team's name.
			valueView = (TextView)gameBoard.findViewById(R.id.game_board_home_team_name);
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
			// Period indices start at zero: index 0 is the first column.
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
			// Only period index 4 gets a column. With four or fewer periods, column 5 keeps the
			// layout's visibility.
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
			homeTotalView.setVisibility(View.VISIBLE);
			homeTotalView.setText(boxScore.getHomeScoreTotal());
			
			//	Fill out the Away Total.
			TextView awayTotalView = (TextView)gameBoard.findViewById(R.id.game_board_away_column_total);
			awayTotalView.setVisibility(View.VISIBLE);
			awayTotalView.setText(boxScore.getAwayScoreTotal());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.boxscore.BoxScoreCardPagerAdapter#updateDetailsAdapters(com.zenneria.sport.framework.databases.BoxScoreInterface)
	 */
	@Override
	protected void updateDetailsAdapters(BoxScoreInterface boxScore) {
		// Both adapters are updated so each page reflects the new data, whichever pages currently
		// exist.
		if (gameDetailAdapter != null) {
			gameDetailAdapter.setBoxScoreData(boxScore);
		}
		if (playByPlayAdapter != null) {
			playByPlayAdapter.setBoxScoreData(boxScore);
		}
	}
}
