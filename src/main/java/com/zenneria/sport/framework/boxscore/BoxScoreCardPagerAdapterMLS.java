package com.zenneria.sport.framework.boxscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;

/**
 * Pager adapter for an MLS box score: one page with only the summary list. The game board is
 * hidden, and updateGameBoard does nothing.
 */
public class BoxScoreCardPagerAdapterMLS extends BoxScoreCardPagerAdapter {
	private BoxScoreCardDetailsSummaryAdapterMLS gameDetailAdapter = new BoxScoreCardDetailsSummaryAdapterMLS();
	
	@Override
	public int getCount() {
		// One page when a box score is present, none otherwise.
		return (boxScore != null ? 1 : 0);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		//	Inflate the layout.
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.boxscore_gameboard_standard_card_layout, container, false);
		
		//	Hide the game board and the bottom frame.
		view.findViewById(R.id.game_board_layout).setVisibility(View.GONE);
		// Both are GONE so the list takes their space. gameBoard is never set by this adapter.
		view.findViewById(R.id.game_board_bottom_frame).setVisibility(View.GONE);
		
		//	Cache the details list view.
		ListView listView = (ListView)view.findViewById(R.id.boxscore_standard_card_list_view);
		
		//	Assign the list view's adapter.
		listView.setAdapter(gameDetailAdapter);
		
		//	Preset the box score data.
		gameDetailAdapter.setBoxScoreData(boxScore);
		
		//	Add the populated view to the pager.
		container.addView(view);
		
		//	Return the populated view.
		return view;
	}
	
	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.boxscore.BoxScoreCardPagerAdapter#updateDetailsAdapters(com.zenneria.sport.framework.databases.BoxScoreInterface)
	 */
	@Override
	protected void updateDetailsAdapters(BoxScoreInterface boxScore) {
		// Refreshes the summary list with the new box score data.
		if (gameDetailAdapter != null) {
			gameDetailAdapter.setBoxScoreData(boxScore);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.boxscore.BoxScoreCardPagerAdapter#updateGameBoard(android.content.Context)
	 */
	@Override
	protected void updateGameBoard(Context context) {
		//	No-op.
	}
}
