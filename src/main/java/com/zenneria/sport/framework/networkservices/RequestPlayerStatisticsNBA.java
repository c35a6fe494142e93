package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.GroupNBA;
import com.zenneria.sport.framework.databases.PlayerStatisticsInterface;
import com.zenneria.sport.framework.databases.PlayerStatisticsNBA;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Downloads the player statistics data from the appropriate server
 */
public class RequestPlayerStatisticsNBA {

	/**
	 * Set by start() and cleared only at the end of onPostExecute, so start() returns null while a
	 * download is in flight.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);

	/**
	 * Downloads the player statistics data from the appropriate server for NBA
	 * only.
	 * @param context used for database access and broadcasts
	 * @return null if statistics are not being updated, otherwise
	 * returns the request object to allow the owner to check if the 
	 * request was successful. 
	 */
	public static GetPlayerStatisticsNBAAsyncTask start(Context context) {
		GetPlayerStatisticsNBAAsyncTask req = null;
		// The check and the claim are one atomic step, so concurrent callers cannot both launch a
		// task.
		if (isRunning.compareAndSet(false, true)) {
			req = new GetPlayerStatisticsNBAAsyncTask(context);
			req.execute((Void) null);
		}
		return req;
	}

	private static class UpdateNBAStatsInDatabaseTask extends AsyncTask<ArrayList<ArrayList<PlayerStatisticsInterface>>, Void, Void> {
		Context context;

		public UpdateNBAStatsInDatabaseTask(final Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(ArrayList<ArrayList<PlayerStatisticsInterface>>... datas) {
			try {
				// Old rows are removed before inserting, so the table holds only the latest
				// download. An exception stops the remaining inserts.
				PlayerStatisticsNBA.deleteAllPlayerStatisticsNBA(context);
				// Only the first argument is read. It carries a single list of players.
				for(ArrayList<PlayerStatisticsInterface> players : datas[0]) {
					for(PlayerStatisticsInterface player : players) {
						((PlayerStatisticsNBA) player).insert(context);
					}
				}					
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Downloads the player statistics data from the appropriate server,
	 * falling back to the cached copy in the database if the download fails.
	 */
	public static class GetPlayerStatisticsNBAAsyncTask extends AsyncTask<Void, Void, ArrayList<ArrayList<PlayerStatisticsInterface>>> {

		Context context;
		int lifespan;
		boolean updateDatabase=false;
		ArrayList<PlayerStatisticsInterface> playerResults = new ArrayList<PlayerStatisticsInterface>();

		/**
		 * @param context used for database access and broadcasts
		 */
		public GetPlayerStatisticsNBAAsyncTask(final Context context) {
			this.context = context;		
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected ArrayList<ArrayList<PlayerStatisticsInterface>> doInBackground(Void... arg0) {
			String url = ConfigManager.getInstance().GetValue("statistics_feed_url", R.string.statistics_feed_url);
			
			JSONObject result = null;
			try {
				result  = NetworkTools.grabHttpJsonObject(url);
			} catch (Exception e) {
				DebugUtils.Log.e( "UpdateStatistics", "JSON download failed for URL " + url+". Failed with '"+ e.toString() +"'");
			}
			// Any non-null response is parsed and written back, even when it yields no players.
			// That empty set then replaces the stored rows.
			if (result != null) {
				// optInt yields 0 when "refreshInterval" is absent. The cached fallback also
				// leaves lifespan at 0.
				lifespan = result.optInt("refreshInterval");
				playerResults = PlayerStatisticsNBA.parsePlayersNBA(result);
				updateDatabase = true;				
			} else {	
				// On a failed download, the rows stored by the last successful run are used, and
				// updateDatabase stays false.
				try {
					playerResults = PlayerStatisticsNBA.getCachedPlayerStatisticsNBA(context,"label=?",new String[] { "Player" });
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			// Only GroupNBA.PLAYERS gets an entry, so the result has one list per PLAYERS
			// constant.
			ArrayList<ArrayList<PlayerStatisticsInterface>> players = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
			GroupNBA[] groups = GroupNBA.values();
			for(GroupNBA group : groups) {
				if(group.equals(GroupNBA.PLAYERS)) {
					players.add(playerResults);
				}
			}				
			return players;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(ArrayList<ArrayList<PlayerStatisticsInterface>> result) {
			CachedRequestManager.setStats(result, lifespan);
			Intent intent = new Intent(context.getString(R.string.ACTION_STATISTICS_UPDATED));
			context.sendBroadcast(intent);
			if (updateDatabase) {
				UpdateNBAStatsInDatabaseTask updateStatsInDatabaseTask = new UpdateNBAStatsInDatabaseTask(context);
				ArrayList<ArrayList<PlayerStatisticsInterface>> lists = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
				// A copy, as the screen sorts the cached list while the task writes.
				lists.add(new ArrayList<PlayerStatisticsInterface>(playerResults));
				updateStatsInDatabaseTask.execute(lists);	
			}
			// Cleared last, so no new download starts before this one is cached and its database
			// write is queued.
			isRunning.set(false);
		}
	}
}
