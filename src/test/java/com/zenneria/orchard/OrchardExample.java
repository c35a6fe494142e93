package com.zenneria.orchard;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.zenneria.orchard.DataTable.DataTable;
import com.zenneria.orchard.DataTable.DataTableAdapter;
import com.zenneria.orchard.ads.adActivity;
import com.zenneria.orchard.ads.adService;
import com.zenneria.orchard.rss.RssDatabase;
import com.zenneria.orchard.rss.activities.ChannelView;
import com.zenneria.orchard.sharing.ShareActivity;
import com.zenneria.orchard.views.DetailedListView;
import com.zenneria.orchard.views.TabRenderer;
import com.zenneria.sport.framework.R;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * A caller of orchard's jobs (named in the README): a news reader over RSS feeds, joined tables
 * from the caller's column XML, a headline list, a tab strip, sharing and interstitial ads.
 */
public class OrchardExample
{
	public static final int SHARE_REQUEST = 1;

	/** Adds a feed to the reader and opens it; RssService fetches the feeds and the list fills. */
	public static void openNews(Activity caller, String feedUrl) throws MalformedURLException
	{
		RssDatabase feeds = new RssDatabase(caller);
		feeds.open();
		feeds.AddFeed(feedUrl);
		feeds.close();
		caller.startActivity(new Intent(caller, ChannelView.class));
	}

	/** Shows two tables of R.xml.orchard_example_columns (_id, team, name, goals, average); a sort in one sorts both. */
	public static void showTables(Activity caller, Cursor home, Cursor away)
	{
		caller.setContentView(R.layout.orchard_example_table);
		DataTable homeTable = (DataTable) caller.findViewById(R.id.orchard_example_home);
		homeTable.setAdapter(new DataTableAdapter(caller, home, homeTable));
		DataTable awayTable = (DataTable) caller.findViewById(R.id.orchard_example_away);
		awayTable.setAdapter(new DataTableAdapter(caller, away, awayTable));
	}

	/** One headline of the list: title, summary, date and thumbnail. */
	public static class Headline extends DetailedListView.DetailedListViewClientAdapter
	{
		public Headline(String headline, String summary, Date date, String thumbnailUrl)
		{
			mHeadline = headline;
			mSummary = summary;
			mDate = date;
			mThumbnailUrl = thumbnailUrl;
		}
	}

	/** Shows the headlines in the list of R.layout.orchard_example_list. */
	public static DetailedListView showHeadlines(Activity caller, ArrayList<Headline> headlines, DetailedListView.OnItemSelectedListener listener)
	{
		caller.setContentView(R.layout.orchard_example_list);
		DetailedListView list = (DetailedListView) caller.findViewById(R.id.orchard_example_list);
		list.setChildSelectedListener(listener);
		list.setListData(headlines);
		return list;
	}

	/** Puts the tab strip of R.xml.tabs into container; the listener hears the taps. */
	public static TabRenderer addTabs(FragmentActivity caller, ViewGroup container, TabRenderer.OnTabChangedListener listener)
	{
		TabRenderer tabs = new TabRenderer();
		caller.getSupportFragmentManager().beginTransaction().add(container.getId(), tabs).commit();
		caller.getSupportFragmentManager().executePendingTransactions();
		tabs.mTabRendererSurfaceView.setOnTabChangedListener(listener);
		return tabs;
	}

	/** Lets the user post text with one of the providers of R.xml.orchard_example_sharing. */
	public static void share(Activity caller, String text)
	{
		ShareActivity.shareText(caller, SHARE_REQUEST, R.xml.orchard_example_sharing, text);
	}

	/** Reads R.xml.ads once, at the start. */
	public static void startAds()
	{
		adService.Initialize();
	}

	/** Counts a visit of the featured screen; every skip-th one (R.xml.ads) shows an ad. */
	public static boolean featuredVisited(Activity caller)
	{
		return adActivity.startInterstitial(caller, "featured");
	}
}
