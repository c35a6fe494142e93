/*
 * Represents a news list entry that can be stored through CachedJsonObject and shown as a recent
 * update. parseNews turns a JSON array into News objects and first remaps old NHL field names when
 * the legacy flag is set. The Context overload instead hands the array to parseList, optionally
 * clearing the cached News rows first. getDate parses the date string with a format chosen by
 * sport and legacy flag, and keeps the first successful result.
 */
package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.news.NewsDetail;
import com.zenneria.sport.framework.utils.EasternDaylightParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends CachedJsonObject implements RecentUpdatesInterface {
	public String id;
	public String featured;
	public String thumbnailUrl;
	public String date;
	public String caption;
	public String title;
	public String author;
	public boolean useLegacyFormat;
	/**
	 * Holds the first successfully parsed date; getDate returns it on every later call.
	 */
	private Date dateObj;

	//----------------------------------------------------------
	public News() {
		super("id");
		this.id = "";
		this.featured = "";
		this.thumbnailUrl = "";
		this.date = "";
		this.caption = "";
		this.title = "";
		this.author = "";
		this.useLegacyFormat = false;
	}

	//----------------------------------------------------------
	public static ArrayList<News> parseNews(JSONArray newsArray, boolean useLegacyFormat) {
		ArrayList<News> news = new ArrayList<News>();
		for (int i = 0; i < newsArray.length(); i++) {
			News n = new News();
			JSONObject o = newsArray.optJSONObject(i);
			if (o != null) {
				// For NHL legacy feeds, headline and summary are moved into title and caption
				// before init, and a missing source key is written as an empty string. The input
				// objects themselves are changed.
				if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("NHL") && useLegacyFormat) {
					try {
						o.put("title", o.optString("headline"));
						o.remove("headline");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						o.put("caption", o.optString("summary"));
						o.remove("summary");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}

				n.init(o);
				// The legacy flag is set on each item, and getDate reads it to choose the date
				// pattern.
				n.useLegacyFormat = useLegacyFormat;
				news.add(n);
			}
		}

		return news;
	}

	//----------------------------------------------------------
	synchronized public static ArrayList<News> parseNews(Context mtx, JSONArray newsArray, boolean pastNews) {
		ArrayList<News> news = null;

		try {
			// Current news replaces all cached News rows, while past news is added without
			// deleting anything.
			if (!pastNews) {
				News.deleteAllNewsData(mtx);
			}
			news = parseList(mtx, newsArray, News.class);
		} catch (Exception e) {
			// Any failure, including one during the delete, leaves the result null instead of a
			// list.
			e.printStackTrace();
		}

		return news;
	}

	//----------------------------------------------------------
	public static void deleteAllNewsData(Context mtx) throws Exception {
		deleteAll(mtx, News.class);
	}

	//----------------------------------------------------------
	synchronized public static ArrayList<News> getCachedNews(Context context) throws Exception {
		return getCache(context, News.class, null, null, null, null);
	}

	//----------------------------------------------------------
	synchronized public static ArrayList<News> getCachedNews(Context context, String[] columns) throws Exception {
		return getCache(context, News.class, columns);
	}

	//----------------------------------------------------------
	synchronized public static ArrayList<News> getCachedNews(Context context, String where, String[] args) throws Exception {
		return getCache(context, News.class, null, where, args, null);
	}

	//----------------------------------------------------------
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else {
			// Equality uses the id only.
			News n = (News) o;
			return this.id.equals(n.id);
		}
	}

	//----------------------------------------------------------
	@Override
	public String getTitle(Resources res) {
		return title;
	}

	//----------------------------------------------------------
	@Override
	public String getBody(Resources res) {
		return res.getString(R.string.breaking_news);
	}

	//----------------------------------------------------------
	@Override
	public Date getDate(Resources res) {
		Date dateObj = null;

		// Once a date has been parsed it is reused, so later changes to the date string are not
		// reflected.
		if (this.dateObj != null){
			dateObj = this.dateObj;
		}
		else {
			SimpleDateFormat format;
			// NHL legacy dates use the NHL pattern in the device's default time zone; all others
			// use date_time_format read as GMT.
			if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL") && this.useLegacyFormat) {
				format = new SimpleDateFormat(res.getString(R.string.nhl_date_time_format), Locale.US);
			} else {
				format = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
			}

			try {
				this.dateObj = format.parse(date);
				dateObj = this.dateObj;
			} catch (ParseException e) {
				// On failure the string is retried through EasternDaylightParser with the same
				// format. If that also gives null, the error is logged, nothing is cached, and the
				// next call tries again.
				this.dateObj = EasternDaylightParser.getDate(format, date);
				if (this.dateObj != null) {
					dateObj = this.dateObj;
				} else {
					e.printStackTrace();
					Log.i("News", "Failed to parse date: " + date + "   with pattern: " + format.toPattern());
				}
			}
		}
		return dateObj;
	}

	//----------------------------------------------------------
	@Override
	public String getImageUrl() {
		return this.thumbnailUrl;
	}

	//----------------------------------------------------------
	@Override
	public Boolean isBreaking() {
		return true;
	}

	//----------------------------------------------------------
	@Override
	public String getId() {
		return this.id;
	}

	//----------------------------------------------------------
	@SuppressWarnings("unchecked")
	@Override
	public Class<Fragment> getClassFragment() {
		Class<Fragment> aClass = null;
		try {
			aClass = (Class<Fragment>) Class.forName(NewsDetail.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return aClass;
	}

	//----------------------------------------------------------
	@Override
	public Bundle getBundle() {
		Bundle b = new Bundle();
		// The detail fragment receives the id and author under these keys.
		b.putString("id", id);
		b.putString("author", author);
		return b;
	}

	//----------------------------------------------------------
	@Override
	public Intent getIntent(Activity mActivity) {
		return null;
	}

	//----------------------------------------------------------
	@Override
	public Drawable getImagePlaceholder() {
		return null;
	}
}
