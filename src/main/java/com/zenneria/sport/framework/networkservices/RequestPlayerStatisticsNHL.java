package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.GroupNHL;
import com.zenneria.sport.framework.databases.PlayerStatisticsInterface;
import com.zenneria.sport.framework.databases.PlayerStatisticsNHL;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Downloads the player statistics data from the appropriate server
 */
public class RequestPlayerStatisticsNHL {

	/**
	 * Set by start() and cleared only at the end of onPostExecute, so start() returns null while a
	 * download is in flight.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);

	/**
	 * Downloads the player statistics data from the appropriate server for NHL
	 * only.
	 * @param context used for database access and broadcasts
	 * @return null if statistics are not being updated, otherwise
	 * returns the request object to allow the owner to check if the 
	 * request was successful. 
	 */
	public static GetHockeyPlayerStatisticsAsyncTask start(Context context) {
		GetHockeyPlayerStatisticsAsyncTask req = null;
		// Atomic check-and-claim, so two callers can never both launch a task.
		if (isRunning.compareAndSet(false, true)) {
			req = new GetHockeyPlayerStatisticsAsyncTask(context);
			req.execute((Void) null);
		}
		return req;
	}

	private static class UpdateHockeyStatsInDatabaseTask extends AsyncTask<ArrayList<ArrayList<PlayerStatisticsInterface>>, Void, Void> {
		Context context;

		public UpdateHockeyStatsInDatabaseTask(final Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(ArrayList<ArrayList<PlayerStatisticsInterface>>... datas) {
			try {
				// Old rows are deleted before inserting, so the table holds only the latest
				// download. An exception stops the remaining inserts.
				PlayerStatisticsNHL.deleteAllHockeyPlayerStatistics(context);
				// Only the first argument is read. It holds skaters, then goalies.
				for(ArrayList<PlayerStatisticsInterface> players : datas[0]) {
					for(PlayerStatisticsInterface player : players) {
						((PlayerStatisticsNHL) player).insert(context);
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
	public static class GetHockeyPlayerStatisticsAsyncTask extends AsyncTask<Void, Void, ArrayList<ArrayList<PlayerStatisticsInterface>>> {

		Context context;
		int lifespan;
		boolean updateDatabase=false;
		ArrayList<PlayerStatisticsInterface> skaterResults = new ArrayList<PlayerStatisticsInterface>();
		ArrayList<PlayerStatisticsInterface> goalieResults = new ArrayList<PlayerStatisticsInterface>();
		/**
		 * @param context used for database access and broadcasts
		 */
		public GetHockeyPlayerStatisticsAsyncTask(final Context context) {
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
			// A failed or thrown download gives null. The stored rows are then used, lifespan
			// stays 0 and updateDatabase stays false.
			if (result != null) {				
				// optInt yields 0 when "refreshInterval" is absent.
				lifespan = result.optInt("refreshInterval");
				skaterResults = PlayerStatisticsNHL.parseHockeySkaters(result);
				goalieResults = PlayerStatisticsNHL.parseHockeyGoalies(result);
				updateDatabase = true;					
			} else {	
				try {
					skaterResults = PlayerStatisticsNHL.getCachedHockeyPlayerStatistics(context,"label=?",new String[] { "Skater" });
					goalieResults = PlayerStatisticsNHL.getCachedHockeyPlayerStatistics(context,"label=?",new String[] { "Goalie" });					
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			ArrayList<PlayerStatisticsInterface> forwards = new ArrayList<PlayerStatisticsInterface>();
			ArrayList<PlayerStatisticsInterface> defencemen = new ArrayList<PlayerStatisticsInterface>();

			// Skaters are split by position. Only "D", in any case, counts as a defenceman; every
			// other position goes to forwards.
			for(PlayerStatisticsInterface iPlayer : skaterResults) {
				if(iPlayer.getPosition().equalsIgnoreCase("D")) {
					defencemen.add(iPlayer);
				} else {
					forwards.add(iPlayer);
				}
			}

			// Lists follow GroupNHL declaration order, so entry i matches the i-th of FORWARDS,
			// DEFENCEMEN and GOALIES.
			ArrayList<ArrayList<PlayerStatisticsInterface>> players = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
			GroupNHL[] groups = GroupNHL.values();
			for(GroupNHL group : groups) {
				if(group.equals(GroupNHL.FORWARDS)){
					players.add(forwards);
				} else	if(group.equals(GroupNHL.DEFENCEMEN)){
					players.add(defencemen);
				} else	if(group.equals(GroupNHL.GOALIES)){
					players.add(goalieResults);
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
				UpdateHockeyStatsInDatabaseTask updateStatsInDatabaseTask = new UpdateHockeyStatsInDatabaseTask(context);
				ArrayList<ArrayList<PlayerStatisticsInterface>> lists = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
				// The database gets the unsplit skater list and the goalie list. The
				// forward/defence split is rebuilt from position on every run. The goalie list is
				// copied, as the screen sorts the cached one while the task writes.
				lists.add(skaterResults);
				lists.add(new ArrayList<PlayerStatisticsInterface>(goalieResults));
				updateStatsInDatabaseTask.execute(lists);	
			}
			// Cleared last, so the next start() waits until this result is cached and the database
			// write is queued.
			isRunning.set(false);
		}
	}
}
