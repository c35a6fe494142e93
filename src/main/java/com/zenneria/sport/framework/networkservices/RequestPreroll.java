package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.PrerollVideo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Refreshes the local copy of the preroll data
 */
public class RequestPreroll {

	/**
	 * Cleared only in onPostExecute, so start() returns null while a download is in flight.
	 */
	private static AtomicBoolean isRunning = new AtomicBoolean(false);

	
	/**
	 * Downloads the preroll data from the configured URL
	 * @return the Request object, or null if the download is already running
	 * or a featured request is in progress
	 */
	public static GetPrerollAsyncTask start(Context context) {
		GetPrerollAsyncTask req = null;
		// No preroll download starts while a featured request runs. In that case start() returns
		// null without touching the flag.
		if (!RequestFeatured.isRunning() &&isRunning.compareAndSet(false, true)) {
			req = new GetPrerollAsyncTask();
			req.execute((Void) null);
		}
		return req;
	}
	
	/**
	 * Downloads the preroll data from the configured URL
	 */
	public static class GetPrerollAsyncTask extends AsyncTask<Void, Void, PrerollVideo> {

		/**
		 * Private, so tasks can only be created and run through start().
		 */
		private GetPrerollAsyncTask() {
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected PrerollVideo doInBackground(Void... arg0) {
			PrerollVideo preroll = null;
			String url = ConfigManager.getInstance().GetValue("preroll_video_feed_url", R.string.preroll_video_feed_url);
			JSONObject result = null;
			try {
				result  = NetworkTools.grabHttpJsonObject(url);
			} catch (Exception e) {
				DebugUtils.Log.e( "RequestPreroll", "JSON download failed for URL " + url+". Failed with '"+ e.toString() +"'");
			}
			if(result!=null) {
				preroll = PrerollVideo.parsePrerollVideo(result);
			}		
			return preroll;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(PrerollVideo result) {
			super.onPostExecute(result);
			// A failed download or parse leaves the previously cached preroll in place. No
			// broadcast is sent in either case.
			if (result != null) {
				CachedRequestManager.setPrerollVideo(result);
			}
			isRunning.set(false);
		}
	}
}
