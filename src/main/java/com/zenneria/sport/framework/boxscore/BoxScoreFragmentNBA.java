package com.zenneria.sport.framework.boxscore;

import android.os.Bundle;

/**
 * The fragment contains a set of pages to show in-depth game information. Any number of pages can displayed.
 * The first tab is left alone and meant for the gameboard. 
 */
public class BoxScoreFragmentNBA extends BoxScoreFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(getArguments());
		boxScoreCardPagerAdapter = new BoxScoreCardPagerAdapterNBA();
	}
}
