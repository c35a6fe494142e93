package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.utils.EasternDaylightParser;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Videos class represents a single videos information.
 * 
 */
public class Videos extends CachedJsonObject implements
		RecentUpdatesInterface, VideosInterface {

	public String description = "";
	public String bb_3g_video = "";
	public String thumbnailUrl = "";
	public String name = "";
	public String bb_wifi_video = "";
	public String bb_edge_video = "";
	public String date = "";
	public String duration = "";
	public String videoId = "";
	public String author = "";
	public String caption = "";
	public String externalUrl = "";
	public boolean inBowl = false;
	public String live = "";
	public boolean useNeuLionDateFormat = false;
	public String iPhoneBase;
	
	/**
	 * Both formats are static. Each is built on its first use in getDate and then reused by every
	 * Videos instance; for NHL, format is rebuilt when the NeuLion flag differs from the one it
	 * was built with.
	 */
	private static SimpleDateFormat format = null;
	private static SimpleDateFormat inBowlFormat = null;
	private static boolean formatUsesNeuLion = false;
	
	public Videos() {
		super( "videoId" );
	}

	/**
	 * 
	 * Method used to parse the videos. Will not save the videos to local database
	 * 
	 * @param result
	 *            JSONArray containing videos content data
	 * @return ArrayList<Videos>
	 */
	public static ArrayList<Videos> parseVideos(JSONArray result, boolean neuLionVideoDateFormat, boolean video_live) {
		ArrayList<Videos> videos = new ArrayList<Videos>();
		JSONObject jsonVideos;
		for (int i = 0; i < result.length(); i++) {
			Videos mVideos = new Videos();
			jsonVideos = result.optJSONObject(i);
			if (jsonVideos != null) {
				try {
					jsonVideos.put("live", video_live);	//add live value to each video
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mVideos.init(jsonVideos);
				// Set from the caller's flag after init, on every item.
				mVideos.useNeuLionDateFormat = neuLionVideoDateFormat;
				videos.add(mVideos);
			}
		}
		return videos;
	}

	/**
	 * 
	 * Method used to parse the videos. Will delete all records with the same live value in database, and will then save the parsed videos
	 * 
	 * @param context			Context
	 * @param result			JSONArray containing videos content data
	 * @param importantVideo	set to true if video is marked as important
	 * @return ArrayList<Videos>
	 */
	public static synchronized ArrayList<Videos> parseVideos(Context context, JSONArray result, boolean importantVideo, boolean live) {
		// Stays null on failure. By then the rows with this live value may already be deleted.
		ArrayList<Videos> videos = null;
		
		try {
			//Delete all with the same live value before parsing
			deleteVideos(context, "live=?", new String[] { String.valueOf(live) });
			
			// Every object gets the same live value that the delete matched ("true" or "false").
			// getJSONObject throws on a non-object entry, which aborts the whole parse after the
			// delete.
			for(int i = 0; i < result.length(); i++) {
				JSONObject vObj = result.getJSONObject(i);
				vObj.put("live", live);
			}
			videos = parseList(context, result, Videos.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return videos;
	}
	
	
	/**
	 * 
	 * Method used to parse the videos. Will delete all records with the same live value in database, and will then save the parsed videos
	 * 
	 * @param context			Context
	 * @param result			JSONObject containing videos content data for a specific video
	 * @param importantVideo	set to true if video is marked as important
	 * @return Videos
	 */
	public static synchronized Videos parseVideos(Context context, JSONObject result, boolean importantVideo, boolean live) {
		Videos videos = null;
		
		try {
			//Delete all with the same live value before parsing
			deleteVideos(context, "live=?", new String[] { String.valueOf(live) });
			
			result.put("live", live);
			// The delete above clears every row with this live value, not just this video, so only
			// this one video remains for that value.
			videos = (Videos) parseObject(context, result, Videos.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return videos;
	}
	
	/**
	 * 
	 * Method used to delete all videos
	 * 
	 * @param context		Context
	 */
	public static void deleteAllVideos(Context context) {
		deleteAll(context, Videos.class);
	}
	
	/**
	 * 
	 * Method used to delete rows of videos table using a specific where clause
	 * 
	 * @param context		Context
	 * @param where 		selection String
	 * @param whereArgs		selection String array
	 */
	public static void deleteVideos(Context context, String where, String[] whereArgs) throws Exception {
		delete(context, Videos.class, where, whereArgs);
	}
	
	/**
	 * 
	 * Method used to retrieve all videos information from local database
	 * 
	 * @param context		Context
	 * @return ArrayList<Videos>
	 */
	public static synchronized ArrayList<Videos> getCachedVideos(Context context) throws Exception {
		return getCache(context, Videos.class, null, null, null, null);
	}

	/**
	 * 
	 * Method used to retrieve single column from videos information.
	 * 
	 * @param context		Context
	 * @param columns		selection String array specifying actual columns to retrieve
	 * @return				ArrayList<Videos>
	 */
	public static synchronized ArrayList<Videos> getCachedVideos(Context context,
	        String[] columns) throws Exception {
		return getCache(context, Videos.class, columns);
	}
	
	/**
	 * 
	 * Method used to retrieve on/many videos information from local database
	 * 
	 * @param context		Context
	 * @param where 		selection String
	 * @param whereArgs		selection String array
	 * @return				ArrayList<Videos>
	 */
	public static synchronized ArrayList<Videos> getCachedVideos(Context context, String where, String[] whereArgs) throws Exception {
		return getCache(context, Videos.class, null, where, whereArgs, null);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else {
			Videos otherVideos = (Videos) other;
			// Two videos are equal when their videoIds match.
			return videoId.equals(otherVideos.videoId);
		}
	}
	
	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getId()
	 */
	@Override
	public String getId() {
		return "";
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getTitle(android.content.res.Resources)
	 */
	@Override
	public String getTitle(Resources res) {
		
		// Return the actual Video TITLE
		return getName();
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getBody(android.content.res.Resources)
	 */
	@Override
	public String getBody(Resources res) {
		
		// Return the static string resource for videos
		return res.getString(R.string.videos);
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getDate(android.content.res.Resources)
	 */
	@Override
	public Date getDate(Resources res) {
		
		// For NHL, in-bowl videos use inBowlFormat in GMT. Other NHL videos use either the NeuLion
		// pattern in the default time zone, or date_time_format in GMT.
		if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
		{
			if(inBowl && inBowlFormat == null) {
				inBowlFormat = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
				inBowlFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			else if (format == null || formatUsesNeuLion != useNeuLionDateFormat){
				formatUsesNeuLion = useNeuLionDateFormat;
				if (useNeuLionDateFormat) {
					format = new SimpleDateFormat(res.getString(R.string.neulion_video_date_time_format), Locale.US);
				} else {
					format = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
			}
		}
		else {
			if (format == null) {
				format = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			
			// Outside NHL, inBowlFormat is the same object as format.
			if(inBowl){
				inBowlFormat = format;
			}
		}
		
		Date dateObj = null;
		
		try{
			if(inBowl){
				dateObj = inBowlFormat.parse(date);
		    } else {
		    	dateObj = format.parse(date);
		    }
		    
		} 
		catch (ParseException e) {
			if(inBowl) {
				dateObj = EasternDaylightParser.getDate(inBowlFormat, date);
				
			} 
			else {
				dateObj = EasternDaylightParser.getDate(format, date);
			}
    	    if (dateObj == null) {
    	        Log.i("Videos", "Failed to parse date: " + date + "   with pattern: " + (inBowl ? inBowlFormat : format).toPattern());
    	        return null;
    	    }
		}
		
		return dateObj;
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getImageUrl()
	 */
	@Override
	public String getImageUrl() {
		return thumbnailUrl;
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getImagePlaceholder()
	 */
	@Override
	public Drawable getImagePlaceholder() {
		return null;
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#isBreaking()
	 */
	@Override
	public Boolean isBreaking() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RecentUpdatesInterface#getClassFragment()
	 */
	@Override
	public Class<Fragment> getClassFragment() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RecentUpdatesInterface#getBundle()
	 */
	@Override
	public Bundle getBundle() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RecentUpdatesInterface#getIntent(android.app.Activity)
	 */
	@Override
	public Intent getIntent(Activity caller) {
		
		Intent videoIntent = new Intent(Intent.ACTION_VIEW);
		boolean isIceCreamSandwichOrHigher = false;
		// ICE_CREAM_SANDWICH is API level 14.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			isIceCreamSandwichOrHigher = true;
        }
		// An iPhoneBase ending in "m3u8" takes priority on API 14 and above, and is given the MIME
		// type video/mp4.
		if(isIceCreamSandwichOrHigher && iPhoneBase != null && iPhoneBase.length() > 0
				&& iPhoneBase.endsWith("m3u8")) {
			videoIntent.setDataAndType(Uri.parse(iPhoneBase), "video/mp4");
		}
		else {
			if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL") && !inBowl) {
				// For NHL videos that are not in-bowl, the Wi-Fi stream is used when Wi-Fi is up
				// and the URL is non-empty. Otherwise the 3G stream is used when Wi-Fi or 3G is up
				// and that URL is non-empty. Otherwise the edge stream is used, even if empty.
				if (NetworkStatus.isWIFIAvailable(caller) && bb_wifi_video.length() > 0) {
					videoIntent.setData(Uri.parse(bb_wifi_video));
				} else if ((NetworkStatus.isWIFIAvailable(caller) || NetworkStatus.is3GAvailable(caller)) && bb_3g_video.length() > 0){
					videoIntent.setData(Uri.parse(bb_3g_video));
				} else {
					videoIntent.setData(Uri.parse(bb_edge_video));
				}
			} else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL") && inBowl) {
				videoIntent.setData(Uri.parse(externalUrl));
			} else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA")) {
				// For NBA, an empty externalUrl leaves the intent with no data.
				if (externalUrl != null && externalUrl.length() > 0) {
					videoIntent.setData(Uri.parse(externalUrl));
				}
			}
			else if (externalUrl != null && externalUrl.length() > 0) {
				// rtsp: URLs get no MIME type; any other URL is typed video/3gpp.
				if(externalUrl.startsWith("rtsp:")) {
					videoIntent.setData(Uri.parse(externalUrl));
				}
				else {
					videoIntent.setDataAndType(Uri.parse(externalUrl), "video/3gpp");
				}
			}
		}
		
		// The Flurry event is sent on every getIntent call, whether or not the intent is started.
		// isExclusive is always false in this class, so the standard event is the one sent.
		HashMap<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", this.name);
		if(isExclusive()) {
			FlurryAgent.onEvent(String.format(FrameworkApplication.getInstance().getString(R.string.flurry_exclusive_video_played)), articleParams);
		}
		else {
			FlurryAgent.onEvent(String.format(FrameworkApplication.getInstance().getString(R.string.flurry_standard_video_played)), articleParams);
		}
		
		return videoIntent;
	}

	/* (non-Javadoc)
	 * @see VideosInterface#getThumbnailUrl()
	 */
	@Override
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/* (non-Javadoc)
	 * @see VideosInterface#getName()
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see VideosInterface#getCaption()
	 */
	@Override
	public String getCaption() {
		// NHL shows description; all other sports show caption.
		return (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) ? description : caption;
	}

	/* (non-Javadoc)
	 * @see VideosInterface#getWifiVideo()
	 */
	@Override
	public String getWifiVideo() {
		return bb_wifi_video;
	}

	/* (non-Javadoc)
	 * @see VideosInterface#get3GVideo()
	 */
	@Override
	public String get3GVideo() {
		return bb_3g_video;
	}

	/* (non-Javadoc)
	 * @see VideosInterface#getEdgeVideo()
	 */
	@Override
	public String getEdgeVideo() {
		return bb_edge_video;
	}

	/* (non-Javadoc)
	 * @see VideosInterface#getExternalUrl()
	 */
	@Override
	public String getExternalUrl() {
		return externalUrl;
	}

	/* (non-Javadoc)
	 * @see VideosInterface#getDisplayDate(android.content.res.Resources)
	 */
	@Override
	public String getDisplayDate(Resources res) {
		// Uses the default locale. Output is upper-cased, so "pm" is shown as "PM".
		SimpleDateFormat displayDateTimeFormat = new SimpleDateFormat(res.getString(R.string.display_date_time_format));
		
		if (FrameworkApplication.mSport != null && !FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
			displayDateTimeFormat.setTimeZone(TimeZone.getDefault());
		}
		
		Date dateObj = getDate(res);
		if (dateObj == null) {
			return "";
		}
		return displayDateTimeFormat.format(dateObj).toUpperCase();
	}

	/* (non-Javadoc)
	 * @see VideosInterface#isExclusive()
	 */
	@Override
	public boolean isExclusive() {
		return false;
	}

}
