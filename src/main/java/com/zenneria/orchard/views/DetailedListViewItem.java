package com.zenneria.orchard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.orchard.R;

/**
 * One list row: a fixed-width image on the left, and a title, an optional summary and a date
 * stacked to its right.
 */
public class DetailedListViewItem extends ViewGroup {
	/**
	 * The adapter passed into us and used internally to get data from various places.
	 */
	final DetailedListView.DetailedListViewClientAdapter mAdapter;

	/**
	 * The layout attributes shared by the items of the list.
	 */
	final LayoutAttributes mLayoutAttributes;

	/**
	 * The view for the bottom date data.
	 */
	final TextView mDateView;

	/**
	 * The view for the middle text data.
	 */
	final TextView mSummaryView;

	/**
	 * The view for the top text data.
	 */
	final TextView mTitleView;

	/**
	 * The view for the left image data.
	 */
	final RemoteImageView mImageView;

	/**
	 * Super constructor that does all of the inflating, making space for all of the data that's needed.
	 * 
	 * @param context
	 */
	public DetailedListViewItem(Context context, LayoutAttributes layoutAttributes, DetailedListView.DetailedListViewClientAdapter adapter) {
		super(context);
		mLayoutAttributes = layoutAttributes;
		mAdapter = adapter;
		// Inflate our image view, but keep a reference to it.
		mImageView = new RemoteImageView(context);
		// The placeholder is centred, and the loaded thumbnail is centre-cropped to fill the image
		// view.
		mImageView.setImages(R.drawable.placeholder_image, ImageView.ScaleType.CENTER, mAdapter.getThumbnailUrl(), ImageView.ScaleType.CENTER_CROP);
		addView(mImageView);

		// Inflate our title view and keep a reference to it.
		mTitleView = new TextView(context);
		// The bottom padding of each text view is the gap before the next one. The date instead
		// gets the bottom padding, so the gap between fields is mTextPaddingBetween.
		mTitleView.setPadding(mLayoutAttributes.mTextPaddingSides, mLayoutAttributes.mTextPaddingTop, mLayoutAttributes.mTextPaddingSides, mLayoutAttributes.mTextPaddingBetween);
		mTitleView.setTextColor(mLayoutAttributes.mTitleTextColor);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutAttributes.mTitleTextSize);
		mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
		// The title and the summary are each cut to two lines and end in an ellipsis.
		mTitleView.setMaxLines(2);
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleView.setText(mAdapter.getHeadline());
		addView(mTitleView);

		// If we have a summary String then we'll set the summary text view.
		if (mAdapter.getSummary() == null || mAdapter.getSummary().length() == 0) {
			// A null or empty summary creates no view, so every later use checks mSummaryView for
			// null.
			mSummaryView = null;
		} else {
			// Set the summary view and keep a reference to it.
			mSummaryView = new TextView(context);
			mSummaryView.setPadding(mLayoutAttributes.mTextPaddingSides, 0, mLayoutAttributes.mTextPaddingSides, mLayoutAttributes.mTextPaddingBetween);
			mSummaryView.setTextColor(mLayoutAttributes.mSummaryTextColor);
			mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutAttributes.mSummaryTextSize);
			mSummaryView.setMaxLines(2);
			mSummaryView.setEllipsize(TextUtils.TruncateAt.END);
			mSummaryView.setText(mAdapter.getSummary());
			addView(mSummaryView);
		}

		// Set the date view and save our pointer to it.
		mDateView = new TextView(context);
		mDateView.setPadding(mLayoutAttributes.mTextPaddingSides, 0, mLayoutAttributes.mTextPaddingSides, mLayoutAttributes.mTextPaddingBottom);
		mDateView.setTextColor(mLayoutAttributes.mDateTextColor);
		mDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutAttributes.mDateTextSize);
		mDateView.setText(mAdapter.getDateAsString(getContext()));
		addView(mDateView);
	}

	/**
	 * @return the adapter that was initially used when creating this instance of the object.
	 */
	public DetailedListView.DetailedListViewClientAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Places the image view on the left and the text views stacked on its right.
	 */
	@Override
	protected void onLayout(boolean changed, int leftBoundary, int topBoundary, int rightBoundary, int bottomBoundary) {
		// The image view is always going to be in the top left and is always going to be the same
		mImageView.layout(0, 0, mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight());
		// Children are laid out in this view's own coordinates, so the right edge is the row width.
		rightBoundary -= leftBoundary;

		// Get the heights of the text views
		int summaryHeight = 0;
		if (mSummaryView != null) {
			summaryHeight = mSummaryView.getMeasuredHeight();
		}
		// This sums the same measured heights as onMeasure, and the image was measured to the row
		// height.
		int textHeight = mTitleView.getMeasuredHeight() + summaryHeight + mDateView.getMeasuredHeight();

		// There are two cases possible here.
		// Case one: the image's height is a smaller height than the text.
		if (textHeight > mImageView.getMeasuredHeight()) {
			// The text views are placed sequentially with no extra spacing.
			mTitleView.layout(mImageView.getMeasuredWidth(), 0, rightBoundary, mTitleView.getMeasuredHeight());
			if (mSummaryView != null) {
				// Text is stacked flush from the top, right of the image.
				mSummaryView.layout(mImageView.getMeasuredWidth(), mTitleView.getMeasuredHeight(), rightBoundary, mTitleView.getMeasuredHeight() + summaryHeight);
			}
			mDateView.layout(mImageView.getMeasuredWidth(), mTitleView.getMeasuredHeight() + summaryHeight, rightBoundary, mTitleView.getMeasuredHeight() + summaryHeight + mDateView.getMeasuredHeight());
		}
		// Case two: the image's height is at least the height of the text, so the extra space is spread between the text views.
		else {
			if (mSummaryView != null) {
				// The difference here is going to be the extra padding added in between all of the stuff.
				int imageHeight = mImageView.getMeasuredHeight();
				// For example, an image of 120 and text of 90 give 30 extra, split as 10 per gap.
				// The title starts at 10 and the summary 10 below it, and the date ends at exactly
				// 120. The remainder of the division goes into the gap above the date.
				int extraAdded = imageHeight - textHeight;
				int extraPadding = extraAdded / 3;
				// The heights of each thing that appears, just with padding added.
				mTitleView.layout(mImageView.getMeasuredWidth(), extraPadding, rightBoundary, mTitleView.getMeasuredHeight() + extraPadding);
				mSummaryView.layout(mImageView.getMeasuredWidth(), 2 * extraPadding + mTitleView.getMeasuredHeight(), rightBoundary, 2 * extraPadding + mTitleView.getMeasuredHeight() + summaryHeight);
				// The date is offset by the whole extra amount, so its bottom always lines up with
				// the image bottom.
				mDateView.layout(mImageView.getMeasuredWidth(), mTitleView.getMeasuredHeight() + summaryHeight + extraAdded, rightBoundary, mTitleView.getMeasuredHeight() + summaryHeight + mDateView.getMeasuredHeight()
						+ extraAdded);
			} else {
				// The difference here is going to be the extra padding added in between the title and date text views.
				int imageHeight = mImageView.getMeasuredHeight();
				int extraAdded = imageHeight - textHeight;
				// For example, 100 - 70 = 30 extra gives 15 above the title and 15 between the
				// title and the date.
				int extraPadding = extraAdded / 2;
				// The heights of each thing that appears, just with padding added.
				mTitleView.layout(mImageView.getMeasuredWidth(), extraPadding, rightBoundary, mTitleView.getMeasuredHeight() + extraPadding);
				mDateView.layout(mImageView.getMeasuredWidth(), mTitleView.getMeasuredHeight() + extraAdded, rightBoundary, mTitleView.getMeasuredHeight() + mDateView.getMeasuredHeight() + extraAdded);
			}
		}
	}

	/**
	 * Measures each sub-view exactly. The height is going to be either the minimum height attribute, which defaults to 0, or the height of the text views
	 * all added together. The width is always going to be the given width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height we're going to use as the output height of our new element.
		int returnHeight = 0;
		// The text views get all of the width that isn't taken by the image view.
		int textWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - mLayoutAttributes.mImageViewWidth, MeasureSpec.EXACTLY);
		// Text views get the row width minus the image width exactly, e.g. 480 - 120 = 360. The
		// unspecified height lets each one take its natural height, at most two lines for the
		// title and the summary.
		int textHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		// Measure the title view.
		mTitleView.measure(textWidth, textHeight);
		returnHeight += mTitleView.getMeasuredHeight();

		// Measure the summary view if it has been initialized object-wise.
		if (mSummaryView != null) {
			mSummaryView.measure(textWidth, textHeight);
			returnHeight += mSummaryView.getMeasuredHeight();
		}

		// Measure the date view.
		mDateView.measure(textWidth, textHeight);
		returnHeight += mDateView.getMeasuredHeight();

		// Don't allow a return height smaller than the minimum height.
		if (returnHeight <= mLayoutAttributes.mMinimumHeight) {
			// Rows whose text is shorter than the minimum height grow to it, which leaves extra
			// space for onLayout to spread.
			returnHeight = mLayoutAttributes.mMinimumHeight;
		}

		// Set the image view width and height to known things for our calculations in onLayout.
		int imageWidth = MeasureSpec.makeMeasureSpec(mLayoutAttributes.mImageViewWidth, MeasureSpec.EXACTLY);
		// The image is measured to the final row height so that it spans the whole row. onLayout
		// uses its height as the row height.
		int imageHeight = MeasureSpec.makeMeasureSpec(returnHeight, MeasureSpec.EXACTLY);
		mImageView.measure(imageWidth, imageHeight);

		// Return the used full width and just calculated return height.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), returnHeight);
	}

	/**
	 * A class that represents all of the different attributes that can be set into this. They're initialized from the attributes of the list, so we'll
	 * just have the variables class-level. No getters or setters for them.
	 */
	public static class LayoutAttributes {
		/**
		 * The minimum height of each item in the list.
		 */
		public int mMinimumHeight;
		/**
		 * The width of the image view that's going to be used in each item.
		 */
		public int mImageViewWidth;
		/**
		 * The padding on the sides of the text fields.
		 */
		public int mTextPaddingSides;
		/**
		 * The padding on the top of the text fields.
		 */
		public int mTextPaddingTop;
		/**
		 * The padding on the bottom of the text fields.
		 */
		public int mTextPaddingBottom;
		/**
		 * The padding between various text fields.
		 */
		public int mTextPaddingBetween;
		/**
		 * The title text color
		 */
		public int mTitleTextColor;
		/**
		 * The title text size
		 */
		public int mTitleTextSize;
		/**
		 * The summary text color.
		 */
		public int mSummaryTextColor;
		/**
		 * The summary text size.
		 */
		public int mSummaryTextSize;
		/**
		 * The date text color.
		 */
		public int mDateTextColor;
		/**
		 * The date text size.
		 */
		public int mDateTextSize;
	}
}
