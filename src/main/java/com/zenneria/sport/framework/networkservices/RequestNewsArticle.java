/*
 * Fetches one news article by id, appending the id to the configured story URL, and falls back to
 * the copy stored under that id when the download fails. onPostExecute adds a non-null article to
 * CachedRequestManager, broadcasts the detail-updated action and, when the article came from the
 * network, replaces its database row. One static flag covers all ids, so while any article is
 * loading, start returns null even for a different id.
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
import com.zenneria.sport.framework.databases.NewsArticle;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/*******************************************************
 * Class for getting specific news articles
 ******************************************************/

public class RequestNewsArticle 
{
	static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * Replaces a single stored article by deleting the row for its id and then inserting it; an
	 * exception is only printed.
	 */
	private static class UpdateNewsArticleInDatabaseTask extends AsyncTask<Void, Void, Void>
	{
		Context context;
		NewsArticle newsArticle;
		
		public UpdateNewsArticleInDatabaseTask(Context context, NewsArticle art)
		{
			this.context = context;
			this.newsArticle = art;
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{   
				NewsArticle.deleteNewsArticle(context, newsArticle.id);
				newsArticle.insert(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	/**
	 * id feeds both the URL and the cache lookup; author is only passed on to the parser.
	 */
	public static GetNewsArticleAsyncTask start(Context context, String id, String author)
	{
		GetNewsArticleAsyncTask task = null;
		if (isRunning.compareAndSet(false, true))
		{
			task = new GetNewsArticleAsyncTask(context, id, author);
			task.execute(new Void[] {null});
		}
		
		return task;
	}
	
	public static class GetNewsArticleAsyncTask extends AsyncTask<Void, Void, NewsArticle>
	{
		Context context;
		String id = "";
		String author = "";
		boolean updateDatabase = false;
		int lifespan;
		
		public GetNewsArticleAsyncTask(Context context, String id, String author)
		{
			this.context = context;
			this.id = id;
			this.author = author;
		}
		
		@Override
		protected NewsArticle doInBackground(Void... arg0) 
		{
			NewsArticle ret = null;
			
			//it puts the id on the end of the url.
			String url = ConfigManager.getInstance().GetValue("news_story_feed_url", R.string.news_story_feed_url) + id;
		
			JSONObject response = null;
			try
			{
				response = NetworkTools.grabHttpJsonObject(url);
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestSchedule", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}
			
			if (response != null)
			{
				// Any reply counts as fresh even if parsing returns null; onPostExecute then does
				// nothing but clear the flag, because it checks the result first.
				ret = NewsArticle.parseNewsArticle(response, id, author);
				
				lifespan = response.optInt("refreshInterval");
				updateDatabase = true;
			}
			else
			{
				//pull from cache
				try {
					// Cache lookup keyed by id; lifespan stays 0 and no database write follows.
					NewsArticle cachedArticle = NewsArticle.getCachedNewsArticle(context, id);
					ret = cachedArticle;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(NewsArticle result)
		{
			// When no article was obtained no broadcast is sent, unlike the list requests; the
			// flag is still cleared below.
			if (result != null)
			{
				CachedRequestManager.addNewsArticle(result, lifespan);
			
				Intent i = new Intent(context.getString(R.string.ACTION_NEWS_ARTICLE_DETAIL_UPDATED));
				context.sendBroadcast(i);
				
				if (updateDatabase)
				{
					UpdateNewsArticleInDatabaseTask updateTask = new UpdateNewsArticleInDatabaseTask(context, result);
					updateTask.execute(new Void[] {});
				}
			}
			
			isRunning.set(false);
		}
	}
}
