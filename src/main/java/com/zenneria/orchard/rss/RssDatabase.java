package com.zenneria.orchard.rss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenneria.bower.debug.DebugUtils;

import java.net.MalformedURLException;
import java.util.Date;

/**
 * Database adapter for RSS database
 * Contains a normalized Database of RSS Feeds and entries
 */
public class RssDatabase {
	/*
	 * NON_THREAD SAFE
	 */
	public void open() {
		if(mDb == null) {
			mDb = mDbHelper.getWritableDatabase();
			DebugUtils.Log.i("Opening Database", "" + mDb);
		}
	}
	
	public void close() {
		synchronized (mSynchronizationObject) {
			if(mDb != null)
				mDb.close();
			mDb = null;
			if(mDbHelper != null)
				mDbHelper.close();
		}
	}
	
	/**
	 * Upserts on title plus channel: it updates matching rows and inserts only if none matched,
	 * all inside one transaction. Null optional fields are left out, so an update keeps their
	 * stored values.
	 */
	public void AddItem(String title, long Channel_id, String description, String link, String guid, String pubDate) {
		if(mDb != null) {
			DebugUtils.Log.i("Zenneria Rss Database", "Attempting to add a Item: " + title + " " + Channel_id);
			ContentValues cv = new ContentValues();
			cv.put(KEY_FK_CHANNEL_ID, Channel_id);
			cv.put(KEY_TITLE, title);
			if(description != null)	cv.put(KEY_DESCRIPTION, description );
			if(link != null) cv.put(KEY_LINK, link);
			if(guid != null) cv.put(KEY_GUID, guid);
			if(pubDate != null) cv.put(KEY_PUB_DATE, pubDate);
			
			mDb.beginTransaction();
			int count = mDb.update(TABLE_ITEMS, cv, KEY_TITLE + "=? AND " + KEY_FK_CHANNEL_ID + " = ? ", new String[]{ title , String.valueOf(Channel_id)});
			if(count == 0) {
				mDb.insert(TABLE_ITEMS, null, cv);
			}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
	}

	/**
	 * Returns -1 when no channel matches this feed and title. The query string is only logged; the
	 * lookup itself uses bound arguments.
	 */
	public long GetChannelId(String title,long curFeed) {
		String query = "SELECT * FROM Channels WHERE _feed_id='" + curFeed   + "' AND title='" + title + "';";
		DebugUtils.Log.i("GetChannelId", "Attempting to run query: " + query);
		Long l = (long) -1;
		Cursor c = mDb.query(TABLE_CHANNELS, null, KEY_FK_FEED_ID + "=? AND " + KEY_TITLE + "=?", new String[]{ String.valueOf(curFeed), title}, null, null, null, null);
		if(c.getCount() > 0) {
			c.moveToFirst();
			l = c.getLong(c.getColumnIndex(KEY_ID));
		}
		c.close();
		return l;
	}
	/*
	 * Return the ID of the channel with the given title and data from the onboard DB
	 * Will INSERT if not already present on the Android Phone
	 */
	public long AddChannel(String title, long curFeed, String description, String link, String lastBuildDate, String pubDate) {
		// Returns the existing or newly inserted channel id. It is -1 if anything throws, and also
		// -1 when insert fails.
		long l = -1L;
		try {
			Long id = GetChannelId(title, curFeed);
			if( id == -1L ) {
				DebugUtils.Log.i("RssDatabase", "Trying to insert a new Channel: " + title);
				ContentValues cv = new ContentValues();
				cv.put(KEY_FK_FEED_ID, curFeed);
				cv.put(KEY_TITLE, title);
				if(description != null)	cv.put(KEY_DESCRIPTION, description);
				if(link != null) cv.put(KEY_LINK, link);
				if(lastBuildDate != null) cv.put(KEY_LAST_BUILD_DATE, lastBuildDate);
				if(pubDate != null) cv.put(KEY_PUB_DATE, pubDate);
				id = mDb.insert(TABLE_CHANNELS, null, cv);
			} 
				l = id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
	/*
	 * Make sure to open() the database before using and close() it afterwords
	 * NON THREAD SAFE
	 */
	public Long _AddFeed(String url, SQLiteDatabase mDb) throws MalformedURLException {
		Long l;
		if(mDb == null) {
			l = -1l;
		} else {
			ContentValues cv = new ContentValues();
			cv.put(KEY_URL, url);
			l = mDb.insert(TABLE_FEEDS, null, cv);
		}
		return l;
	}
	/*
	 * Make sure to open() the database before using and close() it afterwords
	 */
	public Long AddFeed(String URL) throws MalformedURLException {
		Long id;
		if(mDb == null) {
			id = -1l;
		} else {
			id = _AddFeed(URL, mDb);
			RssServiceInterface.RefreshFeeds(mCtx);
		}
		return id;
	}
	
	/*
	 * Make sure to close(c) the cursor after using it
	 * Run this in a place such that open() then close() is called around it
	 */
	public Cursor getAllFeeds() {
		Cursor c = null;
		if(mDb != null) {
			c = mDb.rawQuery("SELECT * FROM Feeds", null);
			DebugUtils.Log.i("RssDatabase", "Querying for all feeds FOUND: " + c.getCount());
		}
		return c;
	}

	/*
	 * Make sure to open() the database before using and close() it afterwords
	 */
	public void deleteFeed(long id) {
		if(mDb != null) {
			DebugUtils.Log.i("RssDatabase","Attempting to delete: " + id);
			mDb.delete(TABLE_FEEDS, KEY_ID + "=" + id, null);
		}
	}
	/*
	 * Make sure to open() the database before using and close() it afterwords
	 */
	public void deleteFeed(String url) {
		if(mDb != null) {
			mDb.delete(TABLE_FEEDS, KEY_URL + "=?", new String[]{ String.valueOf(url) });
		}
	}
	

	/*
	 * Make sure to open() the database before using and close() it afterwords
	 */
	public void updateFeed(Cursor c) {
		// The cursor must sit on a Feeds row. The placeholder text still counts as synced in
		// RssFeedView, because lastSync becomes non-null.
		Long id = c.getLong(c.getColumnIndex(KEY_ID));
		ContentValues cv = new ContentValues();
		cv.put(KEY_LAST_SYNC,"sometime");
		mDb.update(TABLE_FEEDS, cv, KEY_ID + "=" + id, null);
	}
	
	/*
	 * Make sure to open() the database before using and close() it afterwords
	 */
	public long getFeedId(String url) {
			     url = url.replace("'", "'");
		Cursor c = mDb.rawQuery("SELECT * FROM Feeds WHERE url=?", new String[]{ url });
		try {
			c.moveToFirst();
			return c.getLong(c.getColumnIndex(KEY_ID));
		} finally {
			c.close();
		}
	}
	
	/*
	 * Make sure to open() the database before using and close() it afterwords
	 */
	public void markUpdated(String url) {
		String date;
		date = new Date().toGMTString();
		ContentValues cv = new ContentValues();
		cv.put(KEY_LAST_SYNC, date);
		if(mDb != null) {
			mDb.update(TABLE_FEEDS, cv, KEY_URL + "=?", new String[]{ String.valueOf(url) });
		}
	}
	
	public SQLiteDatabase getDb() {
		return mDb;
	}
	
	/**
	 * Clears the items of every channel in a single transaction.
	 */
	public void deleteAllItems() {
		if(mDb != null) {
			mDb.beginTransaction();
			mDb.delete(TABLE_ITEMS, null, null);
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
	}
	/*
	 * Return the ID of the first channel of the requested feed, or -1 if there is none
	 */
	protected long GetDefaultChannel(long id) {
		String query = "SELECT * FROM Channels WHERE _feed_id='" + id   + "'";
		DebugUtils.Log.i("GetChannelId", "Attempting to run query: " + query);
		Long l = (long) -1;
		Cursor c = mDb.rawQuery(query, null);
		if(c.getCount() > 0) {
			c.moveToFirst();
			l = c.getLong(c.getColumnIndex(KEY_ID));
		}
		c.close();
		return l;
	}

	public static final String DATABASE_NAME = "RssDatabase";
	
	/**
	 * Raising this drops and recreates all tables in onUpgrade, so stored feeds are lost.
	 */
	public static final int  DATABASE_VERSION = 4;

	
	//Normal keys
	public static final String KEY_ID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_LINK = "link";
	public static final String KEY_URL = "url";
	public final static String KEY_PUB_DATE = "pubDate";
	public final static String KEY_LAST_BUILD_DATE = "lastBuildDate";

	//Foreign keys
	public static final String KEY_FK_CHANNEL_ID = "_channel_id";
	public static final String KEY_FK_FEED_ID = "_feed_id";

	//Unique Keys
	public static final String KEY_GUID = "guid";
	
	public static final String KEY_LAST_SYNC = "lastSync";



	public static final String TABLE_FEEDS = "Feeds";
	public static final String TABLE_ITEMS = "Items";
	public static final String TABLE_CHANNELS = "Channels";
	public static final String TABLE_IMAGES = "Images";

	/**
	 * Declared types such as String, Date and Long are given NUMERIC affinity by SQLite.
	 */
	private static final String DATABASE_CREATE_FEEDS =
			"CREATE TABLE " + TABLE_FEEDS + " (" +
					KEY_ID + " INTEGER PRIMARY KEY," +
					KEY_URL 			 + "\t\t\tString," +
					KEY_LAST_SYNC + " \t\tDate" +
					");";

	private static final String DATABASE_CREATE_ITEMS =
			"CREATE TABLE " + TABLE_ITEMS + " (" +
					KEY_ID + " INTEGER PRIMARY KEY," +
					KEY_FK_CHANNEL_ID + " INTEGER," +
					KEY_TITLE 			 + "\t\t\tString," +
					KEY_DESCRIPTION + " \tString," +
					KEY_LINK 	 	 + " \t\t\tString," +
					KEY_GUID       + "       \tString," +
					KEY_PUB_DATE 	+ "\t\tString\t" +
					");";

	private static final String DATABASE_CREATE_CHANNELS =
			"CREATE TABLE " + TABLE_CHANNELS + " (" +
					KEY_ID + " \t\t\tINTEGER PRIMARY KEY," +
					KEY_FK_FEED_ID + " \tLong," +
					KEY_TITLE 			 + "\t\t\tString," +
					KEY_DESCRIPTION + "   String," +
					KEY_LINK 	 	 + " \t\t\tString," +
					KEY_LAST_BUILD_DATE + "\tString," +
					KEY_PUB_DATE 	+ "\t\tString\t" +
					");";

	private static final String DATABASE_CREATE_IMAGES =
			"CREATE TABLE " + TABLE_IMAGES + " (" +
					KEY_ID + " INTEGER PRIMARY KEY," +
					KEY_FK_CHANNEL_ID + " INTEGER," +
					KEY_URL 			 + "\t\t\tString," +
					KEY_TITLE 			 + "\t\t\tString," +
					KEY_LINK    + "\t\t\tString"
					+ ");";

	/*
	 * Thread safety Object Lock
	 */
	static final Object mSynchronizationObject = new Object();


	/*
	 * Primary Variables, reference to database helper, Connection to Database, Other Variables
	 */
	protected final DatabaseHelper mDbHelper;

	/*
	 * This is the important remaining variable, it refers the rw connection to the SQL Database
	 */
	protected SQLiteDatabase mDb = null;

	/*
	 * Application Context, should be pre-referenced before the constructor is finished
	 */
	Context mCtx;

	/*
	 * Simple constructor for RssDatabase
	 * Inputs: Context context
	 */
	public RssDatabase(Context context) {
		// Helper creation uses the same static lock as close().
		synchronized (mSynchronizationObject) {
			mDbHelper = new DatabaseHelper(context);	
		}
		mCtx = context;
	}




	/*
	 * DatabaseHelper does the leg work of making the database and keeping it in sync with the application
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, RssDatabase.DATABASE_NAME, null, RssDatabase.DATABASE_VERSION);
		}

		/**
		 * Tables are created in order. An exception stops the remaining statements and is only
		 * logged.
		 */
		public void onCreate(SQLiteDatabase db) {
			DebugUtils.Log.i("Zenneria RssDatabase","Attempting to CREATE TABLEs in " + db);
			try {
				db.execSQL(RssDatabase.DATABASE_CREATE_FEEDS);
				db.execSQL(RssDatabase.DATABASE_CREATE_ITEMS);
				db.execSQL(RssDatabase.DATABASE_CREATE_CHANNELS);
				db.execSQL(RssDatabase.DATABASE_CREATE_IMAGES);
			} catch (Exception e) {
				e.printStackTrace();
			}
			DebugUtils.Log.i("Zenneria RssDatabase","Finished creating databases");
		}

		/**
		 * Any upgrade discards all four tables with their data before recreating them.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDS + ";");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS + ";");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNELS + ";");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES + ";");
			onCreate(db);
		}
	}

}
