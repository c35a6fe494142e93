/*
 * Builds the rows of a recent-updates list from cached news, video and gallery feeds. update()
 * takes at most three items from each feed, and starts a network request for any feed whose cache
 * is null. It then merges and sorts the items newest first and places one trivia item at the top
 * when a trivia feed is configured. getView() then binds each row's title, body and age text. The
 * per-type featured lists persist between update() calls, so a feed with no cache keeps showing
 * its previously featured items.
 */
package com.zenneria.sport.framework.feature;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Gallery;
import com.zenneria.sport.framework.databases.News;
import com.zenneria.sport.framework.databases.RecentUpdatesInterface;
import com.zenneria.sport.framework.databases.Trivia;
import com.zenneria.sport.framework.databases.Videos;
import com.zenneria.sport.framework.networkservices.RequestGalleries;
import com.zenneria.sport.framework.networkservices.RequestNews;
import com.zenneria.sport.framework.networkservices.RequestTrivia;
import com.zenneria.sport.framework.networkservices.RequestVideos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FeatureFloodAdapter extends BaseAdapter {

	/**
	 * Caps each feed's share, so the list holds at most nine feed rows plus one trivia row.
	 */
	public static final int NUMBER_OF_ITEMS = 3;
	
	public static final String RETURN_TO_FEATURED = "return_to_featured";

	/**
	 * Backs getCount, getItem and getView; rebuilt on every update() call.
	 */
	private ArrayList<RecentUpdatesInterface> recentUpdates = new ArrayList<RecentUpdatesInterface>();
	/**
	 * These are cleared only when their cache is non-null, so a null cache leaves the previous
	 * selection to be merged again.
	 */
	private ArrayList<News> featuredNewsItems = new ArrayList<News>();
	private ArrayList<Videos> featuredVideoItems = new ArrayList<Videos>();
	private ArrayList<Gallery> featuredGalleryItems = new ArrayList<Gallery>();
	private ArrayList<Trivia> featuredTriviaItems = new ArrayList<Trivia>();

	public int getCount() {
		return recentUpdates.size();
	}

	public Object getItem(int pos) {
		return recentUpdates.get(pos);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Every call with a null cache starts that feed's request again, even if one is already
	 * pending; an empty cached list clears the featured items for that type.
	 */
	public void update(final Context context) {
		final Resources res = context.getResources();
		ArrayList<News> newsItems = CachedRequestManager.getNews();
		ArrayList<Videos> videoItems = CachedRequestManager.getVideos();
		ArrayList<Gallery> galleryItems = CachedRequestManager.getGalleries(true);
		ArrayList<Trivia> triviaItems = CachedRequestManager.getTrivia();

		// For NHL the first three news items whose featured flag is "true" are taken in cache
		// order. For example, with ten items where only the 2nd and 7th are flagged, those two are
		// used. If none are flagged, the first three items are used instead.
		if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
			if (newsItems != null) {
				featuredNewsItems.clear();
				for (int i = 0; featuredNewsItems.size() < NUMBER_OF_ITEMS && i < newsItems.size(); ++i) {
					News item = newsItems.get(i);
					if (item.featured.equalsIgnoreCase("true")) {
						featuredNewsItems.add(newsItems.get(i));
					}
				}
				// Use fallback if no featured items found.
				if (featuredNewsItems.size() == 0) {
					for (int i = 0; i < NUMBER_OF_ITEMS && i < newsItems.size(); ++i) {
						featuredNewsItems.add(newsItems.get(i));
					}
				}
			} else {
				RequestNews.start(context);
			}
		} else {
			if (newsItems != null) {
				featuredNewsItems.clear();
				for (int i = 0; i < NUMBER_OF_ITEMS && i < newsItems.size(); ++i) {
					featuredNewsItems.add(newsItems.get(i));
				}
			} else {
				RequestNews.start(context);
			}
		}

		if (videoItems != null) {
			featuredVideoItems.clear();
			for (int i = 0; i < NUMBER_OF_ITEMS && i < videoItems.size(); ++i) {
				featuredVideoItems.add(videoItems.get(i));
			}
		} else {
			RequestVideos.start(context);
		}

		if (galleryItems != null) {
			featuredGalleryItems.clear();
			for (int i = 0; i < NUMBER_OF_ITEMS && i < galleryItems.size(); ++i) {
				featuredGalleryItems.add(galleryItems.get(i));
			}
		} else if (context.getString(R.string.galleries_feed_url).length() > 0) {
			RequestGalleries.start(context);
		}
		
		// Collections.sort is stable, so items with equal dates stay in this news, galleries,
		// videos order.
		recentUpdates.clear();
		recentUpdates.addAll(featuredNewsItems);
		recentUpdates.addAll(featuredGalleryItems);
		recentUpdates.addAll(featuredVideoItems);

		// Undated items sort first, then dated ones newest first; times 5, null, 9 end up as null,
		// 9, 5.
		Collections.sort(recentUpdates, new Comparator<RecentUpdatesInterface>() {
        	public int compare(RecentUpdatesInterface object1, RecentUpdatesInterface object2) {
                Date date1 = object1.getDate(res);
                Date date2 = object2.getDate(res);
                
                if ((date1 == null) && (date2 == null)) {
                	return 0;
                } else if (date1 == null) {
                	return -1;
                } else if (date2 == null) {
                	return 1;
                }
                
                // Get descending order.
                if (date1.before(date2)) {
                	return 1;
                } else if (date1.equals(date2)) {
                	return 0;
                }
                
                return -1;
                
            }
        });
		
		// Put Trivia first regardless of sort
		if (isTriviaGameSupported(context)) {
			if (triviaItems != null && triviaItems.size() > 0) {
				featuredTriviaItems.clear();
				featuredTriviaItems.add(triviaItems.get(0));
			} else {
				RequestTrivia.start(context);
			}

			// Insert into beginning
			recentUpdates.addAll(0, featuredTriviaItems);
		}
		
		// Makes the attached list re-query getCount and getView with the rebuilt list.
		notifyDataSetChanged();
	}

	/**
	 * Integer division truncates, so 119 minutes gives "1 hour" and 6.9 days gives 6 days. A
	 * future date yields a negative difference and so "just now". From seven days on, the date
	 * itself is formatted and upper-cased.
	 */
	public String getTimeAgoString(Context context, Date actDate) {
	    
	    if (actDate == null) {
	        return "";
	    }
	    
	    Date currentDate = new Date();
	    long msecDiff = currentDate.getTime() - actDate.getTime();

	    if (msecDiff < 60000) {
	        return context.getResources().getString(R.string.just_now);
	    } else if (msecDiff/1000/60 < 60) {
	        // The int argument picks the plural form and the long argument fills the number in the
	        // text.
	        return (context.getResources().getQuantityString(R.plurals.minutes_ago, (int)(msecDiff/1000/60L), (msecDiff/1000/60)));
	    } else if (msecDiff/1000/60/60 < 24) {
	        return (context.getResources().getQuantityString(R.plurals.hours_ago, (int)(msecDiff/1000/60/60L),  (msecDiff/1000/60/60)));
	    } else if (msecDiff/1000/60/60/24 < 7) {
	        return (context.getResources().getQuantityString(R.plurals.days_ago, (int)(msecDiff/1000/60/60/24L),  (msecDiff/1000/60/60/24)));

	    }
	    
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.recent_updates_display_date_format));
        return dateFormat.format(actDate).toUpperCase();
	}
	
	/**
	 * Both branches of the breaking check set visibility, background and tag, so a recycled row
	 * never keeps the previous item's state.
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {
		Context context = parent.getContext();

		RecentUpdatesInterface item = recentUpdates.get(pos);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.feature_update_row, null);
		}

		if (item.isBreaking()) {
			convertView.findViewById(R.id.feature_update_row_image).setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.primary);
			// The row view's tag records whether the item is breaking.
			convertView.setTag(Boolean.valueOf(true));
		} else {
			convertView.findViewById(R.id.feature_update_row_image).setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.transparent);
			convertView.setTag(Boolean.valueOf(false));
		}

		((TextView) convertView.findViewById(R.id.feature_update_row_title)).setText(item.getTitle(context.getResources()));

		((TextView) convertView.findViewById(R.id.feature_update_row_body)).setText(item.getBody(context.getResources()));

		((TextView) convertView.findViewById(R.id.feature_update_row_date)).setText(getTimeAgoString(context, item.getDate(context.getResources())));

		return convertView;
	}

	/**
	 * Trivia counts as supported when the configured trivia_feed_url value is non-null and not
	 * only whitespace.
	 */
	private boolean isTriviaGameSupported(Context context) {
		String triviaURL = ConfigManager.getInstance().GetValue("trivia_feed_url", R.string.trivia_feed_url);
		return triviaURL != null && triviaURL.trim().length() != 0;
	}
}
