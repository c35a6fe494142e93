/*
 * Downloads the team roster, or falls back to stored roster rows when the download fails, sorts
 * the players by last name, and publishes the list through CachedRequestManager with a broadcast.
 * The fetch will not start while RequestFeatured reports a fetch in progress, and its own
 * isRunning flag allows one roster fetch at a time. A successful parse also replaces the stored
 * rows in a second background task.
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
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.databases.TeamRoster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTeamRoster 
{
	private static AtomicBoolean isRunning = new AtomicBoolean(false);

	public static GetTeamRosterAsyncTask start(Context context)
	{
		GetTeamRosterAsyncTask task = null;
		// RequestFeatured is checked first, so isRunning is not claimed when the call is refused
		// for that reason.
		if(!RequestFeatured.isRunning() && isRunning.compareAndSet(false, true))
		{
			task = new GetTeamRosterAsyncTask(context);
			task.execute();
		}
		return task;
	}

	private static class UpdateRosterInDatabaseTask extends AsyncTask<ArrayList<RosterInterface>, Void, Void>
	{
		Context context;
		
		public UpdateRosterInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(ArrayList<RosterInterface>... roster) 
		{
			try
			{
				// Deletes every stored roster row, then inserts each entry; every entry must be a
				// TeamRoster for the cast. An exception stops the loop and is only printed.
				TeamRoster.deleteAllTeamRosterData(context);
				for(RosterInterface rosterEntry : roster[0])
				{
					((TeamRoster)rosterEntry).insert(context);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
	}

	public static class GetTeamRosterAsyncTask extends AsyncTask<Void, Void, ArrayList<RosterInterface>> 
	{
		boolean updateDatabase = false;
		Context context;
		int lifespan;

		
		public GetTeamRosterAsyncTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected ArrayList<RosterInterface> doInBackground(Void... params) 
		{
			ArrayList<RosterInterface> roster = new ArrayList<RosterInterface>();
			String teamRosterUrl = ConfigManager.getInstance().GetValue("team_roster_feed_url",  R.string.team_roster_feed_url);
			JSONObject result = null;
			try
			{
				result = NetworkTools.grabHttpJsonObject( teamRosterUrl );
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestTeamRoster", "JSON download failed for URL " + teamRosterUrl + ". Failed with '" + e.toString() + "'");
			}

			if( result != null )
			{
				// A response without a "players" array leaves the roster empty, lifespan at 0 and
				// the database untouched, and does not fall back to stored rows.
				JSONArray jsonRoster = result.optJSONArray("players");
				if(jsonRoster != null)
				{
					roster = TeamRoster.parseTeamRoster(jsonRoster);
					lifespan = result.optInt("refreshInterval");
					updateDatabase = true;
				}
			}
			else
			{
				try
				{
					// If this throws, roster stays the empty list created above.
					roster = TeamRoster.getCachedTeamRoster(context);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			// Sorts in place by the natural ordering of last names, for downloaded and stored
			// lists alike.
			Collections.sort(roster, new Comparator<RosterInterface>() 
			{
				@Override
				public int compare(RosterInterface object1,
						RosterInterface object2) {
					return object1.getLastName().compareTo(object2.getLastName());
				}
			});

			return roster;
		}

		@Override
		protected void onPostExecute(ArrayList<RosterInterface> rosterList) 
		{
			// The cache is updated before the broadcast, on the main thread.
			CachedRequestManager.setTeamRoster(rosterList, lifespan);
			
			Intent intent = new Intent(context.getString(R.string.ACTION_TEAM_ROSTER_UPDATED));
			context.sendBroadcast(intent);
			if( updateDatabase )
			{
				UpdateRosterInDatabaseTask updateRosterTask = new UpdateRosterInDatabaseTask(context);
				// The same list that was just cached is passed, not a copy.
				updateRosterTask.execute(rosterList);
			}

			isRunning.set(false);

		}
	}
}
