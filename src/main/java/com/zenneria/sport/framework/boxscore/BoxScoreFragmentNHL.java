package com.zenneria.sport.framework.boxscore;

import android.os.Bundle;

/**
 * The fragment contains a set of pages to show in-depth game information. Any number of pages can displayed.
 * The first tab is left alone and meant for the gameboard. 
 */
public class BoxScoreFragmentNHL extends BoxScoreFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Passes arguments as the saved state, so game_id comes from them; the adapter must exist
		// before onCreateView.
		super.onCreate(getArguments());
		boxScoreCardPagerAdapter = new BoxScoreCardPagerAdapterNHL();
	}
}
