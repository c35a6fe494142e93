/*
 * Keeps one shared ORMLite SQLite helper for the SDK and tracks which threads are using it. get()
 * returns the shared instance, creating it from the current activity if needed, and records the
 * calling thread. release() removes one such record and wakes any waiting close(). close() blocks
 * until every recorded thread has released, then clears the shared instance so a new one can be
 * created. The DAO getters create each table's DAO on first use, and onCreate/onUpgrade build or
 * rebuild all five tables.
 */
package com.cyberen.sdk.core.internal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicActivation;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicContentSchedule;
import com.cyberen.sdk.core.objects.SonicEvent;
import com.cyberen.sdk.core.objects.SonicLocation;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final String TAG = "DatabaseHelper";

	/**
	 * ONLY UPDATE THIS NUMBER WHEN THERE'S A STRUCTURE CHANGE FOR YOUR SQLITE DB!!!
	 */
	private static final int DATABASE_VERSION = 5;
	/**
	 * The file name is built as package name + "." + this value + SDK version, so each SDK version
	 * gets its own database file.
	 */
	private static final String DATABASE_NAME = "sonic.db.";
	private static DatabaseHelper mDbHelper;
	/**
	 * One entry per get() call, so one thread may appear several times; each get() needs a
	 * matching release(), since remove drops only one entry.
	 */
	private static List<Thread> mThreadHoldingOpenDB = new LinkedList<Thread>();
    private Dao<SonicLocation, Integer> mSNLocationDao;
    private Dao<SonicActivation, String> mActivationDao;
    private Dao<SonicContent, Integer> mContentDao;
    private Dao<SonicContentSchedule, String> mContentScheduleDao;
    private Dao<SonicEvent, Integer> mEventDao;
	
	public DatabaseHelper(Context pContext)
	{
		super( pContext, pContext.getPackageName() + "." + DATABASE_NAME + SonicInternal.get().getSdkVersion(),
				null, DATABASE_VERSION );
		// The constructor takes over the shared slot itself, so building a helper directly also
		// replaces whatever get() would have returned.
		mDbHelper = this;
	}
	
	/**
	 * Generates a new DB instance.
	 * @param pContext
	 * 	The context to use to generate a new instance of the DB with
	 * @throws IllegalStateException
	 * 	Thrown if the last generated instance hasn't been closed yet.
	 */
	public static synchronized void createDatabaseHelper(Context pContext) throws IllegalStateException
	{
		// Only one live instance is allowed; close() must have cleared the slot first.
		if( mDbHelper != null )
		{
			throw new IllegalStateException( "There's already an instance of the database, close that one first." );
		}
		
		mDbHelper = new DatabaseHelper( pContext );
	}
	
	public static final synchronized DatabaseHelper get()
	{
		// With no instance and no current activity, nothing is created and get() returns null
		// without recording the thread.
		if( mDbHelper == null && Sonic.get().getActivity() != null )
		{
			createDatabaseHelper( Sonic.get().getActivity() );
		}
		if( mDbHelper != null )
		{
			mThreadHoldingOpenDB.add( Thread.currentThread() );
		}
		
		return mDbHelper;
	}
	
	/**
	 * Releases the database when somebody's done using it.
	 */
	public static final synchronized void release()
	{
		// The waiter in close() only wakes after this synchronized method returns, so it always
		// sees the list after the removal below.
		DatabaseHelper.class.notifyAll();
		// Releasing from a thread not in the list throws only while an instance exists; once
		// close() has cleared the slot, stray releases are ignored.
		if( !mThreadHoldingOpenDB.remove( Thread.currentThread() ) && mDbHelper != null )
		{
			throw new IllegalStateException( "Release was called from a thread that didn't have it locked" );
		}
	}

	/**
	 * Closes the database, waiting until every thread holding it has released it.
	 */
	@Override
	public void close()
	{
		// Only the shared instance waits for holders; any other instance closes at once.
		if( mDbHelper == this )
		{
			synchronized(DatabaseHelper.class)
			{
				while( !mThreadHoldingOpenDB.isEmpty() )
				{
					try
					{
						DatabaseHelper.class.wait();
					}
					catch(InterruptedException ie)
					{
						// An interrupt stops the wait early, and the slot is still cleared even
						// though threads may still hold the database.
						break;
					}
				}
				
				mDbHelper = null;
			}
		}
		
		super.close();
	}
	
	/**
	 * Each DAO getter caches its DAO on first call for the life of this instance.
	 */
	public Dao<SonicActivation, String> getActivationDao() throws SQLException
    {
        if( mActivationDao == null )
        {
            mActivationDao = getDao( SonicActivation.class );
        }

        return mActivationDao;
    }

    public Dao<SonicContent, Integer> getContentDao() throws SQLException
    {
        if( mContentDao == null )
        {
            mContentDao = getDao( SonicContent.class );
        }

        return mContentDao;
    }

    public Dao<SonicContentSchedule, String> getContentScheduleDao() throws SQLException
    {
        if( mContentScheduleDao == null )
        {
            mContentScheduleDao = getDao( SonicContentSchedule.class );
        }

        return mContentScheduleDao;
    }

    public Dao<SonicEvent, Integer> getEventDao() throws SQLException
    {
        if( mEventDao == null )
        {
            mEventDao = getDao( SonicEvent.class );
        }

        return mEventDao;
    }

	
	/**
	 * Gets an instance of the location information dao
	 * @return
	 * 	A location information dao
	 * @throws SQLException
	 */
	public Dao<SonicLocation, Integer> getLocationDao() throws SQLException
	{
		if( mSNLocationDao == null )
		{
			mSNLocationDao = getDao( SonicLocation.class );
		}
			
		return mSNLocationDao;
	}
	
	@Override
	public void onCreate(SQLiteDatabase pDatabase, ConnectionSource pConnectionSource)
	{
		try
		{
			// Tables are created in this fixed order; any failure is logged and rethrown
			// unchecked, so the database open fails.
			TableUtils.createTable( pConnectionSource, SonicLocation.class );
            TableUtils.createTable( pConnectionSource, SonicActivation.class );
            TableUtils.createTable( pConnectionSource, SonicContent.class );
            TableUtils.createTable( pConnectionSource, SonicContentSchedule.class );
            TableUtils.createTable( pConnectionSource, SonicEvent.class );
		}
		catch(Exception ex)
		{
			Log.d( TAG, "Failed to create tables", ex );
			throw new RuntimeException( ex );
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion,
			int pNewVersion)
	{
		try
		{
			// Any version change drops all five tables, with the flag set so errors are ignored,
			// and rebuilds them empty, so all stored rows are lost.
			TableUtils.dropTable( pConnectionSource, SonicLocation.class, true );
            TableUtils.dropTable( pConnectionSource, SonicActivation.class, true );
            TableUtils.dropTable( pConnectionSource, SonicContent.class, true );
            TableUtils.dropTable( pConnectionSource, SonicContentSchedule.class, true );
            TableUtils.dropTable( pConnectionSource, SonicEvent.class, true );
			onCreate( pDatabase, pConnectionSource );
		}
		catch(Exception ex)
		{
			Log.d( TAG, "Failed to upgrade tables", ex );
			throw new RuntimeException( ex );
		}
	}
}
