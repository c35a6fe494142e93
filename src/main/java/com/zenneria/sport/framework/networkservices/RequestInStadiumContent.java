/*
 * Downloads the in-stadium content feed, parses it into an InStadiumContent and stores it in
 * CachedRequestManager with the feed's refreshInterval, then broadcasts that the content was
 * updated. A static flag makes a second start return null until onPostExecute clears it.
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
import com.zenneria.sport.framework.databases.InStadiumContent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/*************************************************
 * Class to get In Stadium Content
 *************************************************/

public class RequestInStadiumContent 
{
	/**
	 * Claimed atomically in start and released at the end of onPostExecute.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);
	
	public static GetInStadiumContentAsyncTask start(Context context)
	{
		GetInStadiumContentAsyncTask task = null;
		if (isRunning.compareAndSet(false, true))
		{
			task = new GetInStadiumContentAsyncTask(context);
			task.execute(new Void[] {null});
		}
		
		return task;
	}
	
	public static class GetInStadiumContentAsyncTask extends AsyncTask<Void, Void, InStadiumContent>
	{
		Context context;
		int lifespan;
		
		public GetInStadiumContentAsyncTask(Context context)
		{
			this.context = context;
		}
		
		@Override
		protected InStadiumContent doInBackground(Void... arg0) 
		{
			InStadiumContent ret = null;
			
			String url = ConfigManager.getInstance().GetValue("in_stadium_content_url", R.string.in_stadium_content_url);
			JSONObject response = null;
			try
			{
				response = NetworkTools.grabHttpJsonObject(url);
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestNews", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}
			
			// A failed download leaves ret null; unlike the other requests there is no cache
			// fallback and no database write.
			if (response != null)
			{
				ret = InStadiumContent.parse(response);

				lifespan = response.optInt("refreshInterval");
			}

			return ret;
		}
		
		@Override
		protected void onPostExecute(InStadiumContent result)
		{			
			// A null result keeps the previously cached content, but the broadcast below is sent
			// in both cases, so listeners hear that the request finished.
			if (result != null)
				CachedRequestManager.setInStadiumContent(result, lifespan);

			Intent i = new Intent(context.getString(R.string.ACTION_IN_STADIUM_CONTENT_UPDATED));
			context.sendBroadcast(i);
			
			isRunning.set(false);
		}
	}
}
