/*
 * Fetches the live video feed and keeps the result in CachedRequestManager and in the video rows
 * marked live. start claims a static flag and runs GetLiveVideosAsyncTask. Its background step
 * downloads the feed, reading a different array and format flag when the configured sport is NHL,
 * and falls back to the live rows in the database when the download fails. Either way the list is
 * sorted newest first. onPostExecute caches it, broadcasts the standard-videos action, queues a
 * database rewrite when fresh data arrived, and clears the flag.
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
import com.zenneria.sport.framework.databases.Videos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/************************************************
 * Class for pulling Live Videos info from server
 ***********************************************/

public class RequestLiveVideos 
{
	/**
	 * While true, start returns null; only onPostExecute sets it back to false.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * Rewrites only live videos: rows whose live column equals the string true are deleted, then
	 * each given video is inserted, so other video rows stay. An exception stops the loop and is
	 * only printed.
	 */
	private static class UpdateLiveVideosInDatabaseTask extends AsyncTask<Videos, Void, Void>
	{
		Context context;
		
		public UpdateLiveVideosInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(Videos... params) 
		{
			try
			{
				Videos.deleteVideos(context, "live=?", new String[] {"true"});
				
				for(int d=0; d < params.length; d++)
					params[d].insert(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	
	/**
	 * Returns null when a fetch is already running; otherwise returns the task just executed.
	 */
	public static GetLiveVideosAsyncTask start(Context context)
	{
		GetLiveVideosAsyncTask task = null;
		if (isRunning.compareAndSet(false, true))
		{
			task = new GetLiveVideosAsyncTask(context);
			task.execute(new Void[] {null});
		}
		
		return task;
	}
	
	private static class GetLiveVideosAsyncTask extends AsyncTask<Void, Void, ArrayList<Videos>>
	{
		Context context;
		boolean updateDatabase = false;
		int lifespan;
		
		public GetLiveVideosAsyncTask(Context c)
		{
			this.context = c;
		}
		
		@Override
		protected ArrayList<Videos> doInBackground(Void... arg0) 
		{
			ArrayList<Videos> ret = new ArrayList<Videos>();
			
			String url = ConfigManager.getInstance().GetValue("live_video_feed_url", R.string.live_video_feed_url);
			JSONObject response = null;
			try
			{
				response = NetworkTools.grabHttpJsonObject(url);
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestLiveVideos", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}
			
			if (response != null)
			{
				JSONArray videoList = null;
				boolean legacyFormat = false;
				// For NHL the list sits under videoList and a missing feedType selects the legacy
				// layout; any other sport, or no sport set, reads list and always parses in the
				// current layout.
				if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
				{
					videoList = response.optJSONArray("videoList");
					legacyFormat = response.optString("feedType").length()==0;
				}
				else
					videoList = response.optJSONArray("list");
				
				// A response without the expected array keeps the empty list, skips the database
				// write, and leaves lifespan at 0.
				if (videoList != null)
				{
					ret = Videos.parseVideos(videoList, legacyFormat, true);

					//lifespan
					lifespan = response.optInt("refreshInterval");
					updateDatabase = true;
				}
				
			}
			else
			{
				//pull live videos from cache
				try {
					// Only rows with live set to true are read back, matching what the database
					// task deletes and rewrites.
					ArrayList<Videos> cachedVideos = Videos.getCachedVideos(context, "live=?", new String[] {"true"});
					ret = cachedVideos;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Sorting applies to fresh and cached lists alike. Unparseable dates come first, then
			// newest to oldest: if object1 is earlier than object2 the comparator returns 1,
			// placing object1 after it.
			Collections.sort(ret, new Comparator<Videos>()
			{
				@Override
				public int compare(Videos object1, Videos object2)
				{
					int ret = 0;
					String dateFormat = context.getString(R.string.date_time_format);
					SimpleDateFormat myFormat = new SimpleDateFormat(dateFormat);
					Date date1 = null;
					Date date2 = null;
					
					try
					{
						date1 = myFormat.parse(object1.date);
					}
					catch (Exception e)
					{
						
					}
					
					try
					{
						date2 = myFormat.parse(object2.date);
					}
					catch (Exception e)
					{
					
					}
					
					if (date1 == null && date2 == null)
						ret = 0;
					else if (date1 == null)
						ret = -1;
					else if (date2 == null || date1.before(date2))
						ret = 1;
					else if (date1.equals(date2))
						ret = 0;
					else
						ret = -1;
					
					return ret;
				}
        	});
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Videos> result)
		{
			CachedRequestManager.setLiveVideos(result, lifespan);
			
			// This task announces through the standard-videos action; no separate live action is
			// sent here.
			Intent i = new Intent(context.getString(R.string.ACTION_STANDARD_VIDEOS_UPDATED));
			context.sendBroadcast(i);
			
			if (updateDatabase)
			{
				UpdateLiveVideosInDatabaseTask updateTask = new UpdateLiveVideosInDatabaseTask(context);
				// The sorted list is passed on, so rows are inserted newest first.
				updateTask.execute(result.toArray(new Videos[result.size()]));
			}
			
			isRunning.set(false);
		}
		
	}
}
