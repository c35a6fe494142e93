/*
 * Shows one news article, taken either from the news cache or from the in-stadium content cache
 * depending on the inBowl argument. Each resume registers for the update broadcasts, reads the
 * arguments and looks the article up. On a miss it starts the matching request and shows progress,
 * and the receiver repeats the lookup and displays the article when a broadcast arrives. The tab
 * bar is hidden while this fragment exists, and the menu shares the article.
 */
package com.zenneria.sport.framework.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.InStadiumContent;
import com.zenneria.sport.framework.databases.NewsArticle;
import com.zenneria.sport.framework.networkservices.RequestInStadiumContent;
import com.zenneria.sport.framework.networkservices.RequestNewsArticle;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class NewsDetail extends Fragment
{
	/**
	 * These start empty, so onResume fills them from the arguments only on the first resume and
	 * keeps them afterwards.
	 */
	private String newsArticleId = "", author = "";
	private boolean inBowl = false;
	private NewsArticle newsArticle;
	private View mView = null;
	/**
	 * Static, so every instance shares it; its time zone is fixed by the sport at first use.
	 */
	private static SimpleDateFormat inputFormat;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try {
				// Repeats the lookup in onResume; with null in-stadium content the current article
				// is kept.
				if (!inBowl)
					newsArticle = CachedRequestManager.getNewsArticle(newsArticleId);
				else
				{
					InStadiumContent content = CachedRequestManager.getInStadiumContent();
					if (content != null)
						newsArticle = content.newsArticleHashMap.get(newsArticleId);
				}
				if (newsArticle != null)
					displayArticle();
			} catch (IllegalStateException e) {
				DebugUtils.Log.i("NewsDetail", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Needed so onCreateOptionsMenu is called; the hosting activity must be a Framework, or
		// the cast fails.
		setHasOptionsMenu(true);
		((Framework) getActivity()).hideTabBar();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater mi)
	{
		mi.inflate(R.menu.news_detail_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		DebugUtils.Log.i("NewsDetail", "IN ONCREATEVIEW State:" + savedInstanceState);
		mView = inflater.inflate(R.layout.news_detail, container, false);
		return mView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		((Framework) getActivity()).showTabBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu item starts a share, but only for a loaded article outside in-bowl mode, and
		// the item is reported as handled either way.
		if (newsArticle != null && !inBowl)
		{
			String subject = getString(R.string.team_name) + ": " + newsArticle.title;
			// The text is the share string formatted with the team name, a blank line, then the
			// article URL.
			String text = String.format(getString(R.string.news_viewer_share), getString(R.string.team_name)) + "\n\n" + newsArticle.url;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");

			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

	    	HashMap<String, String> fParams = new HashMap<String, String>();
	    	fParams.put("Fragment", "News");
			FlurryAgent.onEvent(getString(R.string.share_flurry_event), fParams);

			startActivity(Intent.createChooser(intent, getString(R.string.share_using_prompt)));
		}
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Registered here and unregistered in onPause, so updates arrive only while the fragment
		// is resumed.
		IntentFilter filters = new IntentFilter(getActivity().getString(R.string.ACTION_NEWS_ARTICLE_DETAIL_UPDATED));
		filters.addAction(getString(R.string.ACTION_IN_STADIUM_CONTENT_UPDATED));
		getActivity().registerReceiver(mBroadcastReceiver, filters);

		Bundle extras = getArguments();
		// Without arguments nothing is looked up or requested.
		if (extras != null)
		{
			if (newsArticleId == null || newsArticleId.length() == 0)
				newsArticleId = extras.getString("id");
			if (author == null || author.length() == 0)
				author = extras.getString("author");
			// Unlike the id and author, inBowl is read again on every resume.
			inBowl = extras.getBoolean("inBowl");

			if (newsArticleId != null && newsArticleId.length() > 0)
			{
				if (!inBowl)
					newsArticle = CachedRequestManager.getNewsArticle(newsArticleId);
				else
				{
					InStadiumContent content = CachedRequestManager.getInStadiumContent();
					if (content != null)
						newsArticle = content.newsArticleHashMap.get(newsArticleId);
				}

				// On a cache miss the article is displayed later by the receiver, once the
				// request's broadcast arrives.
				if (newsArticle == null)
				{
					if (!inBowl)
						RequestNewsArticle.start(getActivity(), newsArticleId, author);
					else
						RequestInStadiumContent.start(getActivity());
					getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);
				}
				else
				{
					displayArticle();
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try {
			// Any failure, such as the receiver not being registered, is logged rather than
			// thrown.
			getActivity().unregisterReceiver(mBroadcastReceiver);
		} catch(Exception e) {
			DebugUtils.Log.e("NewsDetail", "Error releasing receiver " + e.getMessage());
		}
	}

	private void displayArticle()
	{
		Activity activity = getActivity();
		// A detached fragment has no activity, so nothing is drawn.
		if (activity == null)
			return;

		// Views are found through the activity's hierarchy rather than mView.
		View view = activity.findViewById(R.id.news_detail_root);
		TextView authorView = (TextView) view.findViewById(R.id.author);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView title = (TextView) view.findViewById(R.id.title);

		final WebView webView = (WebView) view.findViewById(R.id.news_story);

		View progress = view.findViewById(R.id.progress);
		ImageView image = (ImageView) view.findViewById(R.id.image);

		if (author != null && author.length() != 0)
			authorView.setText(author);
		else
			authorView.setVisibility(View.GONE);

		String dateFormat = newsArticle.date;
		if (dateFormat != null && dateFormat.length() > 0)
		{
			// Parsing uses Locale.US with the device time zone for NHL and GMT for every other
			// sport, including a null sport.
			if (inputFormat == null) {
				inputFormat = new SimpleDateFormat(getResources().getString(R.string.date_time_format), Locale.US);
				if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("NHL"))
					inputFormat.setTimeZone(TimeZone.getDefault());
				else
					inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			}

			try
			{
				// If parsing fails, the raw date string is kept and still shown, uppercased.
				Date d = inputFormat.parse(dateFormat);
				// The display format uses the default locale and is built anew on each call.
				SimpleDateFormat outputFormat = new SimpleDateFormat(getResources().getString(R.string.display_date_time_format));
				dateFormat = outputFormat.format(d);
			}
			catch (ParseException e)
			{
				Log.i("NewsDetail", "Failed to parse date: " + dateFormat + "   with pattern: " + getResources().getString(R.string.date_time_format));
			}

			date.setText(dateFormat.toUpperCase());
		}
		else
		{
			date.setVisibility(View.GONE);
		}

		title.setText(newsArticle.title);
		// The story is loaded as HTML text with no base URL.
		webView.loadDataWithBaseURL(null, newsArticle.story, "text/html", "utf-8", null);
		view.requestFocus();

		// With no image URL the image view is hidden instead of left blank.
		if (newsArticle.imageUrl != null && newsArticle.imageUrl.length() > 0)
			ImageService.DownloadImageScaleType(getActivity(), null, image, newsArticle.imageUrl, ImageView.ScaleType.CENTER_CROP);
		else
			image.setVisibility(View.GONE);

		progress.setVisibility(View.GONE);
	}
}
