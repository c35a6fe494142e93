/*
 * Grid cell that inflates its layout into itself and sizes the inner container to a fixed width
 * and height in pixels. It keeps references to the title, caption, date and image views for the
 * setters. The size defaults to 128 by 128, and a single size makes a square; getViewWidth and
 * getViewHeight return the stored size unchanged.
 */
package com.zenneria.sport.framework.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;

public class GridItemWidget extends RelativeLayout {

	private int mWidth;
	private int mHeight;
	private TextView mTitle;
	private TextView mCaption;
	private TextView mDate;
	private ImageView mImage;

	public GridItemWidget(Context context) {
		super(context);
		init(128, 128);
	}

	public GridItemWidget(Context context, int widthHeight) {
		super(context);
		init(widthHeight, widthHeight);
	}

	public GridItemWidget(Context context, int width, int height) {
		super(context);
		init(width, height);
	}

	private void init(int width, int height) {
		mWidth = width;
		mHeight = height;

		inflate(getContext(), R.layout.grid_item_widget_layout, this);
		View widget = findViewById(R.id.grid_item_widget);
		// Edits the container's existing params, so the layout must give that view RelativeLayout
		// params for this cast to hold.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widget.getLayoutParams();
		params.width = mWidth;
		params.height = mHeight;
		widget.setLayoutParams(params);
		mTitle = (TextView) findViewById(R.id.grid_item_widget_title);
		mCaption = (TextView) findViewById(R.id.grid_item_widget_caption);
		mDate = (TextView) findViewById(R.id.grid_item_widget_date);
		mImage = (ImageView) findViewById(R.id.grid_item_widget_image);
	}

	public int getViewWidth() {
		return mWidth;
	}

	public int getViewHeight() {
		return mHeight;
	}

	public ImageView getImageView() {
		return mImage;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setCaption(String caption) {
		mCaption.setText(caption);
	}

	public void setDate(String date) {
		mDate.setText(date);
	}

	public void setImage(Drawable resourceId) {
		mImage.setImageDrawable(resourceId);
	}
}
