package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.GroupMLS;
import com.zenneria.sport.framework.databases.PlayerStatisticsInterface;
import com.zenneria.sport.framework.databases.PlayerStatisticsMLS;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the player statistics data from the appropriate server
 */
public class RequestPlayerStatisticsMLS {

	/**
	 * Guards against overlapping downloads. It is set by start() and cleared only at the end of
	 * onPostExecute, so start() returns null while a download is in flight.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);

	/**
	 * Downloads the player statistics data from the appropriate server for MLS 
	 * only.
	 * @param context used for database access and broadcasts
	 * @return null if statistics are not being updated, otherwise
	 * returns the request object to allow the owner to check if the 
	 * request was successful. 
	 */
	public static GetSoccerPlayerStatisticsAsyncTask start(Context context) {
		GetSoccerPlayerStatisticsAsyncTask req = null;
		// compareAndSet checks and claims the flag in one atomic step, so two callers can never
		// both launch a task.
		if (isRunning.compareAndSet(false, true)) {
			req = new GetSoccerPlayerStatisticsAsyncTask(context);
			req.execute((Void) null);
		}
		return req;
	}

	private static class UpdateMLSStatsInDatabaseTask extends AsyncTask<ArrayList<ArrayList<PlayerStatisticsInterface>>, Void, Void> {
		Context context;

		public UpdateMLSStatsInDatabaseTask(final Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(ArrayList<ArrayList<PlayerStatisticsInterface>>... datas) {
			try {
				// Old rows are deleted before the new ones are inserted, so the table holds only
				// the latest download. Any exception stops the remaining inserts.
				PlayerStatisticsMLS.deleteAllSoccerPlayerStatistics(context);
				// Only the first argument is read. It holds the player list followed by the keeper
				// list, as built in onPostExecute.
				for(ArrayList<PlayerStatisticsInterface> players : datas[0]) {
					for(PlayerStatisticsInterface player : players) {
						((PlayerStatisticsMLS) player).insert(context);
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
	public static class GetSoccerPlayerStatisticsAsyncTask extends AsyncTask<Void, Void, ArrayList<ArrayList<PlayerStatisticsInterface>>> {

		Context context;
		int lifespan;
		boolean updateDatabase=false;
		ArrayList<PlayerStatisticsInterface> playerResults = new ArrayList<PlayerStatisticsInterface>();
		ArrayList<PlayerStatisticsInterface> keeperResults = new ArrayList<PlayerStatisticsInterface>();
		/**
		 * @param context used for database access and broadcasts
		 */
		public GetSoccerPlayerStatisticsAsyncTask(final Context context) {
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
				DebugUtils.Log.e( "RequestSoccerPlayerStatistics", "JSON download failed for URL " + url+". Failed with '"+ e.toString() +"'");
			}
			// A null result means the download failed or threw. The cached rows are then used,
			// lifespan stays 0 and updateDatabase stays false, so the database is not rewritten
			// with its own contents.
			if (result != null) {

				JSONArray statsArray = result.optJSONArray ("statistics");
				// optInt yields 0 when "refreshInterval" is missing or not a number.
				lifespan = result.optInt("refreshInterval");
				// A response without a "statistics" array leaves both lists empty and
				// updateDatabase false, so the stored rows are kept.
				if (statsArray != null) {
					playerResults = PlayerStatisticsMLS.parseSoccerPlayers(statsArray);
					keeperResults = PlayerStatisticsMLS.parseSoccerKeepers(statsArray);
					updateDatabase = true;
				}

			} else {	

				try {
					playerResults = PlayerStatisticsMLS.getCachedSoccerPlayerStatistics(context,"label=?",new String[] { "Player" });
					keeperResults = PlayerStatisticsMLS.getCachedSoccerPlayerStatistics(context,"label=?",new String[] { "GoalKeeper" });
				} catch (Exception ex) {
					ex.printStackTrace();
				}		
			}
			// Lists are added in GroupMLS declaration order, so entry i of the result belongs to
			// the i-th of PLAYERS and KEEPERS. Any other group gets no entry.
			ArrayList<ArrayList<PlayerStatisticsInterface>> players = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
			GroupMLS[] groups = GroupMLS.values();
			for(GroupMLS group : groups) {
				if(group.equals(GroupMLS.PLAYERS)){
					players.add(playerResults);
				} else if(group.equals(GroupMLS.KEEPERS)){
					players.add(keeperResults);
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
				UpdateMLSStatsInDatabaseTask updateStatsInDatabaseTask = new UpdateMLSStatsInDatabaseTask(context);
				// Built from the raw fields in player-then-keeper order rather than from result,
				// so the database write does not depend on GroupMLS order. Copies, as the screen
				// sorts the cached lists while the task writes.
				ArrayList<ArrayList<PlayerStatisticsInterface>> lists = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
				lists.add(new ArrayList<PlayerStatisticsInterface>(playerResults));
				lists.add(new ArrayList<PlayerStatisticsInterface>(keeperResults));
				updateStatsInDatabaseTask.execute(lists);	
			}
			// Cleared last, so a new start() cannot begin until this result is cached and the
			// database task is queued.
			isRunning.set(false);
		}
	}
}
