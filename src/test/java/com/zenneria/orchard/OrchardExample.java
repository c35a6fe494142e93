package com.zenneria.orchard;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneria.StandInServerRule;
import com.zenneria.orchard.DataTable.DataTable;
import com.zenneria.orchard.DataTable.DataTableAdapter;
import com.zenneria.orchard.ads.adActivity;
import com.zenneria.orchard.ads.adService;
import com.zenneria.orchard.rss.RssDatabase;
import com.zenneria.orchard.rss.RssService;
import com.zenneria.orchard.rss.activities.ChannelView;
import com.zenneria.orchard.sharing.ShareActivity;
import com.zenneria.orchard.views.DetailedListView;
import com.zenneria.orchard.views.TabRenderer;
import com.zenneria.orchard.views.components.Button;
import com.zenneria.sport.framework.R;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A caller of orchard's jobs (named in the README): a news reader over RSS feeds, joined tables
 * from the caller's column XML, a headline list, a tab strip, sharing and interstitial ads.
 * main runs them once under Robolectric against the stand-in server and prints what each gave.
 */
@RunWith(RobolectricTestRunner.class)
public class OrchardExample
{
	public static final int SHARE_REQUEST = 1;

	public static void main(String[] args) throws Exception
	{
		StandInServerRule.runAndExit(OrchardExample.class);
	}

	@Test
	public void run() throws Exception
	{
		FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
		startAds();

		openNews(caller, "http://localhost:8765/libraries/feed");
		ChannelView news = Robolectric.buildActivity(ChannelView.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		for (Intent refresh; (refresh = shadowOf(caller.getApplication()).getNextStartedService()) != null; )
		{
			Robolectric.buildService(RssService.class, refresh).create().startCommand(0, 1);
		}
		ListView stories = (ListView) news.findViewById(R.id.Stories);
		waitUntil(() -> stories.getAdapter().getCount() == 2);
		System.out.println("openNews: " + text(stories.getAdapter().getView(0, null, stories), R.id.title) + "; " + text(stories.getAdapter().getView(1, null, stories), R.id.title));

		MatrixCursor home = new MatrixCursor(new String[] { "_id", "team", "name", "goals", "average" });
		home.addRow(new Object[] { 0, "Home", "Ana", "3", "0.5" });
		home.addRow(new Object[] { 1, "Home", "Bea", "7", "1.25" });
		MatrixCursor away = new MatrixCursor(new String[] { "_id", "team", "name", "goals", "average" });
		away.addRow(new Object[] { 0, "Away", "Dee", "1", "2.5" });
		showTables(caller, home, away);
		DataTable table = (DataTable) caller.findViewById(R.id.orchard_example_home);
		System.out.println("showTables: home sorted on goals: " + text(table.getAdapter().getView(1, null, table), R.id.orchard_example_name) + ", " + text(table.getAdapter().getView(2, null, table), R.id.orchard_example_name));

		ArrayList<Headline> headlines = new ArrayList<Headline>();
		headlines.add(new Headline("Season tickets on sale", "Renew today", new Date(0), null));
		DetailedListView list = showHeadlines(caller, headlines, adapter -> {});
		System.out.println("showHeadlines: " + list.getAdapter().getCount() + " rows, the first " + ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getText());

		FrameLayout container = new FrameLayout(caller);
		container.setId(View.generateViewId());
		caller.setContentView(container);
		TabRenderer tabs = addTabs(caller, container, null);
		StringBuilder names = new StringBuilder();
		for (Button tab : tabs.mTabRendererSurfaceView.mTabSection.Buttons)
		{
			names.append(" ").append(tab.name);
		}
		tabs.mTabRendererSurfaceView.surfaceDestroyed(null);
		System.out.println("addTabs:" + names);

		share(caller, "Great win tonight");
		ShareActivity sharing = Robolectric.buildActivity(ShareActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		ViewGroup providers = (ViewGroup) sharing.findViewById(R.id.share_select_text_sharing_provider);
		System.out.println("share: " + text(providers.getChildAt(0), R.id.share_provider_row_text) + " or " + text(providers.getChildAt(1), R.id.share_provider_row_text));

		StringBuilder visits = new StringBuilder();
		for (int i = 0; i < 3; i++)
		{
			visits.append(" ").append(featuredVisited(caller));
		}
		Intent ad = shadowOf(caller).getNextStartedActivity();
		System.out.println("featuredVisited:" + visits + ", then " + ad.getComponent().getClassName());
	}

	private static CharSequence text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText();
	}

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
