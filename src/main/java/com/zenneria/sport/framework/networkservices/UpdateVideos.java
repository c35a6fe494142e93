/*
 * Fetches the live video feed URL from ConfigManager and downloads it as a JSON object. It then
 * passes the video list inside it to Videos.parseVideos. Which JSON key holds the list depends on
 * whether the feed is live and on the sport set in FrameworkApplication.
 */
package com.zenneria.sport.framework.networkservices;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.Videos;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVideos
{
	/**
	 * Any exception, including a missing key, is printed and swallowed, so callers never see parse
	 * failures.
	 */
	public static void insertVideoResult(Service service, JSONObject result, boolean added_to_cache, boolean liveVideo)
	{
		try
		{
			if (liveVideo)
			{
				// For the live feed, a "videoList" value that is neither an object nor an array is
				// skipped without any error.
				Object objectVideoList = result.get("videoList");
				// The live video list may be either an object or an array.
				if(objectVideoList instanceof JSONObject)
					Videos.parseVideos(service, (JSONObject) objectVideoList, added_to_cache, liveVideo);
				else if(objectVideoList instanceof JSONArray)
					Videos.parseVideos(service, (JSONArray) objectVideoList, added_to_cache, liveVideo);
			}
			else
			{

				// Non-live feeds read "list" when a sport is set and it is not NHL; a null sport
				// or NHL reads "videoList".
				if(FrameworkApplication.mSport != null && !FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
				{
					JSONArray list = result.getJSONArray("list");
					Videos.parseVideos(service, list, added_to_cache, liveVideo);
				}
				else
				{
					JSONArray videoList = result.getJSONArray("videoList");
					Videos.parseVideos(service, videoList, added_to_cache, liveVideo);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void UpdateLiveVideo(Service service) throws JSONException, IOException
	{
		// The config is initialised before the feed URL is read from it.
		ConfigManager.getInstance().singleInit(service);
		String url = ConfigManager.getInstance().GetValue("live_video_feed_url", R.string.live_video_feed_url);
		DebugUtils.Log.i("Updating Videos from Url",url );
		// A live fetch always passes added_to_cache false and liveVideo true.
		UpdateVideosHelper(service, url, false, true);
	}
		
	/**
	 * Being static synchronized, it locks on the class, so fetches started from concurrent Service
	 * threads run one after another.
	 */
	private static synchronized void UpdateVideosHelper(Service service, String url, boolean added_to_cache, boolean liveVideo) throws JSONException, IOException
	{
		DebugUtils.Log.i("Zenneria", "Updating videos");
		JSONObject result = NetworkTools.grabHttpJsonObject(url);
		// A null response inserts nothing and throws nothing, so the caller still reports the
		// update as done.
		if (result != null)
			insertVideoResult(service, result, added_to_cache, liveVideo);
	}
}
