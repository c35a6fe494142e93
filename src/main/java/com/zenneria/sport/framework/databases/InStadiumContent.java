/*
 * Builds an in-stadium feed model from a JSON object. parse fills a video list and id-keyed maps
 * of news articles and galleries, marking each item inBowl, then reads the meta block into
 * location, password and time gates plus a banner URL. getSortedItems later merges the three
 * collections into one newest-first list and keeps it, so parse must run before the first call for
 * that list to hold anything. getGateParameters exposes the gate object that parse configured.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.videos.ExclusiveGateParameters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class InStadiumContent {
	public ArrayList<Videos> videosArray = new ArrayList<Videos>();
	/**
	 * Keyed by article id, so two articles with the same id leave only the later one.
	 */
	public HashMap<String, NewsArticle> newsArticleHashMap = new HashMap<String, NewsArticle>();
	public HashMap<String, InStadiumGallery> galleryHashMap = new HashMap<String, InStadiumGallery>();
	private ExclusiveGateParameters gates;
	public String banner_url = "";
	public double longitude = 0.0;
	public double latitude = 0.0;
	public double radius = 0.0;
	public String password = "";
	public String timeGate = "";
	public String refreshInterval = "";
	public String timestamp = "";
	public String feedType = "";
	/**
	 * Null until getSortedItems first runs; after that the built list is returned as is.
	 */
	public ArrayList<RecentUpdatesInterface> allItems;

	//----------------------------------------------------------
	public InStadiumContent() {
		gates = new ExclusiveGateParameters();
	}

	//----------------------------------------------------------
	public ArrayList<RecentUpdatesInterface> getSortedItems() {
		// The merged list is built only once; items added to the source collections afterwards do
		// not appear, because allItems is no longer null.
		if (allItems == null) {
			allItems = new ArrayList<RecentUpdatesInterface>();
			allItems.addAll(videosArray);
			allItems.addAll(newsArticleHashMap.values());
			allItems.addAll(galleryHashMap.values());

			final Resources res = FrameworkApplication.getInstance().getResources();
			Collections.sort(allItems, new Comparator<RecentUpdatesInterface>() {
				@Override
				public int compare(final RecentUpdatesInterface object1, final RecentUpdatesInterface object2) {
					int result = 0;
					Date d1 = object1.getDate(res);
					Date d2 = object2.getDate(res);

					// Orders items newest first with undated items at the front. A null d1 against
					// a dated d2 gives -1 and a null d2 gives 1. Two dated items compare in
					// reverse, so d1 earlier than d2 gives 1 and d1 sorts after d2. Two nulls or
					// equal dates give 0.
					if (d1 != null || d2 != null) {
						if (d1 == null) {
							result = -1;
						} else if (d2 == null || d1.before(d2)) {
							result = 1;
						} else if (!(d1.equals(d2))) {
							result = -1;
						}
					}

					return result;
				}
			});
		}
		return allItems;
	}
	
	//----------------------------------------------------------
	public static InStadiumContent parse(JSONObject jObject) {
		InStadiumContent content = new InStadiumContent();
		JSONObject jVideos = jObject.optJSONObject("videos");
		if (jVideos != null) {
			JSONArray jVideosList = jVideos.optJSONArray("list");
			if (jVideosList != null) {
				for (int i = 0; i < jVideosList.length(); i++) {
					Videos video = new Videos();
					JSONObject jVideo = jVideosList.optJSONObject(i);
					if (jVideo != null) {
						video.init(jVideo);
						video.inBowl = true;
					}
					content.videosArray.add(video);
				}
			}
		}

		// Parse in stadium/recent news articles
		JSONObject jNews = jObject.optJSONObject("articles");
		if (jNews != null) {
			JSONArray jNewsArticles = jNews.optJSONArray("list");
			if (jNewsArticles != null) {
				for (int i = 0; i < jNewsArticles.length(); i++) {
					NewsArticle article = new NewsArticle();
					JSONObject jNewsArticle = jNewsArticles.optJSONObject(i);
					if (jNewsArticle != null) {
						article.init(jNewsArticle);
						article.inBowl = true;
						content.newsArticleHashMap.put(article.id, article);
					}
				}
			}
		}

		// Parse in stadium/recent photo and photo galleries
		JSONObject jGalleries = jObject.optJSONObject("galleries");
		if (jGalleries != null) {
			JSONArray jGalleriesList = jGalleries.optJSONArray("list");
			if (jGalleriesList != null) {
				for (int i = 0; i < jGalleriesList.length(); i++) {
					JSONObject jGallery = jGalleriesList.optJSONObject(i);
					if (jGallery != null) {
						InStadiumGallery gallery = InStadiumGallery.parse(jGallery);
						content.galleryHashMap.put(gallery.id, gallery);
					}
				}
			}
		}
		
		JSONObject jMeta = jObject.optJSONObject("meta");
		if (jMeta != null) {
			JSONObject jLocationGate = jMeta.optJSONObject("location_gate");
			if (jLocationGate != null) {
				// optDouble yields NaN for a missing key, and these values are passed to the
				// location gate exactly as read.
				content.longitude = jLocationGate.optDouble("longitude");
				content.latitude = jLocationGate.optDouble("latitude");
				content.radius = jLocationGate.optDouble("radius");
				content.gates.setLocationGate(content.latitude, content.longitude, content.radius);
			}
			content.password = jMeta.optString("password_gate");
			// optString returns an empty string for a missing key, so the password gate is set
			// only when a non-empty value is present.
			if (content.password.length() > 0) {
				content.gates.setPasswordGate(content.password);
			}
			content.timeGate = jMeta.optString("time_gate");
			if (content.timeGate.length() > 0) {
				Date start = null;
				Date end = null;
				// Expects exactly two timestamps separated by a comma and a space; any other count
				// leaves both bounds null.
				String[] dateRange = content.timeGate.split(", ");
		
				if (dateRange != null && dateRange.length == 2) {
					// Both bounds are read in GMT with the app's date_time_format pattern. A parse
					// failure is only printed, leaving that bound and any later one null.
					final SimpleDateFormat format = new SimpleDateFormat(FrameworkApplication.getInstance().getString(R.string.date_time_format));
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					try {
						start = format.parse(dateRange[0]);
						end = format.parse(dateRange[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The time gate is set whenever time_gate is non-empty, even when both bounds are
				// null.
				content.gates.setTimeGate(start, end);
			}
			JSONObject jBanner = jMeta.optJSONObject("featured_banner_url");
			if (jBanner != null) {
				// Only the android entry of the banner object is used.
				content.banner_url = jBanner.optString("android");
			}
		}
		// These top-level strings default to empty when absent.
		content.refreshInterval = jObject.optString("refreshInterval");
		content.timestamp = jObject.optString("timestamp");
		content.feedType = jObject.optString("feedType");

		return content;
	}
	
	// ----------------------------------------------------------
	public ExclusiveGateParameters getGateParameters() {
		return gates;
	}
}
