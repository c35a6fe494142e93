/*
 * Fetches the leaders of one game, chosen by the id passed to start, and publishes them through
 * CachedRequestManager with a broadcast. A successful download also rewrites the stored leader
 * rows. When the download fails, stored rows are used only if they can belong to the requested
 * game; otherwise an empty list is published. One fetch runs at a time under isRunning.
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
import com.zenneria.sport.framework.databases.TeamLeaders;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RequestTeamLeaders
{
	static AtomicBoolean isRunning = new AtomicBoolean(false);
	/**
	 * Written by start before the task runs, then read by doInBackground and onPostExecute. It is
	 * only set once isRunning has been claimed.
	 */
	private static String gameId;
	/**
	 * Id of the game whose leaders were last written to the database in this process; null until
	 * then, when the rows stored by an earlier run are used as before.
	 */
	private static volatile String storedGameId;

	public static GetTeamLeadersAsyncTask start( Context context , String gameIdRequested)
	{
		GetTeamLeadersAsyncTask task = null;
		if(isRunning.compareAndSet(false, true))
		{
			gameId = gameIdRequested;
			task = new GetTeamLeadersAsyncTask(context);
			task.execute();
		}
		return task;
	}

	private static class UpdateLeadersInDatabaseTask extends AsyncTask<ArrayList<TeamLeaders>, Void, Void>
	{
		Context context;

		public UpdateLeadersInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(ArrayList<TeamLeaders>... teamLeaders) 
		{
			try
			{
				// Clears every stored leader row, then inserts this game's rows. An exception
				// stops the loop and is only printed.
				TeamLeaders.deleteAllTeamLeadersData( context );
				for(TeamLeaders teamLeader : teamLeaders[0])
					teamLeader.insert(context);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
	}

	public static class GetTeamLeadersAsyncTask extends AsyncTask<Void, Void, ArrayList<TeamLeaders>> 
	{
		boolean updateDatabase = false;
		Context context;

		public GetTeamLeadersAsyncTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected ArrayList<TeamLeaders> doInBackground(Void... params) 
		{
			ArrayList<TeamLeaders> teamLeaders = new ArrayList<TeamLeaders>();
			String teamLeadersUrl = ConfigManager.getInstance().GetValue("team_leaders_feed_url",  R.string.team_leaders_feed_url);
			// Replaces the first "/0000/" segment with the id, so ".../0000/x" with id 123 becomes
			// ".../123/x". replaceFirst reads '$' and '\' in the id as replacement syntax, not as
			// literal characters.
			teamLeadersUrl = teamLeadersUrl.replaceFirst("/0000/", "/" + gameId + "/");

			JSONObject result = null;
			try
			{
				result = NetworkTools.grabHttpJsonObject( teamLeadersUrl );
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestTeamLeaders", "JSON download failed for URL " + teamLeadersUrl + ". Failed with '" + e.toString() + "'");
			}

			if( result != null )
			{
				teamLeaders = TeamLeaders.parseTeamLeaders(result);
				updateDatabase = true;
			}
			else if( storedGameId == null || storedGameId.equals(gameId) )
			{
				try
				{
					teamLeaders = TeamLeaders.getCachedTeamLeaders(context);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			return teamLeaders;
		}
		
		@Override
		protected void onPostExecute(ArrayList<TeamLeaders> teamLeaderList) 
		{
			// The list is cached under the current gameId even when it is empty.
			CachedRequestManager.setTeamLeaders( teamLeaderList ,gameId);
			
			Intent intent = new Intent(context.getString(R.string.ACTION_TEAM_LEADERS_UPDATED));
			context.sendBroadcast(intent);

			if(updateDatabase)
			{
				// Set on the main thread as soon as the write is queued, not when it completes.
				storedGameId = gameId;
				UpdateLeadersInDatabaseTask updateLeadersTask = new UpdateLeadersInDatabaseTask(context);
				updateLeadersTask.execute(teamLeaderList);
			}

			isRunning.set(false);

		}
	}
}
