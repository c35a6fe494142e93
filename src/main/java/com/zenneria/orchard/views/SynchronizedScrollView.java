package com.zenneria.orchard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView with a sticky view: the synchronized view scrolls with the content until the top of
 * the anchor view reaches the top of the screen, then stays there.
 */
public class SynchronizedScrollView extends ScrollView
{
	private View mAnchorView;
	private View mSynchronizedView;

	public SynchronizedScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAnchorView(View anchorView)
	{
		mAnchorView = anchorView;
		syncViews();
	}

	public void setSynchronizedView(View synchronizedView)
	{
		mSynchronizedView = synchronizedView;
		syncViews();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		syncViews();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		syncViews();
	}

	private void syncViews()
	{
		if (mAnchorView != null && mSynchronizedView != null)
		{
			int top = Math.max(mAnchorView.getTop(), getScrollY());
			mSynchronizedView.setTranslationY(top - mSynchronizedView.getTop());
		}
	}
}
