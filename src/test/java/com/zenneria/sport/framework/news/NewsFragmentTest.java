/*
 * Checks the News tab and the other ways into a story. The list must show three served stories in
 * order with their thumbnails. A tapped row must open NewsDetail with its fields and a share menu.
 * The same detail must also open from a tile in the Featured grid or the in-bowl grid. tapTile and
 * find work on whichever grid_layout grid is shown, and PhotosFragmentTest reuses servedPicture.
 */
package com.zenneria.sport.framework.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.InStadiumContent;
import com.zenneria.sport.framework.databases.News;
import com.zenneria.sport.framework.databases.NewsArticle;
import com.zenneria.sport.framework.inbowl.InBowlFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	static void tap(AdapterView<?> list, int position)
	{
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition to reach that row's view; TabTests.idle then lets the click take
		// effect before the caller looks.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		TabTests.idle();
	}

	/** Position of the first item of that type the adapter view shows, -1 while none. */
	public static int find(AdapterView<?> list, Class<?> type)
	{
		// Re-reads the adapter each step and checks it for null, so a grid that has no adapter yet
		// answers -1 and waitUntil keeps polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			if (type.isInstance(list.getAdapter().getItem(i)))
			{
				return i;
			}
		}
		return -1;
	}

	/** Taps the first tile of that type in the grid shown (Featured's or the in-bowl one) once it is there. */
	public static void tapTile(Framework framework, Class<?> type) throws Exception
	{
		GridView grid = (GridView) framework.findViewById(R.id.grid_layout);
		TabTests.waitUntil(() -> find(grid, type) >= 0);
		// find runs again to get the position whose presence waitUntil has just seen; the click is
		// made by position alone, with no child view.
		grid.performItemClick(null, find(grid, type), 0);
		TabTests.idle();
	}

	/** The view shows the stand-in server's 16 x 16 picture, not an 8 x 8 placeholder. */
	public static boolean servedPicture(ImageView view)
	{
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
	}

	/**
	 * Shared by both routes into a story: the tile must put NewsDetail in the main view, and its
	 * title fills in once the article has arrived.
	 */
	private static void opensTheStory(Framework framework, Class<?> type) throws Exception
	{
		tapTile(framework, type);
		assertTrue(framework.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof NewsDetail);
		TabTests.waitUntil(() -> ((TextView) framework.findViewById(R.id.title)).getText().length() > 0);
	}

	@Test
	public void theTabListsTheServedStoriesNewestFirstWithTheirThumbnails() throws Exception
	{
		Framework framework = TabTests.openTab(R.id.news);
		ListView list = (ListView) framework.findViewById(R.id.list_view);
		// Waits for three laid-out rows as well as three items, because getChildAt(0) below needs
		// the row's view.
		TabTests.waitUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);

		assertEquals("n1", ((News) list.getAdapter().getItem(0)).id);
		assertEquals("n2", ((News) list.getAdapter().getItem(1)).id);
		assertEquals("n3", ((News) list.getAdapter().getItem(2)).id);

		// the row's thumbnail replaces its placeholder (8 x 8) once ImageService has the picture (16 x 16)
		TabTests.waitUntil(() -> TabTests.serveImages() && servedPicture((ImageView) list.getChildAt(0).findViewById(R.id.image)));
	}

	@Test
	public void aTappedStoryShowsTheArticleAndItsMenuSharesIt() throws Exception
	{
		Framework framework = TabTests.openTab(R.id.news);
		ListView list = (ListView) framework.findViewById(R.id.list_view);
		TabTests.waitUntil(() -> list.getChildCount() == 3);
		tap(list, 0);

		Fragment detail = framework.getSupportFragmentManager().findFragmentById(R.id.main_view);
		assertTrue(detail instanceof NewsDetail);
		TextView title = (TextView) framework.findViewById(R.id.title);
		TabTests.waitUntil(() -> title.getText().length() > 0);
		// The author must match the tapped row's News item, while the date only has to be
		// non-empty and the story's HTML must reach the WebView.
		assertEquals(((News) list.getAdapter().getItem(0)).author, ((TextView) framework.findViewById(R.id.author)).getText().toString());
		assertTrue(((TextView) framework.findViewById(R.id.date)).getText().length() > 0);
		assertTrue(shadowOf((WebView) framework.findViewById(R.id.news_story)).getLastLoadDataWithBaseURL().data.contains("<p>"));
		// The tab bar is hidden while the detail is shown.
		assertEquals(View.GONE, framework.findViewById(R.id.tab_bar).getVisibility());

		// The menu item goes straight to the fragment's onOptionsItemSelected, with no menu
		// inflated.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.news_detail_menu_share));
		// Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent; its subject must
		// end with the shown title.
		Intent share = shadowOf(framework).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(title.getText().toString()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void storiesAlsoOpenFromTheFeaturedGridAndFromTheInBowlContent() throws Exception
	{
		Framework framework = TabTests.start();
		opensTheStory(framework, News.class);

		// An empty InStadiumContent is cached before InBowlFragment is loaded. The double cast
		// turns Class<InBowlFragment> into the Class<Fragment> that loadFragmentInMainView takes,
		// which Java generics do not allow in one step.
		CachedRequestManager.setInStadiumContent(new InStadiumContent(), 0);
		framework.loadFragmentInMainView((Class<Fragment>) (Class<?>) InBowlFragment.class, true, null);
		TabTests.idle();
		// In the in-bowl grid the story tile's item is a NewsArticle rather than a News.
		opensTheStory(framework, NewsArticle.class);
	}
}
