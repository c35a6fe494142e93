/*
 * Tests the in-bowl page, opened straight into the main view. Served content fills its grid, a
 * video tile opens its media URL, and the radio button plays the onsite stream with the in-bowl
 * flag. gated caches a feed carrying a time window and a location gate, then simulates the device
 * location, and must run before openInBowl. Content shows only when now falls inside the window
 * and the device is near the stadium; otherwise the page leaves an "unavailable" dialog.
 */
package com.zenneria.sport.framework.inbowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.InStadiumContent;
import com.zenneria.sport.framework.databases.Videos;
import com.zenneria.sport.framework.news.NewsFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class InBowlFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/** Opens the in-bowl page as the Featured banner does once its password is given. */
	@SuppressWarnings("unchecked")
	private static Framework openInBowl()
	{
		Framework framework = TabTests.start();
		// The double cast through Class<?> is needed because loadFragmentInMainView takes a
		// Class<Fragment>.
		framework.loadFragmentInMainView((Class<Fragment>) (Class<?>) InBowlFragment.class, true, null);
		TabTests.idle();
		return framework;
	}

	@Test
	public void theServedContentFillsTheGridAndItsRadioButtonPlaysTheInStadiumStation() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Starts from empty cached content, then the grid is awaited until it holds three items.
		CachedRequestManager.setInStadiumContent(new InStadiumContent(), 0);
		Framework framework = openInBowl();
		GridView grid = (GridView) framework.findViewById(R.id.grid_layout);
		TabTests.waitUntil(() -> grid.getAdapter().getCount() == 3);
		// Clicks the Videos tile by its grid position; no view is passed, only the position.
		grid.performItemClick(null, NewsFragmentTest.find(grid, Videos.class), 0);
		assertEquals("http://localhost:8765/media/inbowl_warmup.mp4", shadowOf(framework).getNextStartedActivity().getDataString());

		framework.findViewById(R.id.in_bowl_radio).performClick();
		TabTests.idle();
		framework.findViewById(R.id.radio_button_play).performClick();
		// startedService returns the started service intent carrying the radio play action.
		Intent play = TabTests.startedService(app.getString(R.string.ACTION_RADIO_PLAY));
		assertEquals(app.getString(R.string.radio_stream_onsite_url), play.getStringExtra("url"));
		assertTrue(play.getBooleanExtra("inBowl", false));
	}

	private static void gated(String timeGate, double latitude) throws Exception
	{
		// The feed holds one video, a time window of two timestamps joined by ", ", and a location
		// gate centred at 43.6332, -79.4186 with radius 1000.
		JSONObject feed = new JSONObject("{\"videos\":{\"list\":[{\"name\":\"Warm-up\"}]},"
				+ "\"meta\":{\"time_gate\":\"" + timeGate + "\",\"location_gate\":{\"latitude\":43.6332,\"longitude\":-79.4186,\"radius\":1000}}}");
		CachedRequestManager.setInStadiumContent(InStadiumContent.parse(feed), 900);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(-79.4186);
		// Stamping the location with the current time keeps it from looking old.
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
	}

	private static boolean leftWithADialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& RuntimeEnvironment.getApplication().getString(R.string.in_bowl_content_unavailable_title).equals(shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void theContentShowsOnlyInsideTheTimeWindowAndNearTheStadium() throws Exception
	{
		// 43.6340 lies 0.0008 degrees north of the centre, about 89 m, well inside the radius.
		gated("2020-01-01 00:00:00, 2099-12-31 23:59:59", 43.6340);
		Framework framework = openInBowl();
		assertEquals(1, ((GridView) framework.findViewById(R.id.grid_layout)).getAdapter().getCount());
		assertTrue(!leftWithADialog());

		// This window ended in 2020, so now is outside it.
		gated("2020-01-01 00:00:00, 2020-01-01 03:00:00", 43.6340);
		openInBowl();
		assertTrue(leftWithADialog());
		// Clears the recorded dialogs so the next check can only see a newly shown one.
		ShadowAlertDialog.reset();

		// 43.7000 lies 0.0668 degrees north, about 7.4 km from the centre, so the location gate
		// fails.
		gated("2020-01-01 00:00:00, 2099-12-31 23:59:59", 43.7000);
		openInBowl();
		assertTrue(leftWithADialog());
	}
}
