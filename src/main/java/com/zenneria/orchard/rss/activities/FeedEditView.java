/*
 * Activity for managing the feed list: it adds a URL typed into a text field, lists stored feeds
 * through FeedsAdapter, and deletes a feed from its row's button. FeedsAdapter reads the
 * activity's mCursor field directly. Every change therefore closes the old cursor, queries
 * getAllFeeds again into mCursor, and calls setAdapter so the list redraws. A FEEDS_UPDATED
 * broadcast reloads the list the same way, which picks up feeds the service removed.
 */
package com.zenneria.orchard.rss.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.R;
import com.zenneria.orchard.errors.ErrorActivity;
import com.zenneria.orchard.rss.RssDatabase;
import com.zenneria.orchard.rss.RssFeedView;
import com.zenneria.orchard.rss.RssService;
import com.zenneria.orchard.rss.RssServiceInterface;

import java.net.URL;

public class FeedEditView extends Activity implements View.OnClickListener, View.OnTouchListener {

	EditText mTE;
	ListView mList;
	Cursor mCursor;
	RssDatabase mDb;
	FeedsAdapter mAdapter = new FeedsAdapter();
	private BroadcastReceiver mReceiver;

	public FeedEditView()
	{
		mCursor = null;
		mList = null;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDb = new RssDatabase(this);
		mDb.open();
		setContentView(R.layout.feed_edit_view);
		mTE = (EditText) findViewById(R.id.text_url);
		mTE.setOnTouchListener(this);
		mList = (ListView) findViewById(R.id.feeds);
		Cursor c = mDb.getAllFeeds();
		mCursor = c;
		mList.invalidate();
		mList.setAdapter(mAdapter);
		(( Button ) findViewById(R.id.btn_add_url)).setOnClickListener(this);
		
		mReceiver = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent) {
				if (mCursor != null)
					mCursor.close();
				mCursor = mDb.getAllFeeds();
				// The adapter ignores data set observers, so setting it again is what makes the
				// list re-read getCount and rebuild its rows.
				mList.setAdapter(mAdapter);
			}
		};
		registerReceiver( mReceiver, new IntentFilter( RssService.FEEDS_UPDATED));
	}
	
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if (mCursor != null)
			mCursor.close();
		mDb.close();
	}

	public void onClick(View v) {
		DebugUtils.Log.i("Zenneria FeedEditView", "Caught button press");
		final int id = v.getId();
		if (id == R.id.btn_add_url) {
			String url = mTE.getText().toString();
			// Resets the field to the add_feed prompt; onTouch clears the prompt when the user
			// taps it.
			mTE.setText(getString(R.string.add_feed));
			mTE.clearFocus();
			try {
				// Throws if the address is malformed
				URL UrlObject = new URL(url);
				mDb.AddFeed(url);
				Cursor c = mDb.getAllFeeds();
				if (mCursor != null)
					mCursor.close();
				mCursor = c;
				mList.setAdapter(mAdapter);
			} catch (Exception e) {
				// The message names the file and line of the top stack frame, followed by the
				// exception text.
				ErrorActivity.showError(this, e.getStackTrace()[0].getFileName() + ":" + e.getStackTrace()[0].getLineNumber() + " " + e.getMessage());
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		DebugUtils.Log.i("Zenneria FeedEditView", "Received Touch Event");
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final int id = v.getId();
			if (id == mTE.getId()) {
				DebugUtils.Log.i("Zenneria FeedEditView", "Received Touch Event AND we touched the TextEdit " + mTE.getTextScaleX());
				final String text = mTE.getText().toString();
				if (text.contentEquals(getString(R.string.add_feed))) {
					mTE.setText("");
				}
			}
		}
		// Returning false leaves the touch to the EditText, so focus and cursor placement still
		// happen.
		return false;
	}

	public class FeedsAdapter implements ListAdapter {

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public int getCount() {
		return ((mCursor != null) ? mCursor.getCount() : 0);
	}

	/**
	 * Returns the shared cursor moved to position, so it must be read before the next position
	 * change.
	 */
	public Object getItem(int position) {
		if (mCursor != null)
			mCursor.moveToPosition(position);
		return mCursor;
	}

	public long getItemId(int position) {
		long rtn = 0;
		if (mCursor != null) {
			mCursor.moveToPosition(position);
			rtn = mCursor.getLong(mCursor.getColumnIndex("_id"));
		}
		return rtn;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RssFeedView mView;
		if (convertView != null)
			mView = (RssFeedView) convertView;
		else {
			// Every row gets its own DeleteAction, which finds the clicked row from the view, not
			// from position.
			mView = new RssFeedView(getBaseContext(), new DeleteAction());
			mView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
		}
		mCursor.moveToPosition(position);
		mView.SetData(mCursor);
		return mView;
	}

	public class DeleteAction implements View.OnClickListener {
		public void onClick(View v) {
			DebugUtils.Log.i("Zenneria FeedEditView", "Attempting to delete a record");
			// Walks three parents up from the button to its RssFeedView, so it depends on the
			// button sitting exactly that deep inside RssFeedView's layout.
			RssFeedView vFeed = (RssFeedView) v.getParent().getParent().getParent();
			mDb.deleteFeed(vFeed.feedId);
			if (mCursor != null)
				mCursor.close();
			mCursor = mDb.getAllFeeds();
			mList.setAdapter(mAdapter);
			// A refresh clears and rebuilds all items, so the deleted feed's items also leave
			// ChannelView.
			RssServiceInterface.RefreshFeeds(getApplicationContext());
		}
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Ids come from the _id column, so they stay with the same feed row across reloads.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return ((mCursor != null) && (mCursor.getCount() == 0));
	}

}

}
