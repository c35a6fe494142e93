/*
 * Holds one video entry of the exclusive-videos list. Entries are parsed from a JSON array, cached
 * in the table DBAdapter builds from the public fields, and shown through the recent-updates and
 * video interfaces. parseExclusiveVideos fills each entry with the inherited init, reads the
 * nested streaming-URL object separately, and records whether the caller asked for the legacy
 * format. That flag later picks the date pattern in getDate and the URL choice in getIntent.
 * Several getters also branch on the sport name held statically in FrameworkApplication.
 */
package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExclusiveVideos extends CachedJsonObject implements RecentUpdatesInterface, VideosInterface {
	public String description = "";
	public String thumbnailUrl = "";
	public String name = "";
	public String date = "";
	public String duration = "";
	public String videoId = "";
	public String author = "";
	public String caption = "";
	public String externalUrl = "";
	public String bb_3g_video = "";
	public String bb_wifi_video = "";
	public String bb_edge_video = "";
	/**
	 * Stored as a text column. The three bb_ video fields are filled from the nested JSON object
	 * that has this same key.
	 */
	public String bb_streaming_urls = "";
	public String iPhoneBase = "";
	public String url = "";
	
	/**
	 * Being public, this is stored as an integer column, so the choice survives a round trip
	 * through the cache.
	 */
	public boolean isNeuLionFeed = false;
	
	/**
	 * Elements that are null or not objects are skipped, so the list can be shorter than the
	 * array, and an empty array gives an empty list. optString returns an empty string for a
	 * missing key, so an absent "3g", "edge" or "wifi" leaves an empty value rather than null.
	 */
	public static ArrayList<ExclusiveVideos> parseExclusiveVideos(JSONArray exclusiveVideosArray, boolean useLegacyFormat) {
		ArrayList<ExclusiveVideos> exclusiveVideos = new ArrayList<ExclusiveVideos>();
		
		for (int index = 0; index < exclusiveVideosArray.length(); index++) {
			ExclusiveVideos exclusiveVideoEntry = new ExclusiveVideos();
			
			JSONObject jsonExclusiveVideos = exclusiveVideosArray.optJSONObject(index);
			if (jsonExclusiveVideos != null) {
				exclusiveVideoEntry.init(jsonExclusiveVideos);
				
				JSONObject urls = jsonExclusiveVideos.optJSONObject("bb_streaming_urls");
				if (urls != null) {
					exclusiveVideoEntry.bb_3g_video = urls.optString("3g");
					exclusiveVideoEntry.bb_edge_video = urls.optString("edge");
					exclusiveVideoEntry.bb_wifi_video = urls.optString("wifi");
				}
				
				exclusiveVideoEntry.isNeuLionFeed = useLegacyFormat;
				
				exclusiveVideos.add(exclusiveVideoEntry);
			}
		}
		
		return exclusiveVideos;
	}
	
	public static void deleteAllExclusiveVideos(Context context) {
		deleteAll(context, ExclusiveVideos.class);
	}
	
	public static void deleteExclusiveVideos(Context context, String where, String[] args)
			throws Exception {
		delete(context, ExclusiveVideos.class, where, args);
	}
	
	/**
	 * The three overloads differ only in which arguments go to the inherited getCache: none, a
	 * column list, or a selection with its arguments.
	 */
	public static synchronized ArrayList<ExclusiveVideos> getCachedExclusiveVideos(Context context)
			throws Exception {
		return getCache(context, ExclusiveVideos.class, null, null, null, null);
	}
	
	public static synchronized ArrayList<ExclusiveVideos> getCachedExclusiveVideos(
			Context context, String[] columns) throws Exception {
		return getCache(context, ExclusiveVideos.class, columns);
	}
	
	public static synchronized ArrayList<ExclusiveVideos> getCachedExclusiveVideos(
			Context context, String selection, String[] selectionArgs)
			throws Exception {
		return getCache(context, ExclusiveVideos.class, null,
				selection, selectionArgs, null);
	}
	
	@Override
	public String getId() {
		return "";
	}
	
	@Override
	public String getTitle(Resources r) {
		return name;
	}
	
	@Override
	public String getBody(Resources r) {
		return r.getString(R.string.videos);
	}
	
	@Override
	public Date getDate(Resources r) {
		// Legacy entries use the legacy video pattern in the device's default zone; others use
		// date_time_format read as GMT. If parsing fails, EasternDaylightParser is tried with the
		// same formatter, and null is returned when that also fails.
		SimpleDateFormat dateFormatter;
		if (isNeuLionFeed) {
			String dateFormat = r.getString(R.string.neulion_video_date_time_format);
			dateFormatter = new SimpleDateFormat(dateFormat, Locale.US);
		} else {
			dateFormatter = new SimpleDateFormat(r.getString(R.string.date_time_format),
				Locale.US);
			dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		
		Date dateObj = null;
		try {
			dateObj = dateFormatter.parse(date);
		} catch (ParseException e) {
			dateObj = EasternDaylightParser.getDate(dateFormatter, date);
			
			if (dateObj == null) {
				Log.i("ExclusiveVideos", "Failed to parse date: " + date + "   with pattern: "
						+ dateFormatter.toPattern());
			}
		}
		
		return dateObj;
	}
	
	@Override
	public String getImageUrl() {
		return thumbnailUrl;
	}
	
	@Override
	public Boolean isBreaking() {
		return false;
	}
	
	@Override
	public Class<Fragment> getClassFragment() {
		return null;
	}
	
	@Override
	public Bundle getBundle() {
		return null;
	}
	
	@Override
	public Intent getIntent(Activity activity) {
		// In the legacy format, Wi-Fi with a Wi-Fi URL picks bb_wifi_video. Otherwise Wi-Fi or 3G
		// with a 3G URL picks bb_3g_video, and anything else falls to bb_edge_video even if it is
		// empty. For example, on 3G alone with bb_3g_video set, the 3G URL is used. Otherwise NBA
		// gets externalUrl with no type, and other sports send rtsp: links untyped and all other
		// links as video/3gpp. An empty externalUrl leaves the intent without data.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (isNeuLionFeed) {
			if (NetworkStatus.isWIFIAvailable(activity) && bb_wifi_video.length() > 0) {
				intent.setData(Uri.parse(bb_wifi_video));
			} else if ((NetworkStatus.isWIFIAvailable(activity) || NetworkStatus.is3GAvailable(activity))
					&& bb_3g_video.length() > 0) {
				intent.setData(Uri.parse(bb_3g_video));
			} else {
				intent.setData(Uri.parse(bb_edge_video));
			}
		}
		else {
			if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA")) {
				if (externalUrl != null && externalUrl.length() > 0) {
					intent.setData(Uri.parse(externalUrl));
				}
			} else {
				if (externalUrl != null && externalUrl.length() > 0) {
					if (externalUrl.startsWith("rtsp:")) {
						intent.setData(Uri.parse(externalUrl));
					} else {
						String contentType = "video/3gpp";
						Uri videoUrl = Uri.parse(externalUrl);
						intent.setDataAndType(videoUrl, contentType);
					}
				}
			}
		}
		
		// The Flurry event is sent on every call, formatted with this entry's name, whether or not
		// a URL was set.
		FlurryAgent.onEvent(String.format(FrameworkApplication.getInstance().getString(R.string.flurry_exclusive_video_played), this.name));
		
		return intent;
	}
	
	@Override
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getCaption() {
		// NHL shows the description field, and every other sport, including an unset one, shows
		// caption.
		if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
			return description;
		} else {
			return caption;
		}
	}
	
	@Override
	public String getWifiVideo() {
		return bb_wifi_video;
	}
	
	@Override
	public String get3GVideo() {
		return bb_3g_video;
	}
	
	@Override
	public String getEdgeVideo() {
		return bb_edge_video;
	}
	
	@Override
	public String getExternalUrl() {
		return externalUrl;
	}
	
	/**
	 * The base class receives "videoId" as this type's key field name.
	 */
	public ExclusiveVideos() {
		super("videoId");
	}
	
	@Override
	public boolean equals(Object o) {
		// Two entries are equal when their videoId strings match, whatever their other fields
		// hold.
		if (this == o) {
			return true;
		} else {
			ExclusiveVideos other = ((ExclusiveVideos) o);
			return videoId.equals(other.videoId);
		}
	}
	
	@Override
	public String getDisplayDate(Resources r) {
		// The display pattern uses the default locale. The default zone is set explicitly only
		// when a sport is set and it is not NHL. The result is upper-cased, and an unparsable date
		// gives an empty string.
		SimpleDateFormat displayDateFormatter = new SimpleDateFormat(r
				.getString(R.string.display_date_time_format));
		// The local time zone is set explicitly for every sport except NHL
		if (FrameworkApplication.mSport != null && !FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
			displayDateFormatter.setTimeZone(TimeZone.getDefault());
		}
		Date date = getDate(r);
		return date != null ? displayDateFormatter.format(date).toUpperCase()
				: "";
	}

	@Override
	public boolean isExclusive() {
		// Videos in Exclusive Videos category all inherently should have exclusive tag
		return true;
	}

    @Override
    public Drawable getImagePlaceholder() {
        return null;
    }
}
