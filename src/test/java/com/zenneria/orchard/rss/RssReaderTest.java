/*
 * Tests the RSS reader against two feed URLs on the server rule: one with two items and one that
 * fails. Robolectric only queues the services that the code starts. runStartedRssServices
 * therefore drains the queue and runs RssService on each intent, and the tests then poll with
 * waitUntil. feedCount opens and closes its own RssDatabase on each call. The tests cover listing
 * items, adding and removing feeds, rejecting a bad URL, dropping and reporting a failing feed,
 * and storing items once.
 */
package com.zenneria.orchard.rss;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zenneria.StandInServerRule;
import com.zenneria.orchard.OrchardExample;
import com.zenneria.orchard.errors.ErrorActivity;
import com.zenneria.orchard.rss.activities.ChannelView;
import com.zenneria.orchard.rss.activities.FeedEditView;
import com.zenneria.sport.framework.R;

@RunWith(RobolectricTestRunner.class)
public class RssReaderTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/**
	 * FEED serves the two items the tests expect: "Season tickets on sale" first and "Home opener
	 * recap" last, in the channel "Team News".
	 */
	static final String FEED = "http://localhost:8765/libraries/feed";
	static final String BROKEN_FEED = "http://localhost:8765/libraries/broken";

	@Test
	public void channelViewListsTheItemsOfTheFeeds() throws Exception
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		// openNews only starts ChannelView through an intent; the next two lines take that intent
		// and build the activity from it.
		OrchardExample.openNews(caller, FEED);
		Intent opened = shadowOf(caller).getNextStartedActivity();
		ChannelView channel = Robolectric.buildActivity(ChannelView.class, opened).setup().get();
		ListView stories = (ListView) channel.findViewById(R.id.Stories);

		// The refresh runs only here, so the list stays empty until these services have run.
		runStartedRssServices();
		waitUntil(() -> stories.getAdapter().getCount() == 2);

		// A null convertView makes the adapter inflate a fresh row, which the assertions then
		// read.
		View first = stories.getAdapter().getView(0, null, stories);
		assertEquals("Season tickets on sale", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// The date is shown as the same RFC 822 string the feed carries.
		assertEquals("Sat, 01 Mar 2014 10:00:00 GMT", ((TextView) first.findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void feedEditViewAddsAndRemovesFeeds() throws Exception
	{
		ActivityController<FeedEditView> controller = Robolectric.buildActivity(FeedEditView.class).setup();
		FeedEditView edit = controller.get();
		((EditText) edit.findViewById(R.id.text_url)).setText(FEED);
		edit.findViewById(R.id.btn_add_url).performClick();
		// The add stores the feed at once, before any refresh has run.
		assertEquals(1, feedCount());

		runStartedRssServices();
		ListView feeds = (ListView) edit.findViewById(R.id.feeds);
		// The refresh ends with FEEDS_UPDATED; a feed removed while it still reads is added back.
		waitUntil(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> RssService.FEEDS_UPDATED.equals(i.getAction())));
		// The feed appears in the list only after the refresh, so the test polls for a count of 1.
		waitUntil(() -> feeds.getAdapter().getCount() == 1);
		// Removing the feed drops it from the database and from the adapter in the same click, as
		// the next two checks require.
		feeds.getAdapter().getView(0, null, feeds).findViewById(R.id.btn_remove).performClick();
		assertEquals(0, feedCount());
		assertEquals(0, feeds.getAdapter().getCount());

		((EditText) edit.findViewById(R.id.text_url)).setText("not a url");
		edit.findViewById(R.id.btn_add_url).performClick();
		Intent error = shadowOf(edit).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals(0, feedCount());
	}

	@Test
	public void aFeedThatFailsShowsTheErrorAndIsDropped() throws Exception
	{
		RssDatabase db = new RssDatabase(app());
		db.open();
		db.AddFeed(BROKEN_FEED);
		// The connection is closed before the refresh, so the service works on the database
		// through its own connection.
		db.close();
		runStartedRssServices();
		// The failing refresh must delete the feed; the count falls from 1 to 0.
		waitUntil(() -> feedCount() == 0);

		// The error screen is started from the application, not from an activity, so it is taken
		// from the application's queue.
		Intent error = shadowOf(app()).getNextStartedActivity();
		ErrorActivity shown = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
		String message = ((TextView) shown.findViewById(R.id.error_text)).getText().toString();
		// The message must be non-empty and more than the generic "Error"; it is also passed as
		// the assertion text, so a failure shows it.
		assertTrue(message, message.length() > 0 && !message.equals("Error"));
	}

	@Test
	public void aFeedThatFailsLeavesTheNextFeedToBeRead() throws Exception
	{
		RssDatabase db = new RssDatabase(app());
		db.open();
		// one refresh for both feeds, the broken one first
		db._AddFeed(BROKEN_FEED, db.getDb());
		db.AddFeed(FEED);
		runStartedRssServices();
		// Only the broken feed is dropped, leaving 1 of the 2 feeds.
		waitUntil(() -> feedCount() == 1);
		// FEED's 2 items are stored even though the broken feed came first, so the refresh went on
		// past the failure. The database stays open until here because the query uses db.getDb().
		waitUntil(() -> DatabaseUtils.queryNumEntries(db.getDb(), "Items") == 2);
		db.close();
	}

	@Test
	public void theParseStoresEachItemOncePerChannelTitle() throws Exception
	{
		RssDatabase db = new RssDatabase(app());
		db.open();
		RssReader.read(FEED, db);
		// The same feed is read a second time; the count of 2 below shows that no item was stored
		// twice.
		RssReader.read(FEED, db);

		// The join gives each item its channel's title; ordering by _id keeps insertion order, so
		// the last row is the feed's second item.
		Cursor items = db.getDb().rawQuery("SELECT i.title, i.link, i.guid, i.pubDate, i.description, c.title FROM Items i JOIN Channels c ON i._channel_id = c._id ORDER BY i._id", null);
		assertEquals(2, items.getCount());
		items.moveToLast();
		assertEquals("Home opener recap", items.getString(0));
		assertEquals("http://localhost:8765/pages/news.html?id=2", items.getString(1));
		assertEquals("news-2", items.getString(2));
		assertEquals("Sun, 09 Mar 2014 21:30:00 GMT", items.getString(3));
		// The description is stored with its HTML markup as is.
		assertEquals("<p>A 2-1 win in front of a full house.</p>", items.getString(4));
		assertEquals("Team News", items.getString(5));
		items.close();
		db.close();
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static int feedCount()
	{
		// The method closes its cursor and connection before returning, so waitUntil can call it
		// again and again while services hold their own connections.
		RssDatabase db = new RssDatabase(app());
		db.open();
		Cursor c = db.getAllFeeds();
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	/** Does what the system does with the service intents the code started: runs RssService on each. */
	static void runStartedRssServices()
	{
		Intent started;
		// getNextStartedService removes each intent it returns and returns null when the queue is
		// empty. Services started by a run are picked up in the same loop.
		while ((started = shadowOf(app()).getNextStartedService()) != null)
		{
			// Any started service other than a feed refresh fails the test.
			assertEquals(RssService.REFRESH_FEED, started.getAction());
			// flags 0 and start id 1, as the system would pass for a first start.
			Robolectric.buildService(RssService.class, started).create().startCommand(0, 1);
		}
	}
}
