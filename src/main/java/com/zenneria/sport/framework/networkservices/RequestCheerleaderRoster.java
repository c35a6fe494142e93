/*
 * Downloads the cheerleader roster in the background, or loads the cached database copy when the
 * download yields nothing, then sorts it by full name. onPostExecute stores the list in the
 * in-memory request cache and broadcasts that the roster changed. Only for a fresh download, a
 * second task then replaces the database contents with it. A static flag set in start and cleared
 * in onPostExecute allows one download at a time.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.CheerleaderRoster;
import com.zenneria.sport.framework.databases.RosterInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper class to handle requests for asynchronous data downloads. 
 */
public class RequestCheerleaderRoster {

	static AtomicBoolean isRunning = new AtomicBoolean(false);

	/**
	 * Class to handle the actual download of roster information and broadcast when it is done.
	 * If the download fails, the cached roster is loaded from the database instead.
	 */
	public static class GetCheerleaderRosterAsyncTask extends AsyncTask<Void, Void, ArrayList<RosterInterface>> {

		Context context;
		/**
		 * Stays 0 when the roster came from the cache or the feed had no players array.
		 */
		int lifespan;
		boolean updateDatabase = false;

		public GetCheerleaderRosterAsyncTask (Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<RosterInterface> doInBackground(Void... params) {
			// Starts empty so the sort and onPostExecute have a list even when the feed has no
			// players array.
			ArrayList<RosterInterface> roster = new ArrayList<RosterInterface>();
			String url = ConfigManager.getInstance().GetValue("cheerleader_roster_feed_url", R.string.cheerleader_roster_feed_url);

			JSONObject result = null;
			try {
				result = NetworkTools.grabHttpJsonObject(url);
			} catch (Exception e) {
				DebugUtils.Log.e("RequestCheerleaderRoster",
						"JSON download failed for URL " + url + ". Failed with '"+e.toString()+"'");
			}
			if (result != null) {
				// A response without a players array leaves the roster empty and updateDatabase
				// false, yet the empty roster is still cached and broadcast.
				JSONArray rosterJSON = result.optJSONArray("players");
				if (rosterJSON != null) {
					roster = CheerleaderRoster.parseCheerleaderRoster(
							rosterJSON);
					// optInt without a default gives 0 when refreshInterval is missing.
					lifespan = result.optInt("refreshInterval");
					updateDatabase = true;
				}
			} else {
				try
				{
					roster = CheerleaderRoster.getCachedCheerleaderRoster(context);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			// Sorting applies to downloaded and cached rosters alike; String.compareTo is
			// case-sensitive, so uppercase letters order before lowercase ones.
			Collections.sort(roster, new Comparator<RosterInterface>() {
				@Override
				public int compare(RosterInterface object1, RosterInterface object2)
				{
					return object1.getFullName().compareTo(object2.getFullName());
				}
			});
			
			return roster;
		}

		@Override
		protected void onPostExecute(ArrayList<RosterInterface> roster) {
			CachedRequestManager.setCheerleaderRoster(roster, lifespan);
			Intent intent = new Intent(context.getString(R.string.ACTION_CHEERLEADER_ROSTER_UPDATED));
			context.sendBroadcast(intent);

			if (updateDatabase) {
				UpdateRosterInDatabaseTask updateRosterTask = new UpdateRosterInDatabaseTask(context);
				// The array copy requires every roster element to be a CheerleaderRoster.
				updateRosterTask.execute(roster.toArray(new CheerleaderRoster[roster.size()]));
			}

			isRunning.set(false);
		}
	}

	private static class UpdateRosterInDatabaseTask extends AsyncTask<CheerleaderRoster, Void, Void> {

		Context context;

		public UpdateRosterInDatabaseTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(CheerleaderRoster... roster) {
			try {
				// Existing rows are deleted before inserting so the table holds just this roster;
				// an exception mid-loop leaves only the rows inserted before it.
				CheerleaderRoster.deleteAllCheerleaderRosterData(context);
				for (int i = 0; i < roster.length; i++) {
					roster[i].insert(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Wrapper method for all network requests.  Will check if it should actually create a new GetCheerleaderRosterAsyncTask
	 * if a task is currently running.
	 * @param context
	 * @return GetCheerleaderRosterAsyncTask, or null if a new task is not started.
	 */
	public static GetCheerleaderRosterAsyncTask start(Context context) {
		GetCheerleaderRosterAsyncTask task = null;
		// Atomic check-and-set so overlapping calls start at most one download.
		if(isRunning.compareAndSet(false, true)){
			task = new GetCheerleaderRosterAsyncTask(context); 
			task.execute((Void) null);
		}
		return task;
	}
}
