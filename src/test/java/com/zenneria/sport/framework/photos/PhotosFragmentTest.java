/*
 * Checks the Photos tab against the server at localhost:8765. The gallery list mixes fan galleries
 * with served ones, and a gallery opens a grid of its photos. Fan galleries come from a
 * TwitPic-style feed or from RSS, and a Featured update must leave them in place. A tapped photo
 * opens PhotosSlideshowFragment with details, share and timed paging. Each test starts with
 * openPhotos, which clears the cached galleries and opens the tab; openGallery and photo then work
 * on the list it returns.
 */
package com.zenneria.sport.framework.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import com.zenneria.StandInServerRule;
import com.zenneria.orchard.sharing.PickAndEmail;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Gallery;
import com.zenneria.sport.framework.databases.GalleryPhoto;
import com.zenneria.sport.framework.networkservices.RequestFeatured;
import com.zenneria.sport.framework.news.NewsFragmentTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	private static ListView openPhotos(Framework framework) throws Exception
	{
		// The cache is emptied before the tab opens, so the four entries waited for come from a
		// fresh load; in these tests, positions 0 and 3 are fan galleries and position 1 is g1.
		CachedRequestManager.setGalleries(new ArrayList<Gallery>(), 0);
		framework.findViewById(R.id.photos).performClick();
		TabTests.idle();
		ListView list = (ListView) framework.findViewById(R.id.photo_gallery_list_view);
		TabTests.waitUntil(() -> list.getAdapter().getCount() == 4);
		return list;
	}

	/** Opens the gallery at that position of the list and waits for its grid. */
	private static GridView openGallery(Framework framework, ListView list, int position, int photos) throws Exception
	{
		// Clicks by position with no row view, then polls until the gallery's grid holds the
		// expected photo count.
		list.performItemClick(null, position, 0);
		TabTests.idle();
		GridView grid = (GridView) framework.findViewById(R.id.photo_gallery_gridview);
		TabTests.waitUntil(() -> grid.getAdapter().getCount() == photos);
		return grid;
	}

	private static GalleryPhoto photo(GridView grid, int position)
	{
		return (GalleryPhoto) grid.getAdapter().getItem(position);
	}

	@Test
	public void theTabListsTheFanGalleryAndTheServedOnesAndAGalleryShowsItsPhotos() throws Exception
	{
		Framework framework = TabTests.start();
		ListView list = openPhotos(framework);
		assertEquals("http://localhost:8765/twitpic/gallery", ((Gallery) list.getAdapter().getItem(0)).fanGalleryUrl);
		assertEquals("g1", ((Gallery) list.getAdapter().getItem(1)).id);
		// Row 1's thumbnail must become the served 16 x 16 picture, checked with the news test's
		// helper.
		TabTests.waitUntil(() -> TabTests.serveImages() && NewsFragmentTest.servedPicture((ImageView) list.getChildAt(1).findViewById(R.id.photos_list_image)));

		GridView grid = openGallery(framework, list, 1, 3);
		assertEquals("g1", photo(grid, 0).galleryId);
		assertTrue(photo(grid, 0).thumbnailUrl.startsWith("http://localhost:8765/"));
	}

	@Test
	public void aFeaturedUpdateOverTheFilledCacheKeepsTheFanGalleries() throws Exception
	{
		Framework framework = TabTests.startSettled();
		ListView list = openPhotos(framework);

		// The Featured request runs over the already filled gallery cache. After it stops and the
		// looper is idled, the list must still hold four entries, with fan galleries at both ends.
		assertNotNull(RequestFeatured.start(framework));
		TabTests.waitUntil(() -> !RequestFeatured.isRunning());
		TabTests.idle();
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(((Gallery) list.getAdapter().getItem(0)).isFanGallery());
		assertTrue(((Gallery) list.getAdapter().getItem(3)).isFanGallery());
	}

	@Test
	public void fanGalleriesComeAsTwitPicJsonOrRssAndTheirMenuOpensPickAndEmail() throws Exception
	{
		Framework framework = TabTests.start();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences config = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		TabTests.waitUntil(() -> config.contains("social_url"));
		// The TwitPic feed URL is written after the stored configuration, which holds social_url,
		// has appeared, and before the tab opens, so the first fan gallery is loaded from that
		// feed.
		config.edit().putString("twitpic_gallery_feed_url", "http://localhost:8765/twitpic/gallery").commit();
		ListView list = openPhotos(framework);
		assertEquals(app.getString(R.string.twitpic_gallery_name), ((Gallery) list.getAdapter().getItem(0)).name);

		GridView twitpic = openGallery(framework, list, 0, 2);
		// The photo URL is the configured TwitPic base URL followed by /large/ and the photo id
		// tp1.
		assertEquals(app.getString(R.string.twitpic_base_url) + "/large/tp1", photo(twitpic, 0).photoUrl);
		// In a fan gallery the share menu item opens PickAndEmail rather than a share chooser.
		framework.getSupportFragmentManager().findFragmentById(R.id.main_view).onOptionsItemSelected(new RoboMenuItem(R.id.news_detail_menu_share));
		assertEquals(PickAndEmail.class.getName(), shadowOf(framework).getNextStartedActivity().getComponent().getClassName());

		framework.onBackPressed();
		TabTests.idle();
		// Back returns to the gallery list, and position 3 opens the RSS gallery, whose first
		// photo's information is the item's text.
		GridView rss = openGallery(framework, (ListView) framework.findViewById(R.id.photo_gallery_list_view), 3, 2);
		assertEquals("From my Android at the match", photo(rss, 0).photoInformation);
		config.edit().remove("twitpic_gallery_feed_url").commit();
	}

	@Test
	public void aTappedPhotoOpensTheSlideshowWithDetailsShareAndTimedPaging() throws Exception
	{
		Framework framework = TabTests.start();
		GridView grid = openGallery(framework, openPhotos(framework), 1, 3);
		grid.performItemClick(null, 1, 0);
		Intent show = shadowOf(framework).getNextStartedActivity();
		// The slideshow is built by hand from the intent the grid click recorded; the controller
		// is kept so its state can be saved later.
		ActivityController<PhotosSlideshowFragment> controller = Robolectric.buildActivity(PhotosSlideshowFragment.class, show).setup();
		PhotosSlideshowFragment slideshow = controller.get();

		ViewPager pager = (ViewPager) slideshow.findViewById(R.id.PhotosViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager holds the whole gallery and starts at the tapped photo, position 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(photo(grid, 1).photoInformation, ((TextView) slideshow.findViewById(R.id.details_title)).getText().toString());

		slideshow.findViewById(R.id.share).performClick();
		Intent share = shadowOf(slideshow).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(photo(grid, 1).photoUrl));

		slideshow.findViewById(R.id.slideshow).performClick();
		// The slideshow button starts timed paging. waitUntil polls until paging reaches photo 2,
		// and stopSlideShow ends the paging before the state is saved.
		TabTests.waitUntil(() -> pager.getCurrentItem() == 2);
		assertEquals(photo(grid, 2).photoInformation, ((TextView) slideshow.findViewById(R.id.details_title)).getText().toString());
		slideshow.stopSlideShow();

		// restored in a new process after the old one was killed in the background: the static list is empty again
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// The static mPhotoGalleryList is emptied by reflection; an activity created from the
		// saved state must then find no photos and finish itself.
		Field photos = PhotosSlideshowFragment.class.getDeclaredField("mPhotoGalleryList");
		photos.setAccessible(true);
		photos.set(null, new ArrayList<GalleryPhoto>());
		assertTrue(Robolectric.buildActivity(PhotosSlideshowFragment.class, show).create(saved).get().isFinishing());
	}
}
