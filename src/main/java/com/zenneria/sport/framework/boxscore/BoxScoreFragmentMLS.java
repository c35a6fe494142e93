/*
 * Provides the MLS box score screen by giving the shared box score fragment an MLS card pager
 * adapter.
 */
package com.zenneria.sport.framework.boxscore;

import android.os.Bundle;

public class BoxScoreFragmentMLS extends BoxScoreFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(getArguments());
		boxScoreCardPagerAdapter = new BoxScoreCardPagerAdapterMLS();
	}
}
