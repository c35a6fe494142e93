/*
 * Fetches one game's box score in the background and parses it with the class for the current
 * sport. When the download yields nothing, it falls back to that sport's cached database copy.
 * onPostExecute puts the result into the in-memory request cache with a lifespan from the feed and
 * sends an update broadcast. Only freshly downloaded scores are written to the database, by a
 * second task. A shared static flag, set in start and cleared in onPostExecute, lets only one
 * download run at a time.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreCFL;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScoreMLS;
import com.zenneria.sport.framework.databases.BoxScoreNBA;
import com.zenneria.sport.framework.databases.BoxScoreNHL;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ScheduleInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Wrapper class to handle requests for asynchronous data downloads. 
 */
public class RequestBoxScore {

	/**
	 * True from a successful compareAndSet in start until the task's onPostExecute runs on the
	 * main thread; while it is true, start returns null.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * Class to handle the actual download of boxScore information and broadcast when a box score is available.
	 * If the download fails, the cached box score is loaded from the database instead.
	 */
	public static class GetBoxScoreAsyncTask extends AsyncTask<Void, Void, BoxScoreInterface> {

		Context context;
		ScheduleInterface schedule;
		/**
		 * Cache lifespan taken from the feed's refreshInterval; stays 0 when the cached copy is
		 * used, because it is only set after a download.
		 */
		int lifespan;
		/**
		 * Set only after a successful download, so a score read from the database is never written
		 * back to it.
		 */
		boolean updateDatabase = false;

		public GetBoxScoreAsyncTask (Context context, ScheduleInterface schedule) {
			this.context = context;
			this.schedule = schedule;
		}

		@Override
		protected BoxScoreInterface doInBackground(Void... params) {
			BoxScoreInterface boxScore = null;
			
			// The configured feed URL, or the resource default, is used as a prefix and the game
			// id is appended with no separator.
			String url = ConfigManager.getInstance().GetValue("box_score_feed_url", R.string.box_score_feed_url) + schedule.getGameId();

			JSONObject result = null;
			// A failed download is only logged; result stays null, which selects the cache path
			// below.
			try {
				result = NetworkTools.grabHttpJsonObject(url);
			} catch (Exception e) {
				DebugUtils.Log.e("RequestSchedule",
						"JSON download failed for URL " + url + ". Failed with '"+e.toString()+"'");
			}
			if (result != null) {
				// Sport is matched case-insensitively; if mSport is null or none of MLS, CFL, NBA
				// or NHL, boxScore stays null and onPostExecute skips caching and broadcasting.
				if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
				{
					boxScore = BoxScoreMLS.parse(result, schedule, context.getResources());
				}
				else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("CFL"))
				{
					boxScore = BoxScoreCFL.parse(result, schedule, context.getResources());
				}
				else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NBA"))
				{
					// NBA also needs a play-by-play feed for the same game id; if that download
					// fails, null is passed to the parser alongside the main result.
					String play_by_play_url = ConfigManager.getInstance().GetValue("box_score_play_by_play_url", R.string.box_score_play_by_play_url) + schedule.getGameId();

					JSONObject play_by_play_result = null;
					try {
						play_by_play_result = NetworkTools.grabHttpJsonObject(play_by_play_url);
					} catch (Exception e) {
						DebugUtils.Log.e("RequestSchedule",
								"JSON download failed for URL " + play_by_play_url + ". Failed with '"+e.toString()+"'");
					}
					boxScore = BoxScoreNBA.parse(result, play_by_play_result, schedule, context.getResources());
				}
				else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
				{
					boxScore = BoxScoreNHL.parse(result, schedule, context.getResources());
				}

				// Defaults to 20 when the feed has no refreshInterval, and is set for every
				// successful download even if no sport matched.
				lifespan = result.optInt("refreshInterval",20);
				updateDatabase = true;
			} else {
				// Cache reads are wrapped so a database error leaves boxScore null instead of
				// propagating out of the background thread.
				try
				{
					if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
					{
						boxScore = BoxScoreMLS.getCachedBoxScore(context, schedule.getGameId());
					}
					else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("CFL"))
					{
						boxScore = BoxScoreCFL.getCachedBoxScore(context, schedule.getGameId());
					}
					else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NBA"))
					{
						boxScore = BoxScoreNBA.getCachedBoxScore(context, schedule.getGameId());
					}
					else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
					{
						boxScore = BoxScoreNHL.getCachedBoxScore(context, schedule.getGameId());
					}
					
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			return boxScore;
		}

		@Override
		protected void onPostExecute(BoxScoreInterface boxScore) {
			// A null result (no sport match, or no cached copy) sends no broadcast, but the
			// running flag is still cleared below.
			if (boxScore != null) {
				// The score is cached before the broadcast, so receivers reading
				// CachedRequestManager see the new value.
				CachedRequestManager.addBoxScore(boxScore, lifespan);
				Intent intent = new Intent(context.getString(R.string.ACTION_BOX_SCORE_UPDATED));
				context.sendBroadcast(intent);

				if (updateDatabase) {
					// The database write runs on its own task off the main thread and is skipped
					// for scores that came from the database.
					UpdateBoxScoreInDatabaseTask updateTask = new UpdateBoxScoreInDatabaseTask(context);
					updateTask.execute(boxScore);
				}
			}
			// Cleared last, so the next call to start can begin a new download only after this
			// result has been handled.
			isRunning.set(false);
		}
	}

	/**
	 * Writes one downloaded box score to the database using the class of the current sport.
	 */
	private static class UpdateBoxScoreInDatabaseTask extends AsyncTask<BoxScoreInterface, Void, Void> {

		Context context;

		public UpdateBoxScoreInDatabaseTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(BoxScoreInterface... boxScore) {
			try {
				
				if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
				{
					if (boxScore != null && boxScore.length > 0) {
						// The cast relies on mSport being the same as when the score was parsed,
						// so the object is of this sport's class.
						BoxScoreMLS boxScoreMLS = (BoxScoreMLS) boxScore[0];
						boxScoreMLS.insert(context);
					}
				}
				else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("CFL"))
				{
					if (boxScore != null && boxScore.length > 0) {
						BoxScoreCFL boxScoreCFL = (BoxScoreCFL) boxScore[0];
						boxScoreCFL.insert(context);
					}
				}
				else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NBA"))
				{
					if (boxScore != null && boxScore.length > 0) {
						BoxScoreNBA boxScoreNBA = (BoxScoreNBA) boxScore[0];
						boxScoreNBA.insert(context);
					}
				}
				else if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
				{
					if (boxScore != null && boxScore.length > 0) {
						BoxScoreNHL boxScoreNHL = (BoxScoreNHL) boxScore[0];
						boxScoreNHL.insert(context);
					}
				}

			} catch (Exception e) {
				// Any cast or insert failure is printed and swallowed; the in-memory cache already
				// holds the new score.
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Wrapper method for all network requests.  Will check if it should actually create a new GetBoxScoreAsyncTask
	 * if a task is currently running.  It will return the new task only if one is created, otherwise it
	 * returns null.  It will return null if once is already running.
	 * @param context
	 * @param schedule
	 * @return GetBoxScoreAsyncTask, or null if a new task is not started.
	 */
	public static GetBoxScoreAsyncTask start(Context context, ScheduleInterface schedule) {
		GetBoxScoreAsyncTask task = null;
		// compareAndSet makes the check and the set one atomic step, so two concurrent calls
		// cannot both start a task.
		if(isRunning.compareAndSet(false, true)){
			task = new GetBoxScoreAsyncTask(context, schedule); 
			task.execute((Void) null);
		}
		return task;
	}
}
