/*
 * Keeps one SQLite database whose tables are built by reflection from the public fields of a fixed
 * list of model classes, and wraps synchronized insert, update, delete and query calls on it.
 * getInstance lazily creates the one shared adapter, which owns the open helper. The helper's
 * onCreate turns each listed class into a create-table statement. onUpgrade drops every listed
 * table and rebuilds them, so any version change discards all cached rows. Every data method
 * fetches the database from the helper on each call and takes table names and where clauses as raw
 * strings.
 */
package com.zenneria.sport.framework.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DBAdapter
{
	private static final String	DATABASE_NAME		= "ZenneriaSportFramework.db";
	/**
	 * Raise this whenever a listed class gains, loses or retypes a public field, because onCreate
	 * only runs on a new database or through onUpgrade.
	 */
	private static final int	DATABASE_VERSION	= 17;
	
	private static DBAdapter	mDBAdapter;
	
	/**
	 * The context is used only on the first call; later calls return the existing adapter and
	 * ignore it.
	 */
	public static synchronized DBAdapter getInstance(Context context)
	{
		if (mDBAdapter == null)
		{
			mDBAdapter = new DBAdapter(context);
		}
		
		return mDBAdapter;
	}
	
	/**
	 * Each class here gets a table named by its simple name. A class left out has no table, and
	 * deleteAllTables and onUpgrade never touch it.
	 */
	private static Class<?>[]	mTables	=
												{ BoxScoreCFL.class, BoxScoreMLS.class,
														BoxScoreNBA.class, BoxScoreNHL.class,
														CheerleaderRoster.class,
														ExclusiveVideos.class, Gallery.class,
														GalleryPhoto.class, GoalieStatistics.class,
														News.class, NewsArticle.class,
														PlayerStatistics.class,
														PlayerStatisticsCFL.class,
														PlayerStatisticsMLS.class,
														PlayerStatisticsNBA.class,
														PlayerStatisticsNHL.class,
														PlayerCardCFL.class, PlayerCardMLS.class,
														PlayerCardNBA.class, PlayerCardNHL.class,
														Schedule.class, ScheduleNHL.class,
														Standings.class, StandingsCFL.class,
														StandingsMLS.class, StandingsNBA.class,
														StandingsNHL.class, TeamLeaders.class,
														TeamRoster.class, Trivia.class,
														Videos.class, WatchGameLocation.class };
	
	private static class DBOpenHelper extends SQLiteOpenHelper
	{
		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			for (Class<?> curCls : mTables)
			{
				// Every table gets an _id column in addition to the class fields.
				String createCommand = "create table " + curCls.getSimpleName()
						+ " ( _id integer primary key autoincrement";
				for (Field curField : curCls.getFields())
				{
					Type fieldType = curField.getType();
					// String maps to text, byte[] to blob, and long, int and boolean to integer.
					// Int array fields whose name contains "$SWITCH_TABLE" are logged and skipped,
					// and any other type throws an Error that stops onCreate. For example, public
					// fields String name and int score produce "create table X ( _id integer
					// primary key autoincrement, name text, score integer);".
					if (fieldType.equals(String.class))
						createCommand += ", " + curField.getName() + " text";
					else if (fieldType.equals(byte[].class))
						createCommand += ", " + curField.getName() + " blob";
					else if (fieldType.equals(long.class))
						createCommand += ", " + curField.getName() + " integer";
					else if (fieldType.equals(boolean.class))
						createCommand += ", " + curField.getName() + " integer";
					else if (fieldType.equals(int.class))
						createCommand += ", " + curField.getName() + " integer";
					else if (fieldType.equals(int[].class)
							&& curField.getName().contains("$SWITCH_TABLE"))
					{
						// Block unintended data field from being added to db
						Log.i("DBAdapter", "Blocking addition of unsuported and unintended data from "
								+ curCls.getName() + " class");
						Log.i("DBAdapter", "Component: " + curField.getName());
					}
					else
						throw new Error("Unsupported type for class " + curCls.getName()
								+ " " + curField.getName());
				}
				
				createCommand += ");";
				
				db.execSQL(createCommand);
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w("DBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			
			// All listed tables are dropped whatever the old version was, then recreated from the
			// current field lists.
			for (Class<?> curCls : mTables)
			{
				String deleteCommand = "DROP TABLE IF EXISTS " + curCls.getSimpleName();
				db.execSQL(deleteCommand);
			}
			
			onCreate(db);
		}
	}
	
	private final DBOpenHelper	mDBOpenHelper;
	
	private DBAdapter(Context context)
	{
		// The application context is kept so the long-lived singleton does not hold on to an
		// activity.
		mDBOpenHelper = new DBOpenHelper(context.getApplicationContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
	}
	
	public void close()
	{
		mDBOpenHelper.close();
	}
	
	/**
	 * Rows are removed but the tables stay. A failure on one table is printed and the loop
	 * continues with the rest.
	 */
	public synchronized void deleteAllTables()
	{
		for (Class<?> curCls : mTables)
		{
			try
			{
				mDBOpenHelper.getWritableDatabase().delete(curCls.getSimpleName(), null, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null where clause removes every row in the table.
	 */
	public synchronized void deleteAll(String tableName)
	{
		mDBOpenHelper.getWritableDatabase().delete(tableName, null, null);
	}
	
	public synchronized void delete(String tableName, String where, String[] args)
	{
		mDBOpenHelper.getWritableDatabase().delete(tableName, where, args);
	}
	
	public synchronized void insert(String tableName, ContentValues values)
	{
		mDBOpenHelper.getWritableDatabase().insert(tableName, null, values);
	}
	
	/**
	 * All rows go into one transaction. Calling the synchronized insert is allowed because the
	 * lock is reentrant. If an SQLException is caught, the transaction is never marked successful,
	 * so endTransaction rolls back the rows already added.
	 */
	public synchronized void batchInsert(String tableName, ArrayList<ContentValues> values)
	{
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			for (ContentValues value : values)
			{
				insert(tableName, value);
			}
			
			db.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	/**
	 * No where arguments are passed, so any values must be written directly into whereClause.
	 */
	public synchronized void update(String tableName, ContentValues values, String whereClause)
	{
		mDBOpenHelper.getWritableDatabase().update(tableName, values, whereClause, null);
	}
	
	/**
	 * The lock covers only creating the cursor; the caller owns the returned cursor and must close
	 * it.
	 */
	public synchronized Cursor query(String tableName, String[] columns, String where)
	{
		return mDBOpenHelper.getReadableDatabase().query(tableName, columns, where, null, null,
				null, null);
	}
	
	public synchronized Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String orderBy)
	{
		return mDBOpenHelper.getReadableDatabase().query(tableName, columns, selection,
				selectionArgs, null, null, orderBy);
	}
}
