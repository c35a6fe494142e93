/*
 * Builds the gallery list and keeps it in memory and in the database. start claims a static flag
 * and runs GetGalleriesAsyncTask. That task first adds either one gallery described by config
 * values or the galleries listed in an XML resource, then downloads the gallery feed and appends
 * its entries newest first. When the download fails, the cached galleries from the database
 * replace the whole list. onPostExecute hands the list to CachedRequestManager, broadcasts an
 * update intent, queues UpdateGalleriesInDatabaseTask when fresh data arrived, and only then
 * clears the flag.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Gallery;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**********************************************
 * Class to get Galleries
 *********************************************/

public class RequestGalleries 
{
	/**
	 * Set in start and cleared at the end of onPostExecute, so at most one gallery fetch is in
	 * flight; the database write queued afterwards is not covered by it.
	 */
	private static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * Replaces the stored galleries wholesale by deleting all rows first, then inserting each
	 * given gallery; an exception partway stops the loop, is only printed, and leaves just the
	 * rows inserted before it.
	 */
	private static class UpdateGalleriesInDatabaseTask extends AsyncTask<Gallery, Void, Void>
	{
		Context context;
		
		public UpdateGalleriesInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(Gallery... params) 
		{
			try
			{
				Gallery.deleteAllGalleries(context);
				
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
	
	public static GetGalleriesAsyncTask start(Context context)
	{
		// Returns null without starting anything while a featured request or another gallery fetch
		// is running; compareAndSet checks and claims the flag in one atomic step, so two racing
		// callers cannot both start.
		if (RequestFeatured.isRunning() || !isRunning.compareAndSet(false, true))
			return null;
		
		GetGalleriesAsyncTask task = new GetGalleriesAsyncTask(context);
		task.execute(new Void[] {null});
		return task;
	}
	
	private static JSONArray getFanGalleriesFromXML(Context context)
	{
		JSONArray fanGalleries = new JSONArray();
		// Every element named gallery, in any letter case, becomes one JSON object; other tags are
		// skipped while the loop advances through the events.
		XmlResourceParser parser = context.getResources().getXml(R.xml.fan_galleries);
		try {
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlResourceParser.START_TAG)
				{
					String parserName = parser.getName();
					if (parserName != null && parserName.toLowerCase().equals("gallery"))
					{
						//handle gallery node
						String name = parser.getAttributeValue(null, "name");
						String url = parser.getAttributeValue(null, "url");
						String email = parser.getAttributeValue(null, "submit_email");
						
						JSONObject fan_gallery = new JSONObject();
						fan_gallery.put("name", name);
						fan_gallery.put("fanGalleryUrl", url);
						fan_gallery.put("fanGalleryEmail", email);
						// The submit email doubles as the id, so two entries with the same email
						// share an id.
						fan_gallery.put("id", email);
						
						fanGalleries.put(fan_gallery);
					}
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally; a parse, IO or JSON error is only printed, and the entries
			// gathered before it are still returned.
			parser.close();
		}
		
		return fanGalleries;
	}
	
	public static class GetGalleriesAsyncTask extends AsyncTask<Void, Void, ArrayList<Gallery>>
	{
		Context context;
		/**
		 * Taken from the feed's refreshInterval and passed to the cache; stays 0 when the download
		 * fails or the response has no list.
		 */
		int lifespan;
		/**
		 * Set only when the feed yielded a list, so cached data is never written back to the
		 * database.
		 */
		boolean updateDatabase = false;
		
		public GetGalleriesAsyncTask(Context c)
		{
			this.context = c;
		}
		@Override
		protected ArrayList<Gallery> doInBackground(Void... unused) 
		{
			ArrayList<Gallery> galleries = new ArrayList<Gallery>();
			
			String url = ConfigManager.getInstance().GetValue("twitpic_gallery_feed_url",R.string.twitpic_gallery_feed_url);
			// An empty config value switches from the single configured gallery to the XML list;
			// either way these entries come before the feed entries.
			if (url.length() > 0)
			{
				Gallery gallery = new Gallery();
				gallery.fanGalleryUrl = url;
				gallery.name = ConfigManager.getInstance().GetValue("twitpic_gallery_name",R.string.twitpic_gallery_name);
				gallery.fanGalleryEmail = ConfigManager.getInstance().GetValue("twitpic_gallery_moderator_email",R.string.twitpic_gallery_moderator_email);
				
				galleries.add(gallery);
			}
			else //get galleries from xml
			{
				JSONArray fanGalleries = getFanGalleriesFromXML(context);
					
				ArrayList<Gallery> fanGalleryList = Gallery.parseGalleries(fanGalleries, false);
				galleries.addAll(fanGalleryList);
			}
			
			
			// The feed is fetched whichever branch built the local entries above.
			url = ConfigManager.getInstance().GetValue("galleries_feed_url",R.string.galleries_feed_url);
			
			JSONObject response = null;
			try
			{
				response = NetworkTools.grabHttpJsonObject(url);
			}
			catch (Exception e)
			{
				response = null;
				DebugUtils.Log.e("RequestGalleries", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}
			
			if (response != null)
			{
				// A response without a list array leaves just the local entries and skips the
				// database write.
				JSONArray galleryList = response.optJSONArray("list");
				if (galleryList != null)
				{
					// A missing or empty feedType marks the older feed layout for the parser.
					boolean legacyFormat = (response.optString("feedType", "").length()==0);
					ArrayList<Gallery> galleryArticles = Gallery.parseGalleries(galleryList, legacyFormat);
					
					//sort them!
					Collections.sort(galleryArticles, new Comparator<Gallery>() 
                    {
						@Override
						public int compare(Gallery object1, Gallery object2) 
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
							
							// Entries whose date fails to parse sort first, then newest to oldest.
							// Example: if object1 is earlier than object2 this returns 1, so
							// object1 is placed after it; identical dates return 0.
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
					
					//add galleries
					galleries.addAll(galleryArticles);

					lifespan = response.optInt("refreshInterval");
					updateDatabase = true;
				}
			}
			else
			{
				//pull from cache
				try {
					// On a failed download the cached galleries replace the list, dropping the
					// local entries added above; if reading the cache throws, the local entries
					// remain.
					ArrayList<Gallery> cachedGalleries = Gallery.getCachedGalleries(context);
					galleries = cachedGalleries;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
						
			return galleries;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Gallery> result)
		{
			// Runs on the UI thread after doInBackground; the cache is updated and the broadcast
			// sent before the database write is queued.
			CachedRequestManager.setGalleries(result, lifespan);
			
			Intent i = new Intent(context.getString(R.string.ACTION_GALLERIES_UPDATED));
			context.sendBroadcast(i);
			
			if (updateDatabase)
			{
				UpdateGalleriesInDatabaseTask updateTask = new UpdateGalleriesInDatabaseTask(context);
				// The written list includes the configured or XML galleries as well as the sorted
				// feed entries.
				updateTask.execute(result.toArray(new Gallery[result.size()]));
			}
			isRunning.set(false);
		}
		
	}
}
