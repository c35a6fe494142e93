/*
 * Activity listing stored feed items through a cursor loader on a content URI, showing each item's
 * title, date and HTML description. On creation it asks RssService to refresh and registers for
 * FEEDS_UPDATED. Each broadcast restarts the loader, so the list picks up the rebuilt items. The
 * options menu opens FeedEditView.
 */
package com.zenneria.orchard.rss.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.R;
import com.zenneria.orchard.rss.RssDatabase;
import com.zenneria.orchard.rss.RssService;
import com.zenneria.orchard.rss.RssServiceInterface;

public class ChannelView extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Static reference, opened in onCreate and closed in onDestroy of each instance.
	 */
	public static RssDatabase mRssDatabase;
	SimpleCursorAdapter mAdapter;
	ListView storiesList;
	private BroadcastReceiver mReceiver;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rss_channel_view);

		mRssDatabase = new RssDatabase(this);
		mRssDatabase.open();
		
		storiesList = (ListView)findViewById(R.id.Stories);
        
        // Create an empty adapter we will use to display the loaded data.
        // We pass null for the cursor, then update it in onLoadFinished()
        mAdapter = new MySimpleCursorAdapter( this, R.layout.rss_item_view, null, new String[] { "title", "pubDate"}, new int[] { R.id.title, R.id.date}, 0);
        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getSupportLoaderManager().initLoader(RSS_FEED_LOADER, null, ChannelView.this);
        
        //Setup the list view
        storiesList.setAdapter(mAdapter);
        storiesList.setCacheColorHint(0xffffffff);
        
        //Refresh the feed; this will make the thing automatically update
        RssServiceInterface.RefreshFeeds(getApplicationContext());
        
        //Now, make a receiver that will respond to updates and hit loader 
        mReceiver = new BroadcastReceiver()
        {
			public void onReceive(Context context, Intent intent) {
				// Restarting discards the old query and runs a fresh one, so items written by the
				// refresh appear.
				getSupportLoaderManager().restartLoader(RSS_FEED_LOADER, null, ChannelView.this);
			}
        };
        registerReceiver( mReceiver, new IntentFilter(RssService.FEEDS_UPDATED) );
	}
	
	
	//
	// **************** LOADER ROUTINES HERE ****************
	//
	public static final int RSS_FEED_LOADER = 0;
	/**
	 * Any id other than RSS_FEED_LOADER yields null.
	 */
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //We will setup a simple CursorCompatibleQuery
        CursorLoader rtn = null;
        //Currently, this is our only loader
        if(id == RSS_FEED_LOADER)
        {
    		Uri uri = Uri.parse("content://feeds.orchard.rss.items");
            rtn = new CursorLoader(this, uri, null, null, null, null);
        }
        return rtn;
	}


	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if( data != null )
		{
            DebugUtils.Log.i("Rss", "onLoadFinished:" + data.getCount() );
            // swapCursor leaves the old cursor open, because the loader owns it and closes it.
            mAdapter.swapCursor(data);
		}
		else {
			// With a null cursor, the adapter keeps whatever it showed before.
			DebugUtils.Log.e( "Zenneria News", "Empty cursor provided" );
		}
	}

	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor it delivered.
		mAdapter.swapCursor(null);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistered here so broadcasts no longer reach a destroyed activity.
		unregisterReceiver(mReceiver);
		mRssDatabase.close();
	}
	
    public class MySimpleCursorAdapter extends SimpleCursorAdapter {
    	

		public MySimpleCursorAdapter(Context ctx, int layout, Cursor c,	String[] from, int[] to, int flags) {
			super( ctx, layout, c, from, to, flags);
		}

		/**
		 * Each row's description is HTML loaded into the row's WebView. A recycled row's WebView
		 * is cleared first, so the previous item's page is not left showing while the new one
		 * loads. super.getView binds title and date and moves mCursor to Position, so the
		 * description read below comes from the same row.
		 */
		@Override
		public View getView( int Position, View recycle, ViewGroup parent)
		{
			WebView wv = null;
			if( recycle != null ) 
			{
				wv = (WebView) recycle.findViewById(R.id.body_html);
				wv.clearView();
			}
			View v = super.getView(Position, recycle, parent);
			if (wv == null )
				wv = (WebView) v.findViewById(R.id.body_html);
			
			wv.loadDataWithBaseURL (null, mCursor.getString( mCursor.getColumnIndex("description") ), "text/html", "UTF-8", null);
			return v;
		}
    }
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.channel_view_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the edit_feeds entry is handled; returning false for any other item lets the
		// framework handle it.
		boolean rtn = false;
    	if (R.id.edit_feeds == item.getItemId()) {
    		Intent intent = new Intent(this, FeedEditView.class);
    		startActivity(intent);
    		rtn = true;
    	}
		return rtn;
	}
}
