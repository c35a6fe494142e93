/*
 * Exposes the Items table of RssDatabase read-only through a ContentProvider. onCreate only
 * constructs the database helper, and query opens it and runs the caller's projection, selection
 * and sort straight against the table. The write methods change nothing and return zero rows or a
 * null uri.
 */
package com.zenneria.orchard.rss;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read-only provider of the items of every feed in RssDatabase, at content://feeds.orchard.rss.items
 * (ChannelView's loader). RssService fills the Items table.
 */
public class RssItemsProvider extends ContentProvider
{
	private RssDatabase mRssDatabase;

	@Override
	public boolean onCreate()
	{
		mRssDatabase = new RssDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Opened on each query because onCreate does not open it; the uri is never inspected, so
		// every uri reads the same table.
		mRssDatabase.open();
		return mRssDatabase.getDb().query(RssDatabase.TABLE_ITEMS, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
