package com.zenneria.sport.framework.boxscore;

import android.os.Bundle;

/**
 * The fragment contains a set of pages to show in-depth game information. Any number of pages can displayed.
 * The first tab is left alone and meant for the gameboard. 
 */
public class BoxScoreFragmentCFL extends BoxScoreFragment
{
	/**
	 * Passes the arguments bundle as the saved state, so game_id is always read from the
	 * arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(getArguments());
		boxScoreCardPagerAdapter = new BoxScoreCardPagerAdapterCFL();
	}
}
