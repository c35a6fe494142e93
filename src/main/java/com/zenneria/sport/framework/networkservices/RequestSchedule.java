/*
 * Fetches the schedule feed on a background thread and parses its games with the NHL or the
 * generic schedule parser, chosen by FrameworkApplication.mSport. If the download fails, it reads
 * the cached schedule from the database instead. On the UI thread, the result and its lifespan go
 * to CachedRequestManager, a schedule-updated broadcast is sent, and, only for freshly downloaded
 * data, a second task clears the schedule table and rewrites it. A static flag allows one fetch at
 * a time; it is set in start and cleared at the end of onPostExecute.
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
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Schedule;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.databases.ScheduleNHL;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the schedule data from the appropriate server
 */
public class RequestSchedule {
	/**
	 * Claimed by compareAndSet in start, so a second caller gets null until onPostExecute releases
	 * it.
	 */
	private static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * Downloads the schedule data from the appropriate server
	 * @return null if the schedule is not being updated, otherwise
	 * returns the request object to allow the owner to check if the 
	 * request was successful.
	 */
	public static GetScheduleAsyncTask start(Context context) { 
		GetScheduleAsyncTask req = null;
		// The featured check runs first, so the flag is not claimed while RequestFeatured is busy;
		// either refusal returns null.
		if (!RequestFeatured.isRunning() && isRunning.compareAndSet(false, true)) {
			req = new GetScheduleAsyncTask(context);
			req.execute((Void) null);			
		}		
		return req;
	}

	private static class UpdateScheduleInDatabaseTask extends AsyncTask<ArrayList<ScheduleInterface>, Void, Void> {
		Context context;

		public UpdateScheduleInDatabaseTask(final Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(ArrayList<ScheduleInterface>... datas) {
			try {
				// A null mSport takes the generic Schedule branch, here and in the parse step, so
				// the casts below match the classes the list was built with.
				if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
					ScheduleNHL.deleteAllScheduleData(context);
				} else {
					Schedule.deleteAllScheduleData(context);
				}
				// Guards against execute being called with no list.
				if(datas!=null && datas.length>0) {
					ArrayList<ScheduleInterface> schedule = datas[0];
					for(ScheduleInterface game : schedule) {
						if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
							((ScheduleNHL)game).insert(context);	
						} else {
							((Schedule) game).insert(context);	
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Downloads the schedule data from the appropriate server
	 */
	public static class GetScheduleAsyncTask extends AsyncTask<Void, Void, ArrayList<ScheduleInterface>> {

		Context context;
		/**
		 * Stays 0 when the cache is used or the feed has no "games" array; optInt also gives 0
		 * when "refreshInterval" is missing.
		 */
		int lifespan;
		boolean updateDatabase=false;

		public GetScheduleAsyncTask(final Context context) {
			this.context = context;
			
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected ArrayList<ScheduleInterface> doInBackground(Void... arg0) {
			ArrayList<ScheduleInterface> resultSchedule = new ArrayList<ScheduleInterface>();
			String url = ConfigManager.getInstance().GetValue("schedule_feed", R.string.schedule_feed);
			JSONObject result = null;		
			
			try {
				result  = NetworkTools.grabHttpJsonObject(url);
			} catch (Exception e) {
				DebugUtils.Log.e( "RequestSchedule", "JSON download failed for URL " + url+". Failed with '"+ e.toString() +"'");
			}
			// A feed without "games" returns an empty list, and updateDatabase stays false, so the
			// database keeps its old rows.
			if(result!=null) {
				JSONArray jarray = result.optJSONArray("games");
				if(jarray!=null) {
					if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
						resultSchedule = ScheduleNHL.parseSchedule(jarray);
					} else {
						resultSchedule = Schedule.parseSchedule(jarray);
					}
					lifespan = result.optInt("refreshInterval");
					updateDatabase = true;
				}
			} else {
				// If the cache read throws, the empty list from above is returned.
				try {
					if(FrameworkApplication.mSport!=null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
						resultSchedule = ScheduleNHL.getCachedSchedule(context);
					} else {
						resultSchedule = Schedule.getCachedSchedule(context);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}		
			}
			return resultSchedule;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(ArrayList<ScheduleInterface> result) {		
			// cache the schedule together with its lifespan
			CachedRequestManager.setSchedule(result, lifespan);
			Intent intent = new Intent(context.getString(R.string.ACTION_SCHEDULE_UPDATED));
			context.sendBroadcast(intent);	
			if (updateDatabase) {
				UpdateScheduleInDatabaseTask updateScheduleInDatabaseTask = new UpdateScheduleInDatabaseTask(context);
				// The database task receives the same list object that was just handed to
				// CachedRequestManager.
				updateScheduleInDatabaseTask.execute(result);				
			}
			// Released last, after caching, broadcasting and starting the database task, which may
			// still be running.
			isRunning.set(false);
		}
	}
}
