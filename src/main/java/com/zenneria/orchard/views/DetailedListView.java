package com.zenneria.orchard.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenneria.orchard.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * List view that builds one item view per position and caches it in mViews instead of recycling
 * views. The views for the two data sections, their optional headers and an optional "more items"
 * row share one position space.
 */
public class DetailedListView extends TransparentListView {
	/**
	 * The attributes that will be used for creating all of the item views in the list. In other words, the attributes that were specified for this
	 * instance of the ListView.
	 */
	private final DetailedListViewItem.LayoutAttributes layoutAttributes_Local = new DetailedListViewItem.LayoutAttributes();

	/**
	 * This handler object will be used for causing the inflation to occur in the background, because it doesn't have to be all inflated at once. So it
	 * will happen in small steps with spaces in between.
	 */
	private Handler mHandler = new Handler();

	/**
	 * The callback runnable that will be used with our handler.
	 */
	private Runnable mInflateRunnable = new Runnable() {
		// Each run creates only the first position that has no view yet, then posts itself again
		// 100ms later. It stops posting once every slot in mViews is filled, so no run is
		// scheduled for an empty array.
		public void run() {
			for (int index = 0; index < mViews.length; index++) {
				if (mViews[index] == null) {
					// Try to inflate this view, because it currently doesn't exist.
					mListViewAdapter.inflateNewItem(index);

					// Relaunch this handler in 100ms.
					mHandler.postDelayed(this, 100);

					// Break out of this loop
					break;
				}
			}
		}
	};

	/**
	 * The optional header that goes before the list.
	 */
	private View mFirstListHeader;

	/**
	 * The first part of the list data
	 */
	private ArrayList<? extends DetailedListViewClientAdapter> mListData1 = new ArrayList<DetailedListViewClientAdapter>(0);

	/**
	 * The optional header that goes after the first part of the list data.
	 */
	private View mSecondListHeader;

	/**
	 * The second part of the list data, only for use when we have a header in the middle.
	 */
	private ArrayList<? extends DetailedListViewClientAdapter> mListData2 = null;

	/**
	 * The adapter backing this list view.
	 */
	private final DetailedListViewAdapter mListViewAdapter = new DetailedListViewAdapter();

	/**
	 * The optional "more items" item at the bottom of our list. Unlike a header view, it can be clicked multiple times.
	 */
	private TextView mMoreItemsView;

	/**
	 * Indicates that the mMoreItemsView is currently enabled, which we want in almost all cases, except for the cases where we're sure that it doesn't
	 * make sense to ever have any more items in the list.
	 */
	private boolean mMoreItemsEnabled = true;

	/**
	 * The default text so we don't have to look up from resources every time.
	 */
	private String mMoreItemsTextDefault;

	/**
	 * The loading text so we don't always have to look up in resources.
	 */
	private String mMoreItemsTextLoading;

	/**
	 * An internal pre-created array whose length is the same as the number of items (including the extra items beyond the list items, such as the
	 * mMoreItemsView and mFirstListHeader, mSecondListHeader) found in the list. This is used for keeping the list of views that are actually going to be
	 * passed around.
	 */
	private View mViews[] = new View[1];

	/**
	 * The listener for when one of the list item views has been selected.
	 */
	private OnItemSelectedListener mChildSelectedListener;

	/**
	 * The listener for when a user has selected the more items view.
	 */
	private OnMoreItemsSelectedListener mMoreItemsSelectedListener;

	/**
	 * Super constructor.
	 */
	public DetailedListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// Dimensions default to 0 px and colours to opaque black.
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.com_zenneria_orchard_views_DetailedListView);
		// The minimum height of each item in the list.
		layoutAttributes_Local.mMinimumHeight = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_minimumHeight, 0);
		// The width of the image view that's going to be used in each item.
		layoutAttributes_Local.mImageViewWidth = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_imageViewWidth, 0);
		// The padding on the sides of the text fields.
		layoutAttributes_Local.mTextPaddingSides = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_textPaddingSides, 0);
		// The padding on the top of the text fields.
		layoutAttributes_Local.mTextPaddingTop = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_textPaddingTop, 0);
		// The padding on the bottom of the text fields.
		layoutAttributes_Local.mTextPaddingBottom = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_textPaddingBottom, 0);
		// The padding between various text fields or sections.
		layoutAttributes_Local.mTextPaddingBetween = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_textPaddingBetween, 0);
		// The title text color.
		layoutAttributes_Local.mTitleTextColor = a.getColor(R.styleable.com_zenneria_orchard_views_DetailedListView_titleTextColor, 0xFF000000);
		// The title text size.
		layoutAttributes_Local.mTitleTextSize = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_titleTextSize, 0);
		// The summary text color.
		layoutAttributes_Local.mSummaryTextColor = a.getColor(R.styleable.com_zenneria_orchard_views_DetailedListView_summaryTextColor, 0xFF000000);
		// The summary text size.
		layoutAttributes_Local.mSummaryTextSize = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_summaryTextSize, 0);
		// The date text color.
		layoutAttributes_Local.mDateTextColor = a.getColor(R.styleable.com_zenneria_orchard_views_DetailedListView_dateTextColor, 0xFF000000);
		// The date text size.
		layoutAttributes_Local.mDateTextSize = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_dateTextSize, 0);
		// The item more items text.
		mMoreItemsTextDefault = a.getString(R.styleable.com_zenneria_orchard_views_DetailedListView_moreItemsTextDefault);
		mMoreItemsTextLoading = a.getString(R.styleable.com_zenneria_orchard_views_DetailedListView_moreItemsTextLoading);
		// If the default text was defined, then we have more items
		if (mMoreItemsTextDefault != null) {
			// The "more items" row exists only when its default text attribute is set. getCount
			// adds its slot only when this view is non-null.
			mMoreItemsView = new TextView(context);
			// Give the more items view the same height as the minimum height defined above
			mMoreItemsView.setHeight(layoutAttributes_Local.mMinimumHeight);
			// Make bold
			mMoreItemsView.setTypeface(Typeface.DEFAULT_BOLD);
			// Set the gravity to center
			mMoreItemsView.setGravity(Gravity.CENTER);
			// Set text color and size
			int moreItemsTextColor = a.getColor(R.styleable.com_zenneria_orchard_views_DetailedListView_moreItemsTextColor, 0xFF000000);
			mMoreItemsView.setTextColor(moreItemsTextColor);
			int moreItemsTextSize = a.getDimensionPixelOffset(R.styleable.com_zenneria_orchard_views_DetailedListView_moreItemsTextSize, 0);
			// getDimensionPixelOffset already returns pixels, so the size is applied in px to
			// avoid scaling it a second time.
			mMoreItemsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreItemsTextSize);
			// Set the default text (by default)
			if (mMoreItemsEnabled) {
				mMoreItemsView.setText(mMoreItemsTextDefault);
			} else {
				mMoreItemsView.setText(mMoreItemsTextLoading);
			}
		}
		a.recycle();

		// Transparent cache color hint
		setCacheColorHint(0);
		// Set the adapter
		setAdapter(mListViewAdapter);
		// Taps on headers never reach this listener, because the adapter reports headers as
		// disabled.
		setOnItemClickListener(new DetailedListViewOnItemClickListener());

		// Layout animation
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(400);
		set.addAnimation(animation);

		// Each child slides down from one full height of itself above its final place while fading
		// in.
		animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(400);
		set.addAnimation(animation);

		// Each child starts 0.25 of the 400ms duration, i.e. 100ms, after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		setLayoutAnimation(controller);
	}

	/**
	 * Disables the "more items" view.
	 */
	public void disableMoreItems() {
		// While disabled, the row shows the loading text and taps on it are ignored.
		mMoreItemsEnabled = false;
		if (mMoreItemsView != null) {
			mMoreItemsView.setText(mMoreItemsTextLoading);
		}
	}

	/**
	 * Enables the "more items" view, which should always be done whenever a list is set, unless we know that it's for sure going to be the last list ever
	 * to be set on this ListView.
	 */
	public void enableMoreItems() {
		// This restores the default text and lets the next tap reach the "more items" listener
		// again.
		mMoreItemsEnabled = true;
		if (mMoreItemsView != null) {
			mMoreItemsView.setText(mMoreItemsTextDefault);
		}
	}

	/**
	 * Only the first section is replaced, with an empty list. Headers and the second section stay
	 * as they are.
	 */
	public void removeAllItems() {
		mListData1 = new ArrayList<DetailedListView.DetailedListViewClientAdapter>(0);
		mViews = new View[mListViewAdapter.getCount()];
		mListViewAdapter.notifyDataChanged();
	}

	/**
	 * Set this list view's child selected listener.
	 * 
	 * @param onChildSelectedListener
	 */
	public void setChildSelectedListener(OnItemSelectedListener onChildSelectedListener) {
		mChildSelectedListener = onChildSelectedListener;
	}

	/**
	 * This version is going to be called when there's only one list of {@link DetailedListView.DetailedListViewClientAdapter}'s to be set.
	 * 
	 * @param listData
	 */
	public void setListData(ArrayList<? extends DetailedListViewClientAdapter> listData) {
		// Passing null as the header also clears any second header and second section.
		setListData(null, listData);
	}

	/**
	 * This version is going to be called when the optional header view is going to be used. This header view may be text, a graphic, or anything else,
	 * since it's just a view.
	 * 
	 * @param listHeader
	 * @param listData
	 */
	public void setListData(View listHeader, ArrayList<? extends DetailedListViewClientAdapter> listData) {
		// Indicates whether we need to run the layout animation. It is not run again if there's already list data.
		boolean runLayoutAnimation = true;
		if (mListData1 != null) {
			runLayoutAnimation = false;
		}
		// Set all of the list data accordingly.
		mFirstListHeader = listHeader;
		// All fields must be assigned before getCount below, because the new array size is derived
		// from them.
		mListData1 = listData;
		mSecondListHeader = null;
		mListData2 = null;
		mMoreItemsEnabled = true;

		// Automatically set the "more items" view to the default text.
		if (mMoreItemsView != null) {
			mMoreItemsView.setText(mMoreItemsTextDefault);
		}

		// Create another array that always has a required length.
		int arrayLength = mListViewAdapter.getCount();
		// The array is replaced, not reused, so every position is built again from the new data.
		// It must be sized before observers are notified, because getView indexes into it.
		mViews = new View[arrayLength];

		// Throw a data changed event to tell the adapter to requery data here.
		mListViewAdapter.notifyDataChanged();

		// Remove all callbacks from the runnable and then add ourselves in 5 seconds.
		mHandler.removeCallbacks(mInflateRunnable);
		// Removing first keeps only one fill chain running. Background filling starts 5s after the
		// data is set, and getView fills any slot sooner if it is shown.
		mHandler.postDelayed(mInflateRunnable, 5000);

		if (runLayoutAnimation) {
			// Run the layout animation!
			startLayoutAnimation();
		}
	}

	/**
	 * This version is going to be called when the optional header views are going to be used along with both sections of content. This header view may be
	 * text, a graphic, or anything else, since it's just a view.
	 * 
	 * @param listHeader1
	 * @param listData1
	 * @param listHeader2
	 * @param listData2
	 */
	public void setListData(View listHeader1, ArrayList<? extends DetailedListViewClientAdapter> listData1, View listHeader2, ArrayList<? extends DetailedListViewClientAdapter> listData2) {
		// Indicates whether we need to run the layout animation. It is not run again if there's already list data.
		boolean runLayoutAnimation = true;
		if (mListData1 != null) {
			runLayoutAnimation = false;
		}
		// Set all of the list data accordingly.
		mFirstListHeader = listHeader1;
		mListData1 = listData1;
		mSecondListHeader = listHeader2;
		mListData2 = listData2;
		mMoreItemsEnabled = true;

		// Automatically set the "more items" view to the default text.
		if (mMoreItemsView != null) {
			mMoreItemsView.setText(mMoreItemsTextDefault);
		}

		// Create another array that always has a required length.
		int arrayLength = mListViewAdapter.getCount();
		mViews = new View[arrayLength];

		// Throw a data changed event to tell the adapter to requery data here.
		mListViewAdapter.notifyDataChanged();

		// Remove all callbacks from the runnable and then add ourselves in 5 seconds.
		mHandler.removeCallbacks(mInflateRunnable);
		mHandler.postDelayed(mInflateRunnable, 5000);

		if (runLayoutAnimation) {
			// Run the layout animation!
			startLayoutAnimation();
		}
	}

	/**
	 * Set this list view's "more items" selected listener.
	 * 
	 * @param onMoreItemsSelectedListener
	 */
	public void setMoreItemsSelectedListener(OnMoreItemsSelectedListener onMoreItemsSelectedListener) {
		mMoreItemsSelectedListener = onMoreItemsSelectedListener;
	}

	/**
	 * Adapter over the combined positions: header 1, section 1, header 2, section 2, then "more
	 * items". Ids are the positions, and each position has its own cached view.
	 */
	private class DetailedListViewAdapter implements ListAdapter {
		private static final int VIEW_TYPE_HEADER_1 = 0;
		private static final int VIEW_TYPE_HEADER_2 = 1;
		private static final int VIEW_TYPE_LIST_ITEM = 2;
		private static final int VIEW_TYPE_MORE_ITEMS = 3;
		private static final int VIEW_TYPE_COUNT = 4;

		private final ArrayList<DataSetObserver> mDataSetObserverList = new ArrayList<DataSetObserver>();

		/**
		 * Always returns false.
		 */
		public boolean areAllItemsEnabled() {
			// Must be false because isEnabled returns false for header positions.
			return false;
		}

		/**
		 * @return the total count of the items in the list. This is going to be "list size(s)" + "header(s)" + "more items view".
		 */
		public int getCount() {
			// For example, a first header, 3 items, a second header, 2 items and a "more items"
			// row give 1+3+1+2+1 = 8. A null first section gives 0, even when headers are set.
			int returnInt = 0;
			if (mListData1 == null) {
				return 0;
			} else {
				returnInt = mListData1.size();
				if (mFirstListHeader != null) {
					returnInt++;
				}
				if (mListData2 != null) {
					returnInt += mListData2.size();
				}
				if (mSecondListHeader != null) {
					returnInt++;
				}
				if (mMoreItemsView != null) {
					returnInt++;
				}
				return returnInt;
			}
		}

		/**
		 * For regular list items, casts the child view at the given position to {@link DetailedListViewItem} and returns its adapter. Returns null
		 * otherwise, or if there is no such child.
		 */
		public Object getItem(int position) {
			Object returnObject = null;
			// Only do this when it's a regular list item.
			if (getItemViewType(position) == VIEW_TYPE_LIST_ITEM) {
				DetailedListViewItem view = (DetailedListViewItem) DetailedListView.this.getChildAt(position - DetailedListView.this.getFirstVisiblePosition());
				if (view != null) {
					returnObject = view.getAdapter();
				}
			}
			return returnObject;
		}

		/**
		 * Returns the same thing that is passed into getItem.
		 */
		public long getItemId(int position) {
			// Ids are the positions themselves, so an id changes whenever the sections change.
			return position;
		}

		/**
		 * Returns the view type, as defined above in one of the VIEW_TYPE_* constants.
		 */
		public int getItemViewType(int index) {
			// Requires mListData1 to be non-null. getCount returns 0 in that case, so the list
			// never asks about any position. For the 8-position example: 0 is header 1, 1-3 are
			// items, 4 is header 2, 5-6 are items and 7 is "more items".
			int returnInt = VIEW_TYPE_LIST_ITEM;
			int spacing = 0;
			if (mFirstListHeader != null) {
				if (index == spacing) {
					return VIEW_TYPE_HEADER_1;
				}
				spacing++;
			}
			if (index - spacing < mListData1.size()) {
				return VIEW_TYPE_LIST_ITEM;
			}
			spacing += mListData1.size();
			if (mSecondListHeader != null) {
				if (index == spacing) {
					return VIEW_TYPE_HEADER_2;
				}
				spacing++;
			}
			if (mListData2 != null) {
				if (index - spacing < mListData2.size()) {
					return VIEW_TYPE_LIST_ITEM;
				}
			}
			// Any index past both sections maps to "more items", whether or not that view exists.
			returnInt = VIEW_TYPE_MORE_ITEMS;

			return returnInt;
		}

		/**
		 * First retrieves the item view at the location, as held in mViews. If the item view isn't available, then it creates a new one from our
		 * {@link DetailedListViewItem.LayoutAttributes}.
		 */
		public View getView(int position, View root, ViewGroup parent) {
			// Start with mViews, because the initialization should be done there.
			if (mViews[position] != null) {
				// The recycled view passed in is never used. A cached view is returned as is, so
				// one position always gets the same view.
				return mViews[position];
			}
			return inflateNewItem(position);
		}

		/**
		 * Returns {@link #VIEW_TYPE_COUNT}.
		 */
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		/**
		 * Returns true, always.
		 */
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * @return whether this adapter is empty, which is only the case when both parts of the list data are empty and there's no "more items" view.
		 */
		public boolean isEmpty() {
			return mListData1.size() == 0 && (mListData2 == null || mListData2.size() == 0) && mMoreItemsView == null;
		}

		/**
		 * @return whether this element is enabled, which will be true for anything not a header (i.e. has neither the view type
		 *         {@link #VIEW_TYPE_HEADER_1} nor {@link #VIEW_TYPE_HEADER_2}).
		 */
		public boolean isEnabled(int position) {
			// Headers cannot be clicked. The list items and the "more items" row can.
			return (getItemViewType(position) != VIEW_TYPE_HEADER_1) && (getItemViewType(position) != VIEW_TYPE_HEADER_2);
		}

		/**
		 * Used for notifying our internally registered data set observers that we've changed our data. Just a loop that goes through and runs onChanged for
		 * each Dataset observer.
		 */
		public void notifyDataChanged() {
			for (int i = 0; i < mDataSetObserverList.size(); i++) {
				// The observers are the ones the AdapterView registered. onChanged makes it query
				// the count and the views again.
				mDataSetObserverList.get(i).onChanged();
			}
		}

		/**
		 * Just adds this to an internal data set observer list.
		 */
		public void registerDataSetObserver(DataSetObserver observer) {
			mDataSetObserverList.add(observer);
		}

		/**
		 * Just removes this from the internal data set observer list.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mDataSetObserverList.remove(observer);
		}

		/**
		 * Inflates a new child object.
		 * 
		 * @param index
		 *        The position in mViews that this new child object is being inflated for.
		 * @return the newly inflated View.
		 */
		private View inflateNewItem(int index) {
			// The position mapping must match getItemViewType step for step. Otherwise a view's
			// type and its contents would disagree. Every created view is stored in mViews, which
			// lets the background fill move on to the next slot.
			int spacing = 0;
			if (mFirstListHeader != null) {
				if (index == spacing) {
					mViews[index] = mFirstListHeader;
					return mFirstListHeader;
				}
				spacing++;
			}
			if (index - spacing < mListData1.size()) {
				View view = new DetailedListViewItem(getContext(), layoutAttributes_Local, mListData1.get(index - spacing));
				mViews[index] = view;
				return view;
			}
			spacing += mListData1.size();
			if (mSecondListHeader != null) {
				if (index == spacing) {
					mViews[index] = mSecondListHeader;
					return mSecondListHeader;
				}
				spacing++;
			}
			if (mListData2 != null) {
				if (index - spacing < mListData2.size()) {
					View view = new DetailedListViewItem(getContext(), layoutAttributes_Local, mListData2.get(index - spacing));
					mViews[index] = view;
					return view;
				}
			}
			// This is null when no "more items" text was configured.
			mViews[index] = mMoreItemsView;
			return mMoreItemsView;
		}
	}

	private class DetailedListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
			// Item rows are recognised by their class, so header views of any other type are
			// ignored here.
			if (DetailedListViewItem.class.isInstance(view) && mChildSelectedListener != null) {
				DetailedListViewItem item = (DetailedListViewItem) view;
				mChildSelectedListener.onSelected(item.getAdapter());
			} else if (view == mMoreItemsView && mMoreItemsSelectedListener != null && mMoreItemsEnabled) {
				// The row is disabled before the listener runs, so a listener that calls
				// enableMoreItems at once is not overridden. Further taps do nothing until it is
				// re-enabled.
				mMoreItemsView.setText(mMoreItemsTextLoading);
				mMoreItemsEnabled = false;
				mMoreItemsSelectedListener.onSelected();
			}
		}
	}

	/**
	 * A listener for when the "more items" at the bottom of the screen has been selected.
	 */
	public interface OnMoreItemsSelectedListener {
		public void onSelected();
	}

	/**
	 * A listener for when a child of the list is selected.
	 */
	public interface OnItemSelectedListener {
		public void onSelected(DetailedListViewClientAdapter selectedAdapter);
	}

	/**
	 * The adapter object that needs to be implemented by the client side ListAdapter to be able to be placed into an instance of our DetailedListView.
	 * This acts as a generic data storage for all of our stuff.
	 */
	public static class DetailedListViewClientAdapter {
		protected Date mDate;
		protected String mHeadline;
		protected String mSummary;
		protected String mThumbnailUrl;

		/**
		 * @return the date associated with this element, which is of the type {@link java.util.Date}.
		 */
		public Date getDate() {
			return mDate;
		}

		/**
		 * Every item view calls this, so each client adapter is expected to hold a date. A new
		 * formatter is built on each call from the pattern string resource.
		 */
		public String getDateAsString(Context context) {
			String dateFormat = context.getString(R.string.media_date_time_format);
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			return format.format(mDate);
		}

		/**
		 * @return the headline associated with this element, which is a text String that appears at the top of each entry, in bold.
		 */
		public String getHeadline() {
			return mHeadline;
		}

		/**
		 * @return the summary associated with this element, which can be an empty String if it's not used, or a String if it is used.
		 */
		public String getSummary() {
			return mSummary;
		}

		/**
		 * @return the thumbnail url associated with this item, which will be loaded eventually in our image view.
		 */
		public String getThumbnailUrl() {
			return mThumbnailUrl;
		}

	}
}
