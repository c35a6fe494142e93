/*
 * Fetches the standard video list, or reads stored non-live videos when the download fails. It
 * sorts the list newest first and publishes it through CachedRequestManager with a broadcast.
 * FrameworkApplication.mSport decides which JSON array is read and how dates are parsed. A
 * successful parse replaces only the stored non-live rows, so live videos in the same table stay
 * in place. Start is refused while RequestFeatured is running or while another video fetch holds
 * isRunning.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestVideos 
{
	private static AtomicBoolean isRunning = new AtomicBoolean(false);

	public static GetVideosAsyncTask start(Context context)
	{
		GetVideosAsyncTask task = null;
		if(!RequestFeatured.isRunning() && isRunning.compareAndSet(false, true))
		{
			task = new GetVideosAsyncTask(context);
			task.execute();
		}
		return task;
	}

	private static class UpdateVideosInDatabaseTask extends AsyncTask<Videos, Void, Void>
	{
		Context context;
		
		public UpdateVideosInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(Videos... videos) 
		{
			try
			{
				// Deletes only rows whose live column is "false", the same filter used when
				// reading the cache.
				Videos.deleteVideos(context, "live=?", new String[] { "false"});
				for(int index = 0; index < videos.length; ++index)
				{
					videos[index].insert(context);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
	}

	public static class GetVideosAsyncTask extends AsyncTask<Void, Void, ArrayList<Videos>> 
	{
		boolean updateDatabase = false;
		Context context;
		int lifespan;

		public GetVideosAsyncTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected ArrayList<Videos> doInBackground(Void... params) 
		{
			ArrayList<Videos> videos = new ArrayList<Videos>();
			String url = ConfigManager.getInstance().GetValue("standard_video_feed_url",  R.string.standard_video_feed_url);
			JSONObject result = null;
			try
			{
				result = NetworkTools.grabHttpJsonObject( url );
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestVideos", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}

			if( result != null )
			{
				JSONArray jsonvideos;
				boolean useLegacyDateFormat = false;
				
				// NHL feeds use "videoList". optString returns an empty string when "feedType" is
				// absent, so a missing or empty feedType selects the legacy date format. Any other
				// sport, or a null mSport, reads "list" without it.
				if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
				{
					jsonvideos = result.optJSONArray("videoList");
					if(result.optString("feedType").length() == 0)
						useLegacyDateFormat =  true;
					else 
						useLegacyDateFormat =  false;
				}
				else
				{
					jsonvideos = result.optJSONArray("list");
				}

				// Without the expected array, the list stays empty, lifespan stays 0, nothing is
				// written, and stored videos are not read.
				if(jsonvideos != null)
				{
					videos = Videos.parseVideos( jsonvideos, useLegacyDateFormat, false);

					lifespan = result.optInt("refreshInterval");
					updateDatabase = true;
				}
			}

			else
			{
				try
				{
					//excludes the cached live videos
					videos = Videos.getCachedVideos( context, "live=?", 
							new String[] {"false" });
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			//Sort the video by date
			Collections.sort(videos, new Comparator<Videos>() 
			{

				@Override
				public int compare(Videos object1, Videos object2) 
				{
					// Dates are parsed through the application's resources on every comparison. If
					// video A is older than B, compare(A, B) returns 1, so B comes first and dated
					// videos run newest to oldest.
					Date date1 = object1.getDate(FrameworkApplication.getInstance().getResources());
					Date date2 = object2.getDate(FrameworkApplication.getInstance().getResources());
					if (date1 == null && date2 == null)
						return 0;
					// A null first date returns -1, so undated videos sort ahead of all dated
					// ones.
					if (date1 == null)
						return -1;
					if (date2 == null || date1.before(date2))
						return 1;
					if (date1.equals(date2))
						return 0;
					return -1;
				}
			});

			return videos;
		}

		@Override
		protected void onPostExecute(ArrayList<Videos> videos) 
		{
			// The cache is updated before the broadcast, on the main thread.
			CachedRequestManager.setVideos(videos, lifespan);
			
			Intent intent = new Intent(context.getString(R.string.ACTION_STANDARD_VIDEOS_UPDATED));
			context.sendBroadcast(intent);

			if( updateDatabase )
			{
				UpdateVideosInDatabaseTask updateTask = new UpdateVideosInDatabaseTask(context);
				// Converted to an array to match the update task's Videos varargs. An empty parsed
				// list still deletes every stored non-live row.
				updateTask.execute(videos.toArray( new Videos[videos.size()] ));
			}

			isRunning.set(false);

		}
	}

}
