/*
 * Represents a full news article that can be stored through CachedJsonObject and listed as a
 * recent update. One parseNewsArticle overload builds the article in memory with a given id and
 * author. The other removes any cached row with the same id and then goes through parseObject.
 * Lookups and deletes use id=? selections. getDate picks a date pattern on each call from the
 * sport, feedType and inBowl values and never caches the result.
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

import org.json.JSONObject;

public class NewsArticle extends CachedJsonObject implements RecentUpdatesInterface {
	public String date;
	public String story;
	public String title;
	public String imageUrl;
	public String featured;
	public String url;
	public String caption;
	public String refreshInterval;
	public String timestamp;
	public String feedType;
	/**
	 * Set by InStadiumContent.parse for in-stadium articles; it changes the date pattern and is
	 * passed to the detail fragment.
	 */
	public boolean inBowl;
	public String id;
	public String author;

	//----------------------------------------------------------
	public NewsArticle() {
		super("id");
		date = "";
		story = "";
		title = "";
		imageUrl = "";
		featured = "";
		url = "";
		caption = "";
		refreshInterval = "";
		timestamp = "";
		feedType = "";
		inBowl = false;
		id = "";
		author = "";
	}

	//----------------------------------------------------------
	public static NewsArticle parseNewsArticle(JSONObject newsArticle, String id, String author) {
		NewsArticle article = new NewsArticle();
		// The id and author are set before init; with a null JSON object the article carries only
		// these two values plus empty defaults.
		article.id = id;
		article.author = author;
		if (newsArticle != null) {
			article.init(newsArticle);
		}
		return article;
	}

	//----------------------------------------------------------
	public static NewsArticle parseNewsArticle(Context mtx, JSONObject newsArticle, String id) {
		NewsArticle article = null;

		try {
			// Deleting first keeps one cached row per id; the id is then written into the JSON so
			// the stored object carries it.
			deleteNewsArticle(mtx, "id=?", new String[] { id });
			newsArticle.put("id", id);
			article = (NewsArticle) parseObject(mtx, newsArticle, NewsArticle.class);
		} catch (Exception e) {
			// Any exception leaves the result null, even if the delete has already run.
			e.printStackTrace();
		}

		return article;
	}

	//----------------------------------------------------------
	public static void deleteNewsArticle(Context mtx, String newsId) throws Exception {
		delete(mtx, NewsArticle.class, "id=?", new String[] {newsId});
	}

	//----------------------------------------------------------
	public static NewsArticle getCachedNewsArticle(Context context, final String id) throws Exception {
		NewsArticle article = null;
		// The selection already filters by id, but the loop still checks for an exact match and
		// returns the first one, or null when none is found.
		ArrayList<NewsArticle> newsArticles = getCachedNewsArticle(context, "id=?", new String[] {id});

		for(NewsArticle loopArticle : newsArticles){
			if(loopArticle.id.equals(id)){
				article = loopArticle;
				break;
			}
		}

		return article;
	}

	//----------------------------------------------------------
	public static void deleteNewsArticle(Context mtx, String selection, String[] selectionArgs) throws Exception {
		delete(mtx, NewsArticle.class, selection, selectionArgs);
	}

	//----------------------------------------------------------
	public static ArrayList<NewsArticle> getCachedNewsArticle(Context context) throws Exception {
		return getCache(context, NewsArticle.class, null, null, null, null);
	}

	//----------------------------------------------------------
	public static ArrayList<NewsArticle> getCachedNewsArticle(Context context, String[] columns) throws Exception {
		return getCache(context, NewsArticle.class, columns);
	}

	//----------------------------------------------------------
	public static ArrayList<NewsArticle> getCachedNewsArticle(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, NewsArticle.class, null, selection, selectionArgs, null);
	}

	//----------------------------------------------------------
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else {
			// Equality uses the id only.
			NewsArticle article = (NewsArticle) o;
			return this.id.equals(article.id);
		}
	}
	
	//----------------------------------------------------------
	@Override
	public String getId() {
		return id;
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

		final SimpleDateFormat format;
		// The NHL pattern in the default time zone applies only to NHL articles with no feedType
		// that are not in-stadium. Everything else, including every in-bowl article, uses
		// date_time_format in GMT.
		if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL") && feedType.length() == 0 && !this.inBowl) {
			format = new SimpleDateFormat(res.getString(R.string.nhl_date_time_format), Locale.US);
		} else {
			format = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		
		try {
			dateObj = format.parse(date);
		} catch (ParseException e) {
			// Falls back to EasternDaylightParser with the same format, and returns null when both
			// fail; since nothing is cached, each call parses again.
			dateObj = EasternDaylightParser.getDate(format, date);
			if (dateObj == null) {
				e.printStackTrace();
				Log.i("News", "Failed to parse date: " + date + "   with pattern: " + format.toPattern());
				dateObj = null;
			}
		}
		return dateObj;
	}

	//----------------------------------------------------------
	@Override
	public Boolean isBreaking() {
		return true;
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
		b.putString("id", id);
		b.putString("author", author);
		// inBowl is passed alongside the id and author, so the detail fragment receives all three.
		b.putBoolean("inBowl", inBowl);
		return b;
	}

	//----------------------------------------------------------
	@Override
	public Intent getIntent(Activity mActivity) {
		return null;
	}

	//----------------------------------------------------------
	@Override
	public String getImageUrl() {
		return imageUrl;
	}
	
	//----------------------------------------------------------
	@Override
	public Drawable getImagePlaceholder() {
		return null;
	}
	
}
