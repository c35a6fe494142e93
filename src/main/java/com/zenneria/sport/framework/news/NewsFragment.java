/*
 * Lists news articles through a NewsAdapter. On each resume it registers for the news and featured
 * update broadcasts, then shows the cached news, or starts RequestNews and shows progress when the
 * cache is empty. The receiver refills the adapter from the same cache. Tapping a row opens
 * NewsDetail in the main view with the item's id and author.
 */
package com.zenneria.sport.framework.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.FrameworkAds;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.News;
import com.zenneria.sport.framework.networkservices.RequestNews;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class NewsFragment extends Fragment
{
	public static final String TAG = "NewsFragment";
	private ListView mNewsListView;
	private NewsAdapter mNewsAdapter;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try {
				// The news update and the featured update (which fills the same cache) are handled.
				// A null cache result leaves the progress view showing.
				if (intent.getAction().equals(getString(R.string.ACTION_NEWS_ARTICLES_UPDATED)) || intent.getAction().equals(getString(R.string.ACTION_FEATURED_UPDATED)))
				{
					ArrayList<News> news = CachedRequestManager.getNews();
					if (news != null)
					{
						getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
						mNewsAdapter.updateItems(news);
					}
				}
			} catch (IllegalStateException e) {
				DebugUtils.Log.i("NewsFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.news, container, false);

		mNewsListView = (ListView) v.findViewById(R.id.list_view);
		mNewsAdapter = new NewsAdapter();
		mNewsListView.setAdapter(mNewsAdapter);
		// A cache color hint of 0 turns off the solid-color scrolling cache so the list background
		// can show through.
		mNewsListView.setCacheColorHint(0);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// Any exception during the click, including from the interstitial, is printed
					// and the detail screen is not opened.
					FrameworkAds.startInterstitial(getActivity(), "news_detail");
					FlurryAgent.onEvent(getString(R.string.flurry_newsstory_screen_opened));
					
					// Resolves NewsDetail's class by name, with an unchecked cast to
					// Class<Fragment>.
					Class<Fragment> c = (Class<Fragment>) Class.forName(NewsDetail.class.getName());
					Bundle b = new Bundle();
					News newsItem = (News) mNewsAdapter.getItem(position);
					// No "inBowl" flag is put, so NewsDetail reads false and uses the news cache.
					b.putString("id", newsItem.id);
					b.putString("author", newsItem.author);
					((Framework) getActivity()).loadFragmentInMainView(c, true, b);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		return v;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is logged and ignored here.
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		catch (IllegalArgumentException e)
		{
			Log.i(TAG, "Receiver was already unregistered");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		FlurryAgent.onEvent(getString(R.string.flurry_news_screen_opened));

		IntentFilter filters = new IntentFilter(getString(R.string.ACTION_NEWS_ARTICLES_UPDATED));
		filters.addAction(getString(R.string.ACTION_FEATURED_UPDATED));
		getActivity().registerReceiver(broadcastReceiver, filters);

		
		// With no cached news, a request is started and the list fills when its broadcast arrives;
		// the progress view may be absent, so it is null-checked.
		ArrayList<News> news = CachedRequestManager.getNews();
		View progress = getActivity().findViewById(R.id.progress);
		if (news == null)
		{
			if (progress != null)
				progress.setVisibility(View.VISIBLE);
			RequestNews.start(getActivity());
		}
		else
		{
			if (progress != null)
				progress.setVisibility(View.GONE);
			mNewsAdapter.updateItems(news);
		}
	}
}
