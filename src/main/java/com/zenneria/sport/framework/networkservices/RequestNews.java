/*
 * Loads the news list. start claims a static flag and runs GetNewsAsyncTask, which downloads the
 * news feed and parses its list array, or reads the cached news from the database when the
 * download fails. The list is sorted newest first in both cases. onPostExecute then stores it in
 * CachedRequestManager with the feed's refreshInterval, broadcasts the news update action, queues
 * a full rewrite of the stored news when fresh data arrived, and clears the flag.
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
import com.zenneria.sport.framework.databases.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/***************************************************
 * Class to get News data
 *************************************************/

public class RequestNews {

	/**
	 * Released only at the end of onPostExecute, so it spans the download, parse, sort and cache
	 * update.
	 */
	private static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * Deletes all stored news before inserting the new list; an exception during the inserts stops
	 * the loop, leaving only the rows written so far.
	 */
	private static class UpdateNewsInDatabaseTask extends AsyncTask<News, Void, Void>
	{
		Context context;
		
		public UpdateNewsInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(News... params) 
		{
			try
			{
				News.deleteAllNewsData(context);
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
	 * compareAndSet checks and claims the flag in one step; null is returned when refused,
	 * otherwise the running task.
	 */
	public static GetNewsAsyncTask start(Context context)
	{
		//don't run request if we are already requesting featured
		if (RequestFeatured.isRunning() || !isRunning.compareAndSet(false, true))
			return null;
		
		GetNewsAsyncTask task = new GetNewsAsyncTask(context);
		
		task.execute(new Void[] {null});
		return task;
	}

	public static class GetNewsAsyncTask extends AsyncTask<Void, Void, ArrayList<News>>
	{
		Context context;
		boolean updateDatabase = false;
		int lifespan;
		
		public GetNewsAsyncTask(Context context)
		{
			this.context = context;
		}
		
		@Override
		protected ArrayList<News> doInBackground(Void... unused) 
		{
			ArrayList<News> ret = new ArrayList<News>();
			
			String url = ConfigManager.getInstance().GetValue("news_feed_url",R.string.news_feed_url);
			
			JSONObject response = null;
			try
			{
				response = NetworkTools.grabHttpJsonObject(url);
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestNews", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}
			
			
			if (response != null)
			{
				JSONArray newsList = response.optJSONArray("list");
				// A response lacking a list array leaves ret empty, so an empty list is cached and
				// broadcast while the database is left untouched.
				if (newsList != null)
				{
					boolean legacyFormat = (response.optString("feedType", "").length()==0);
					ArrayList<News> newsArticles = News.parseNews(newsList, legacyFormat);//the old feed does not have a feed type attribute

					ret = newsArticles;
					lifespan = response.optInt("refreshInterval");
					updateDatabase = true;
				}
			}
			else
			{
				//pull from cache
				try {
					// The cache fallback leaves lifespan at 0 and updateDatabase false, so nothing
					// is written back.
					ArrayList<News> cachedNews = News.getCachedNews(context);
					ret = cachedNews;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//sort them!
			Collections.sort(ret, new Comparator<News>() 
            {
				@Override
				public int compare(News object1, News object2) 
				{
					int ret = 0;
					// A new SimpleDateFormat is built for every comparison from the
					// date_time_format resource.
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
					
					// Unparseable dates sort first, then newest first. Example: an article dated
					// earlier than the other returns 1 and moves after it; identical dates return
					// 0.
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
		protected void onPostExecute(ArrayList<News> result)
		{
			CachedRequestManager.setNews(result, lifespan);

			Intent i = new Intent(context.getString(R.string.ACTION_NEWS_ARTICLES_UPDATED));
			context.sendBroadcast(i);
			
			if (updateDatabase)
			{
				UpdateNewsInDatabaseTask updateNewsTask = new UpdateNewsInDatabaseTask(context);
				// The list is written in its sorted order.
				updateNewsTask.execute(result.toArray(new News[result.size()]));
			}
			
			isRunning.set(false);
		}
	}
}
