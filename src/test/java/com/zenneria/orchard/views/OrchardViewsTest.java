package com.zenneria.orchard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.orchard.OrchardExample;
import com.zenneria.orchard.views.components.ZoomScroller;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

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
		headlines.add(new OrchardExample.Headline("Season tickets on sale", "Renew today", new Date(0), "http://localhost:8765/libraries/photo.png"));
		headlines.add(new OrchardExample.Headline("Home opener recap", "", new Date(0), null));
		ArrayList<Object> selected = new ArrayList<Object>();
		DetailedListView list = OrchardExample.showHeadlines(caller, headlines, adapter -> selected.add(adapter));
		boolean[] more = { false };
		list.setMoreItemsSelectedListener(() -> more[0] = true);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, list.getCacheColorHint());
		DetailedListViewItem first = (DetailedListViewItem) list.getAdapter().getView(0, null, list);
		assertEquals(4, first.getChildCount());
		assertEquals("Season tickets on sale", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals(3, ((DetailedListViewItem) list.getAdapter().getView(1, null, list)).getChildCount());
		waitFor(() -> ((RemoteImageView) first.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((RemoteImageView) first.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 48);

		list.performItemClick(first, 0, 0);
		assertSame(headlines.get(0), selected.get(0));
		View moreRow = list.getAdapter().getView(2, null, list);
		list.performItemClick(moreRow, 2, 2);
		assertTrue(more[0]);
		assertEquals("Loading", ((TextView) moreRow).getText().toString());
	}

	@Test
	public void zoomScrollerEasesZoomAndPositionToTheirEnd()
	{
		ZoomScroller scroller = new ZoomScroller(Robolectric.setupActivity(FragmentActivity.class));
		scroller.startZoom(1, 3, 0, 0, 100, 40, 250);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(scroller.computeScrollOffset());
		assertTrue(scroller.getCurrZoom() > 1 && scroller.getCurrZoom() < 3);
		assertTrue(scroller.getCurrX() > 0 && scroller.getCurrX() < 100);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(scroller.computeScrollOffset());
		assertEquals(3, scroller.getCurrZoom(), 0);
		assertEquals(40, scroller.getCurrY());
		assertFalse(scroller.computeScrollOffset());
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
