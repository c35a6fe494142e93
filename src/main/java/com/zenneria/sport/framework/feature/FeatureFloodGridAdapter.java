package com.zenneria.sport.framework.feature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.imageservice.ImageService;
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
import com.zenneria.sport.framework.widgets.GridItemWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Grid variant. Feed items are sorted newest first, then the configured non-feed entries are added
 * before or after them. The total is trimmed toward an even count.
 */
public class FeatureFloodGridAdapter extends BaseAdapter {

	/**
	 * Cap per feed type, so there are at most 9 feed cells.
	 */
	public static final int NUMBER_OF_ITEMS = 3;
	
	public static final String RETURN_TO_FEATURED = "return_to_featured";

	private ArrayList<RecentUpdatesInterface> recentUpdates = new ArrayList<RecentUpdatesInterface>();
	private ArrayList<News> featuredNewsItems = new ArrayList<News>();
	private ArrayList<Videos> featuredVideoItems = new ArrayList<Videos>();
	private ArrayList<Gallery> featuredGalleryItems = new ArrayList<Gallery>();
	

	/**
	 * Loaded once on first use and shared by every cell that downloads a thumbnail.
	 */
	private Drawable placeholder = null;

	public int getCount() {
		return recentUpdates.size();
	}

	public Object getItem(int pos) {
		return recentUpdates.get(pos);
	}

	/**
	 * Every cell reports id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A null cached list starts a network request when requestMissing is set, and keeps that
	 * type's previously featured items. An empty list clears them. The answer to a request calls
	 * this again without requestMissing, so an empty or failed feed is asked for once per update.
	 */
	public void update(final Context context, boolean requestMissing) {
		final Resources res = context.getResources();
		ArrayList<News> newsItems = CachedRequestManager.getNews();
		ArrayList<Videos> videoItems = CachedRequestManager.getVideos();
		ArrayList<Gallery> galleryItems = CachedRequestManager.getGalleries(true);
		ArrayList<Trivia> triviaItems = CachedRequestManager.getTrivia();

		// For NHL, news marked featured "true" is preferred, up to the cap. The first items are
		// used if none are marked.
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
			} else if (requestMissing) {
				RequestNews.start(context);
			}
		} else {
			if (newsItems != null) {
				featuredNewsItems.clear();
				for (int i = 0; i < NUMBER_OF_ITEMS && i < newsItems.size(); ++i) {
					featuredNewsItems.add(newsItems.get(i));
				}
			} else if (requestMissing) {
				RequestNews.start(context);
			}
		}

		if (videoItems != null) {
			featuredVideoItems.clear();
			for (int i = 0; i < NUMBER_OF_ITEMS && i < videoItems.size(); ++i) {
				featuredVideoItems.add(videoItems.get(i));
			}
		} else if (requestMissing) {
			RequestVideos.start(context);
		}

		if (galleryItems != null) {
			featuredGalleryItems.clear();
			for (int i = 0; i < NUMBER_OF_ITEMS && i < galleryItems.size(); ++i) {
				featuredGalleryItems.add(galleryItems.get(i));
			}
		} else if (requestMissing && context.getString(R.string.galleries_feed_url).length() > 0) {
			RequestGalleries.start(context);
		}

		recentUpdates.clear();
		recentUpdates.addAll(featuredNewsItems);
		recentUpdates.addAll(featuredGalleryItems);
		recentUpdates.addAll(featuredVideoItems);

		// Undated items sort before dated ones. Dated items run newest first.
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

		// insert non feed content
		String[] nonFeedOrderArray = FrameworkApplication.getInstance().getResources().getStringArray(R.array.non_feed_content_order);
		// Entries follow the order of non_feed_content_order, and unknown or disabled types are
		// skipped. Trivia is added only when cached. Otherwise a request may start and trivia is
		// absent from this pass.
		ArrayList<RecentUpdatesInterface> nonFeedRecentUpdatesArray = new ArrayList<RecentUpdatesInterface>();
		for(String type : nonFeedOrderArray) {
			if (type.equals("rentatix") && FrameworkApplication.getInstance().getResources().getBoolean(R.bool.rentatix_enabled)) {
				Rentatix rentaTix = new Rentatix();
				nonFeedRecentUpdatesArray.add(rentaTix);
			} else if (type.equals("baked_in_video") && FrameworkApplication.getInstance().getResources().getBoolean(R.bool.baked_in_video_enabled)) {
				BakedInVideo bakedInVideo = new BakedInVideo();
				nonFeedRecentUpdatesArray.add(bakedInVideo);
			} else if (type.equals("trivia") && isTriviaGameSupported(context)) {
				if (triviaItems != null && triviaItems.size() > 0) {
					nonFeedRecentUpdatesArray.add(triviaItems.get(0));
				} else if (requestMissing) {
					RequestTrivia.start(context);
				}
			}
		}

		// Example: 9 feed items and 2 non-feed entries make 11, so the last feed item is dropped,
		// leaving 10. After the sort, that item is the oldest dated one.
		boolean needRemove = false;
		// if non feed array and feed array combined are odd, remove last feed item to make even
		if ((recentUpdates.size() + nonFeedRecentUpdatesArray.size()) % 2 != 0) {
			needRemove = true;
		}

		// remove the last feed item as an even number of grid items is needed everytime
		if (needRemove && recentUpdates.size() > 0) {
			// With no feed items, an odd count of non-feed entries stays odd.
			recentUpdates.remove(recentUpdates.size() - 1);
		}

		// array of non feed content in order: from resource file
		if (FrameworkApplication.getInstance().getResources().getBoolean(R.bool.non_feed_before_feed_content)){
			// place non feed content first
			recentUpdates.addAll(0, nonFeedRecentUpdatesArray);
		} else {
			// place feed content first
			recentUpdates.addAll(nonFeedRecentUpdatesArray);
		}
		
		// Must run after every change to recentUpdates so the grid redraws.
		notifyDataSetChanged();
	}

	public String getTimeAgoString(Context context, Date actDate) {

		if (actDate == null) {
			return "";
		}

		Date currentDate = new Date();
		long msecDiff = currentDate.getTime() - actDate.getTime();

		if (msecDiff < 60000) {
			return context.getResources().getString(R.string.just_now);
		} else if (msecDiff / 1000 / 60 < 60) {
			// The int count chooses the plural form and the long is the formatted number. For
			// example, 150 minutes gives hours_ago with 2. From 7 days on, the formatted date is
			// shown.
			return (context.getResources().getQuantityString(R.plurals.minutes_ago, (int) (msecDiff / 1000 / 60L), (msecDiff / 1000 / 60)));
		} else if (msecDiff / 1000 / 60 / 60 < 24) {
			return (context.getResources().getQuantityString(R.plurals.hours_ago, (int) (msecDiff / 1000 / 60 / 60L), (msecDiff / 1000 / 60 / 60)));
		} else if (msecDiff / 1000 / 60 / 60 / 24 < 7) {
			return (context.getResources().getQuantityString(R.plurals.days_ago, (int) (msecDiff / 1000 / 60 / 60 / 24L), (msecDiff / 1000 / 60 / 60 / 24)));

		}

		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.recent_updates_display_date_format));
		return dateFormat.format(actDate).toUpperCase();
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		Context context = parent.getContext();

		RecentUpdatesInterface item = recentUpdates.get(pos);

		// A null item gets no view.
		if (item != null) {
			// if convert view is null create a new instance
			if (convertView == null) {
				// item width fills the screen across the configured number of columns
				int windowSize = FrameworkApplication.getScreenWidth();
				int numberOfColumns = context.getResources().getInteger(R.integer.news_grid_number_of_columns);
				int horizontalVerticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.news_grid_horizontal_vertical_spacing);
				// Example: a 1080 px screen, 2 columns and 12 px spacing give (1080 - 12) / 2 =
				// 534 px.
				int itemWidth = (windowSize - ((numberOfColumns - 1) * horizontalVerticalSpacing)) / numberOfColumns;

				// Width is fixed when the cell is created, so recycled cells keep it. Recycled
				// views must be GridItemWidget instances.
				convertView = new GridItemWidget(parent.getContext(), itemWidth);
			}

			if (item.isBreaking()) {
				convertView.setTag(Boolean.valueOf(true));
			} else {
				convertView.setTag(Boolean.valueOf(false));
			}

			((GridItemWidget) convertView).setTitle(item.getTitle(context.getResources()));
			((GridItemWidget) convertView).setCaption(item.getBody(context.getResources()));
			((GridItemWidget) convertView).setDate(getTimeAgoString(context, item.getDate(context.getResources())));

			// Entries with their own placeholder, such as Rentatix and BakedInVideo, show it and
			// download nothing.
			Drawable placeholderOverride = item.getImagePlaceholder();

			if (placeholderOverride != null) {
				// apply image placeholder
				ImageView imageView = ((GridItemWidget) convertView).getImageView();
				// Scale type is set here because the download path sets it only for downloaded
				// cells.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageDrawable(placeholderOverride);
			} else {
				// apply placeholder then apply thumbnail image
				if (placeholder == null) {
					placeholder = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image_large); // set placeholder image here
				}
				// Shows the shared placeholder until the thumbnail from getImageUrl arrives, sized
				// to the cell.
				ImageService.DownloadImageAsync(parent.getContext(), placeholder, ((GridItemWidget) convertView).getImageView(), ((GridItemWidget)  convertView).getViewWidth(), ((GridItemWidget) convertView).getViewHeight(), item.getImageUrl(),
						ImageView.ScaleType.CENTER_CROP);
			}

			// return the view
			return convertView;
		}

		return null;
	}

	private boolean isTriviaGameSupported(Context context) {
		// Trivia is on only when the configured feed URL is not blank.
		String triviaURL = ConfigManager.getInstance().GetValue("trivia_feed_url", R.string.trivia_feed_url);
		return triviaURL != null && triviaURL.trim().length() != 0;
	}
}
