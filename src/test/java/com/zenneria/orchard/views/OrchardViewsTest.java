/*
 * Tests the view components. A headline list built by OrchardExample.showHeadlines gets a
 * thumbnail from the server rule, reports clicks on a headline and on its extra "more" row, and
 * shows "Loading" on that row. A tab strip is laid out, drawn into a bitmap and tapped. A calendar
 * built in code and one built from XML attributes fill their day grids from the weekday of the
 * 1st. A zoom scroller eases toward its end values as main-looper time passes.
 */
package com.zenneria.orchard.views;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.zenneria.StandInServerRule;
import com.zenneria.orchard.OrchardExample;
import com.zenneria.orchard.views.components.Button;
import com.zenneria.orchard.views.components.ZoomScroller;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OrchardViewsTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void detailedListShowsHeadlinesWithRemoteThumbnailsAndMoreItems() throws Exception
	{
		FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
		ArrayList<OrchardExample.Headline> headlines = new ArrayList<OrchardExample.Headline>();
		// Only the first headline has a thumbnail URL; its row has 4 children against 3 for the
		// second row.
		headlines.add(new OrchardExample.Headline("Season tickets on sale", "Renew today", new Date(0), "http://localhost:8765/libraries/photo.png"));
		headlines.add(new OrchardExample.Headline("Home opener recap", "", new Date(0), null));
		ArrayList<Object> selected = new ArrayList<Object>();
		// The listener keeps what the list reports on a click, so the test can check that it is
		// the same headline object.
		DetailedListView list = OrchardExample.showHeadlines(caller, headlines, adapter -> selected.add(adapter));
		boolean[] more = { false };
		list.setMoreItemsSelectedListener(() -> more[0] = true);

		// The count of 3 is two headlines plus the extra "more" row at position 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, list.getCacheColorHint());
		DetailedListViewItem first = (DetailedListViewItem) list.getAdapter().getView(0, null, list);
		assertEquals(4, first.getChildCount());
		assertEquals("Season tickets on sale", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals(3, ((DetailedListViewItem) list.getAdapter().getView(1, null, list)).getChildCount());
		// The thumbnail is fetched over the network, so the test polls until a bitmap 48 pixels
		// wide is set.
		waitUntil(() -> ((RemoteImageView) first.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((RemoteImageView) first.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 48);

		list.performItemClick(first, 0, 0);
		assertSame(headlines.get(0), selected.get(0));
		View moreRow = list.getAdapter().getView(2, null, list);
		// A click on position 2 calls the more-items listener and changes the row's text to
		// "Loading".
		list.performItemClick(moreRow, 2, 2);
		assertTrue(more[0]);
		assertEquals("Loading", ((TextView) moreRow).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // clips the tabs drawn past the strip's edge
	public void tabStripDrawsTheTabsAndReportsATap()
	{
		FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
		FrameLayout container = new FrameLayout(caller);
		// The container gets an id and becomes the content view before the tabs are added into it.
		container.setId(View.generateViewId());
		caller.setContentView(container);
		// A one-element array lets the anonymous listener count reselects.
		int[] taps = { 0 };
		TabRenderer tabs = OrchardExample.addTabs(caller, container, new TabRenderer.OnTabChangedListener()
		{
			public void onTabChanged(Button tab)
			{
			}

			public void onTabReselected()
			{
				taps[0]++;
			}
		});
		TabRenderer.TabRendererSurfaceView strip = tabs.mTabRendererSurfaceView;
		// The strip is laid out at 480 by 48 and drawn into a bitmap of the same size, so the tabs
		// have positions before the touch.
		strip.layout(0, 0, 480, 48);
		strip.draw(new Canvas(Bitmap.createBitmap(480, 48, Bitmap.Config.ARGB_8888)));
		// A down and an up at x 10 and y 10, 50 ms apart, form one tap on the tab already shown,
		// which counts as a single reselect.
		strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		strip.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		strip.surfaceDestroyed(null);

		assertEquals(1, taps[0]);
	}

	@Test
	public void aCalendarMadeInCodeOrFromXmlDrawsItsMonthFromItsFirstWeekday()
	{
		FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
		// neither has a background; June is the month attribute of the XML
		Calendar january = new Calendar(caller);
		Calendar june = new Calendar(caller, Robolectric.buildAttributeSet().addAttribute(com.zenneria.orchard.R.attr.month, "5").build());
		for (Calendar calendar : new Calendar[] { january, june })
		{
			FrameLayout container = new FrameLayout(caller);
			container.addView(calendar);
			// The container and the calendar both get a 700 by 600 layout, and the draw pass fills
			// each calendar's day map.
			container.layout(0, 0, 700, 600);
			calendar.layout(0, 0, 700, 600);
			container.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
		}

		// 1 January 2011 is a Saturday, the last column; 1 June 2011 a Wednesday
		assertEquals(-1, january.mDayMap[5].Day);
		assertEquals(0, january.mDayMap[6].Day);
		assertEquals(0, june.mDayMap[3].Day);
	}

	@Test
	public void zoomScrollerEasesZoomAndPositionToTheirEnd()
	{
		ZoomScroller scroller = new ZoomScroller(Robolectric.setupActivity(FragmentActivity.class));
		// Zoom goes from 1 to 3; the assertions check x moving between 0 and 100 and y ending at
		// 40. The last argument, 250, sets when the run is over.
		scroller.startZoom(1, 3, 0, 0, 100, 40, 250);
		// idleFor moves the main looper's clock forward, and the scroller measures its progress
		// against that clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(scroller.computeScrollOffset());
		// At 100 ms the zoom and x are strictly between their start and end values.
		assertTrue(scroller.getCurrZoom() > 1 && scroller.getCurrZoom() < 3);
		assertTrue(scroller.getCurrX() > 0 && scroller.getCurrX() < 100);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// At 300 ms, past 250, the first call still returns true and sets the end values. The call
		// after that returns false.
		assertTrue(scroller.computeScrollOffset());
		assertEquals(3, scroller.getCurrZoom(), 0);
		assertEquals(40, scroller.getCurrY());
		assertFalse(scroller.computeScrollOffset());
	}
}
