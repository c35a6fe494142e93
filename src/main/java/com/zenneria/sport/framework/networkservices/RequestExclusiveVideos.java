/*
 * Downloads the exclusive video feed in the background. It reads the feed's access gates (carrier,
 * password, time window, location) and featured banner into the request cache, and parses the
 * video list sorted newest first. There is no database fallback: a failed download yields an empty
 * list, which is still cached and broadcast. Only a feed containing a video list sets the lifespan
 * and starts the second task that replaces the stored videos. A static flag set in start and
 * cleared in onPostExecute allows one download at a time.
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
import com.zenneria.sport.framework.databases.ExclusiveVideos;
import com.zenneria.sport.framework.videos.ExclusiveGateParameters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper class to handle requests for asynchronous data downloads. 
 */
public class RequestExclusiveVideos {

	/**
	 * Set by start and cleared in onPostExecute; while true, start returns null.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * Class to handle the actual download of exclusive video information and broadcast when it is done.
	 */
	public static class GetExclusiveVideosAsyncTask extends AsyncTask<Void, Void, ArrayList<ExclusiveVideos>> {

		Context context;
		/**
		 * Remains 0 unless the feed contains a video list.
		 */
		int lifespan;
		boolean updateDatabase = false;

		public GetExclusiveVideosAsyncTask (Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<ExclusiveVideos> doInBackground(Void... params) {
			ArrayList<ExclusiveVideos> exclusiveVideos = new ArrayList<ExclusiveVideos>();
			String url = ConfigManager.getInstance().GetValue("exclusive_video_feed_url", R.string.exclusive_video_feed_url);

			JSONObject result = null;
			try {
				result = NetworkTools.grabHttpJsonObject(url);
			} catch (Exception e) {
				DebugUtils.Log.e("RequestExclusiveVideos",
						"JSON download failed for URL " + url + ". Failed with '"+e.toString()+"'");
			}
			if (result != null) {
				ExclusiveGateParameters exclusiveGateParameters = new ExclusiveGateParameters();
				// The carrier gate is turned on for every successful download, independent of any
				// feed field.
				exclusiveGateParameters.enableCarrierGate(true);

				// Parse the featured banner URL
				String featuredBannerURL = null;
				// The banner URL is read from the android key of featured_banner_url; a
				// zero-length value leaves featuredBannerURL null.
				JSONObject featuredBannerURLs = result.optJSONObject("featured_banner_url");
				if(featuredBannerURLs!=null){
					String bannerURL = featuredBannerURLs.optString("android");
					if(bannerURL!=null && bannerURL.length() > 0){
						featuredBannerURL= bannerURL;
					}
				}
				
				// Parse the password gate
				String passwordGate = result.optString("password_gate");
				if(passwordGate!=null && passwordGate.length() > 0){
					exclusiveGateParameters.setPasswordGate(passwordGate);
				}
				
				// Parse the time gate
				Date startDate = null;
				Date endDate = null;
				// time_gate holds two dates separated by a comma and a space; any other number of
				// parts still calls setTimeGate, with both dates null.
				String timeGate = result.optString("time_gate");
				if(timeGate!=null && timeGate.length() > 0){
					String[] timeGateDates = timeGate.split(", ");
					if(timeGateDates!=null && timeGateDates.length==2){
						SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.date_time_format));
						// Gate dates are read as GMT with the app's date_time_format; if the
						// second parse fails after the first succeeds, the gate gets a start date
						// and a null end.
						sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						try {
							startDate = sdf.parse(timeGateDates[0]);
							endDate = sdf.parse(timeGateDates[1]);
						} catch (Exception e) {
							// unable to parse date
							e.printStackTrace();
						}
					}
					exclusiveGateParameters.setTimeGate(startDate, endDate);
				}

				// Parse the location gate
				JSONObject location_gate = result.optJSONObject("location_gate");
				if(location_gate!=null){
					// Missing coordinates or radius come back from optDouble as NaN and are passed
					// through unchanged.
					double latitude = location_gate.optDouble("lat");
					double longitude = location_gate.optDouble("lon");
					double radius = location_gate.optDouble("radius");
					exclusiveGateParameters.setLocationGate(latitude, longitude, radius);
				}
				
				// Gate parameters and the banner are cached even when the feed holds no video
				// list.
				CachedRequestManager.setExclusiveVideoGateParameters(exclusiveGateParameters, featuredBannerURL);

				// The videos may be under list or videoList; list is tried first.
				JSONArray exclusiveVideosJSON = result.optJSONArray("list");
				if (exclusiveVideosJSON == null) {
					exclusiveVideosJSON = result.optJSONArray("videoList");
				}
				if (exclusiveVideosJSON != null) {
					exclusiveVideos = ExclusiveVideos.parseExclusiveVideos(
							exclusiveVideosJSON, 
							result.optString("feedType", "").length() == 0 );
					lifespan = result.optInt("refreshInterval");
					updateDatabase = true;
				}

			} 

			// newest first, videos without a parsable date first of all
			Collections.sort(exclusiveVideos, new Comparator<ExclusiveVideos>() {
				@Override
				public int compare(ExclusiveVideos object1, ExclusiveVideos object2)
				{
					// These dates are parsed in the device's default time zone. If object1 is
					// dated earlier than object2, the result is 1 and object1 moves after object2.
					// If object1's date fails to parse and object2's does not, the result is -1
					// and object1 moves ahead.
					String requiredDateTimeFormat = context.getString(R.string.date_time_format);

					SimpleDateFormat sdf = new SimpleDateFormat(requiredDateTimeFormat);
					Date post1 = null, post2 = null;
					try {
						post1 = sdf.parse(object1.date);
					} catch (Exception e) {
						// nothing todo, post1 remains null
					}
					try {
						post2 = sdf.parse(object2.date);
					} catch (Exception e) {
						// nothing todo, post2 remains null
					}
					if (!(post1 == null && post2 == null)) {
						return post1 == null ? -1 : (post2 == null || post1.before(post2)) ? 1 : (post1.equals(post2)) ? 0 : -1;
					}
					return 0;
				}
			});			
			
			return exclusiveVideos;
		}

		@Override
		protected void onPostExecute(ArrayList<ExclusiveVideos> exclusiveVideos) {
			// The list is passed to the cache and broadcast even when it is empty after a failed
			// download.
			CachedRequestManager.setExclusiveVideos(exclusiveVideos, lifespan);
			Intent intent = new Intent(context.getString(R.string.ACTION_EXCLUSIVE_VIDEOS_UPDATED));
			context.sendBroadcast(intent);

			if (updateDatabase) {
				UpdateExclusiveVideosInDatabaseTask updateExclusiveVideosTask = new UpdateExclusiveVideosInDatabaseTask(context);
				// Only lists that came from a downloaded video list are written to the database.
				updateExclusiveVideosTask.execute(exclusiveVideos.toArray(new ExclusiveVideos[exclusiveVideos.size()]));
			}

			isRunning.set(false);
		}
	}


	private static class UpdateExclusiveVideosInDatabaseTask extends AsyncTask<ExclusiveVideos, Void, Void> {

		Context context;

		public UpdateExclusiveVideosInDatabaseTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(ExclusiveVideos... exclusiveVideos) {
			try {
				// All stored videos are deleted first so the table matches the latest feed; a
				// failure partway leaves only the videos inserted before it.
				ExclusiveVideos.deleteAllExclusiveVideos(context);
				for (int i = 0; i < exclusiveVideos.length; i++) {
					exclusiveVideos[i].insert(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Wrapper method for all network requests.  Will check if it should actually create a new GetExclusiveVideosAsyncTask
	 * if a task is currently running.  It will return the new task only if one is created, otherwise it
	 * returns null.  It will return null if once is already running.
	 * @param context
	 * @return GetExclusiveVideosAsyncTask, or null if a new task is not started.
	 */
	public static GetExclusiveVideosAsyncTask start(Context context) {
		GetExclusiveVideosAsyncTask task = null;
		// Atomic check-and-set so concurrent calls start at most one download.
		if(isRunning.compareAndSet(false, true)){
			task = new GetExclusiveVideosAsyncTask(context); 
			task.execute((Void) null);
		}
		return task;
	}
}
