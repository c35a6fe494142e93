/*
 * Android service that, on a REFRESH_FEED intent, rebuilds every stored feed's items on a
 * background thread and then broadcasts FEEDS_UPDATED so open screens reload.
 */
package com.zenneria.orchard.rss;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.errors.ErrorActivity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class RssService extends Service {
	
	public static String FEEDS_UPDATED = "com.zenneria.newsfeed.FEEDS_UPDATED";
	public static String REFRESH_FEED = "com.zenneria.newsfeed.REFRESH_FEED";
	/**
	 * Opened in onCreate and closed in onDestroy; the refresh thread uses its own instance
	 * instead.
	 */
	public static RssDatabase mDb;


	@Override
	public void onCreate() {
		//open the database.
		mDb = new RssDatabase(getBaseContext());
		mDb.open();
	}
	
	@Override
	public void onDestroy() {
		mDb.close();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId ){
		handleCommand(intent);
		return START_STICKY;
	}
	
	private void handleCommand( Intent intent )
	{
		DebugUtils.Log.i( "Zenneria Service Service", "Received command: " + intent.getAction() );
		if( intent.getAction().equals(REFRESH_FEED) )
		{
			refreshFeed();
			// Stops the service at once while the refresh thread keeps running. onDestroy then
			// closes the static mDb, which is why the thread opens a separate database.
			stopSelf();
		}
	}
	
	private void refreshFeed()
	{
		
		Thread mThread = new Thread( new Runnable(){
			public void run() {
				// One refresh at a time: two at once each add the channel, and its items show twice.
				synchronized (RssService.class) {
				RssDatabase mDb = new RssDatabase(getApplicationContext());
				//open the database.
				mDb.open();
				// All items are dropped first, so each refresh stores only what the feeds contain
				// now.
				mDb.deleteAllItems();
				
				Cursor c = mDb.getAllFeeds();
				DebugUtils.Log.i("RssService", "Cursor found : " + c);
				// With no cursor, the thread returns before the broadcast.
				if( c == null ) return;
				for(int i = 0; i < c.getCount(); ++i)
				{
					c.moveToPosition(i);
					String url = c.getString( c.getColumnIndex("url"));
					DebugUtils.Log.i( "Zenneria Feed Reader", "FOUND FEED IN DATABASE  " + url );
					try {
						RssReader.read(url,mDb);
						mDb.markUpdated(url);
					} catch (XmlPullParserException e) {
						// A feed that fails to parse is reported to the user and removed from the
						// database.
						ErrorActivity.showError(getApplicationContext(), e.getMessage());
						mDb.deleteFeed(url);
						e.printStackTrace();
						continue;
					} catch (IOException e) {
						// A feed that can't be reached is kept, and not marked updated.
						e.printStackTrace();
					}
				}
				c.close();
				mDb.close();
				getApplicationContext().sendBroadcast(new Intent(FEEDS_UPDATED));
				}
			}
		});
		mThread.start();
	}
}
