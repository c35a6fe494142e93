package com.zenneria.sport.framework.boxscore;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenneria.sport.framework.databases.BoxScoreInterface;

/**
 * Base pager adapter for the box score cards. Subclasses build the cards in instantiateItem and
 * refresh them through the two hooks when new box score data arrives.
 */
public abstract class BoxScoreCardPagerAdapter extends PagerAdapter
{
	protected BoxScoreInterface boxScore;
	protected View gameBoard;

	public void setBoxScoreData(Context context, BoxScoreInterface boxScore)
	{
		this.boxScore = boxScore;
		updateDetailsAdapters(boxScore);
		updateGameBoard(context);
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// A position with no card gives a null page.
		if (object != null)
		{
			container.removeView((View)object);
		}
	}

	protected abstract void updateDetailsAdapters(BoxScoreInterface boxScore);

	protected abstract void updateGameBoard(Context context);
}
