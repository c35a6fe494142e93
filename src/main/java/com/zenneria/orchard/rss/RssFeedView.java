/*
 * Row view for one stored feed. It inflates its layout, passes the remove button's clicks to the
 * caller's listener and fills itself from a row of the Feeds table.
 */
package com.zenneria.orchard.rss;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenneria.orchard.R;

public class RssFeedView extends LinearLayout {
	TextView vFeedTitle;
	ProgressBar vProgressBar;
	Button vRemoveButton;
	/**
	 * Stays 0 until SetData copies the row's _id.
	 */
	public long feedId = 0;
	
	public RssFeedView(Context context, OnClickListener deleter) {
		super(context);
		inflate(context, R.layout.rss_feed_view, this);
		vFeedTitle = (TextView)findViewById(R.id.feed_url);
		vProgressBar = (ProgressBar)findViewById(R.id.progress);
		vRemoveButton = (Button)findViewById(R.id.btn_remove);
		vRemoveButton.setOnClickListener(deleter);
	}

	/**
	 * The cursor must already sit on a row that has the _id, url and lastSync columns. The view
	 * shows the URL as its title.
	 */
	public void SetData(Cursor c) {
		// A null lastSync means the feed has never been marked synced, so the progress bar shows.
		// markUpdated fills the column after a sync.
		if(c.getString(c.getColumnIndex(RssDatabase.KEY_LAST_SYNC)) == null) {
			vProgressBar.setVisibility(View.VISIBLE);
		} else {
			vProgressBar.setVisibility(View.GONE);
		}
		feedId = c.getLong(c.getColumnIndex(RssDatabase.KEY_ID));
		vFeedTitle.setText(c.getString(c.getColumnIndex(RssDatabase.KEY_URL)));

	}
}
