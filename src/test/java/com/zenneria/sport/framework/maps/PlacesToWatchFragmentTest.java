/*
 * Checks the Places to watch tab against the server's feed. Places are sorted by distance from a
 * simulated fix, and places without coordinates get them from the shadowed Geocoder. A later
 * failed download leaves the cached list alone, and the detail screen's phone, website, address
 * and share buttons each start the expected intent. standAt must run before the tab opens so that
 * the first sort already has the fix.
 */
package com.zenneria.sport.framework.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.WatchGameLocation;
import com.zenneria.sport.framework.networkservices.RequestPlacesToWatch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesToWatchFragmentTest.HarbourGeocoder.class)
public class PlacesToWatchFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/** A geocoder that finds every address by the harbour, 650 m east of the stadium. */
	@Implements(Geocoder.class)
	public static class HarbourGeocoder
	{
		/**
		 * Ignores the name and the result limit and always answers with the one harbour address,
		 * so every place the app geocodes lands on the same point.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults)
		{
			Address address = new Address(Locale.getDefault());
			address.setLatitude(43.6340);
			address.setLongitude(-79.4100);
			return Arrays.asList(address);
		}
	}

	private static void standAt(double latitude, double longitude)
	{
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow LocationManager records the fix and hands it to the app's location lookup.
		shadowOf(lm).simulateLocation(here);
	}

	@Test
	public void placesFromTheFeedNearestFirstAndTheDetailCallsOpensTheSiteDirectionsAndShares() throws Exception
	{
		// The stand point is 43.6335, -79.4180 and the geocoded harbour is 43.6340, -79.4100,
		// which the expected order puts between the other two places.
		standAt(43.6335, -79.4180);
		Framework framework = TabTests.openTab(R.id.places_to_watch);
		ListView list = (ListView) framework.findViewById(R.id.list_view);
		TabTests.waitUntil(() -> list.getAdapter().getCount() == 3);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++)
		{
			names.add(((WatchGameLocation) list.getAdapter().getItem(i)).name);
		}
		// Harbour Grill has no coordinates in the feed: the geocoder puts it second
		assertEquals(Arrays.asList("Stadium Sports Bar", "Harbour Grill", "The Corner Pub"), names);

		// a later download that fails keeps the places already had
		SharedPreferences config = framework.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		// The feed URL is overridden only once the stored configuration, which holds social_url,
		// is there; the override points at a path the server does not serve, so
		// RequestPlacesToWatch fails.
		TabTests.waitUntil(() -> config.contains("social_url"));
		config.edit().putString("places_to_watch_feed_url", "http://localhost:8765/no/such/feed").commit();
		AsyncTask<?, ?, ?> failing = RequestPlacesToWatch.start();
		// Polls the task's own status, because its failure leaves nothing visible to wait for.
		TabTests.waitUntil(() -> failing.getStatus() == AsyncTask.Status.FINISHED);
		config.edit().remove("places_to_watch_feed_url").commit();
		assertEquals(3, CachedRequestManager.getPlacesToWatch().size());

		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(framework).getNextStartedActivity();
		// Robolectric does not launch recorded activities, so the detail is built by hand from the
		// intent the click on item 0, the nearest place, recorded.
		PlacesToWatchDetailActivity detail = Robolectric.buildActivity(PlacesToWatchDetailActivity.class, open).setup().get();
		assertEquals("Stadium Sports Bar", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());

		detail.findViewById(R.id.phone).performClick();
		assertEquals("tel:4165550102", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.website).performClick();
		assertEquals("http://localhost:8765/pages/webview2.html", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.address).performClick();
		Intent directions = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
		// The directions go to the Google Maps app with a daddr query made from the street
		// address, with spaces as plus signs.
		assertEquals("http://maps.google.com/maps?f=d&daddr=170+Princes+Blvd,Toronto,ON,M6K+3C3,Canada", directions.getDataString());
		detail.findViewById(R.id.share_button).performClick();
		// Share starts a chooser; the send intent that carries the text is wrapped in its
		// EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Watch Framework FC games here: http://localhost:8765/pages/webview2.html", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withoutAKnownLocationTheListStaysInNameOrder()
	{
		ArrayList<WatchGameLocation> places = new ArrayList<WatchGameLocation>();
		for (String name : new String[] { "A far", "B near" })
		{
			WatchGameLocation place = new WatchGameLocation();
			place.name = name;
			// Both places share a longitude; B's latitude 43633000 matches the stand point 43.6335
			// in millionths of a degree, while A's 50000000 is far north.
			place.microLatitude = name.startsWith("A") ? 50000000 : 43633000;
			place.microLongitude = -79418000;
			places.add(place);
		}
		// No fix has been simulated in this test yet, so the list keeps its name order and A stays
		// first.
		WatchGameLocation.sortByDistance(places);
		assertEquals("A far", places.get(0).name);

		standAt(43.6335, -79.4180);
		WatchGameLocation.sortByDistance(places);
		assertEquals("B near", places.get(0).name);
	}
}
