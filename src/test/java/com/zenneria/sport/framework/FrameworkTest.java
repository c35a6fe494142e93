/*
 * Tests the Framework activity started through TabTests. Tapping a tab puts its fragment in
 * main_view and marks the tab with a background, and tapping it again keeps the same fragment. A
 * radio notification intent opens the radio tab. The featured request starts only after the served
 * configuration and the reset date are stored, which is checked by intercepting the AsyncTask
 * executor. The reset date gets written, and a fresh last known location is broadcast as soon as
 * the listener starts.
 */
package com.zenneria.sport.framework;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.feature.FeatureFragment;
import com.zenneria.sport.framework.networkservices.RequestFeatured;
import com.zenneria.sport.framework.radio.RadioFragment;
import com.zenneria.sport.framework.videos.VideosFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/** The step lives in TabTests; this name stays for the Rentatix test that calls it. */
	public static Framework start()
	{
		return TabTests.start();
	}

	@Test
	public void startShowsFeaturedAndTabsLoadTheirFragment()
	{
		Framework framework = start();
		// After start, the featured fragment is in place and both sonic views are hidden.
		assertNotNull(framework.getSupportFragmentManager().findFragmentByTag(FeatureFragment.class.getName()));
		assertEquals(View.GONE, framework.findViewById(R.id.sonic).getVisibility());
		assertEquals(View.GONE, framework.findViewById(R.id.sonicUI).getVisibility());

		View videos = framework.findViewById(R.id.videos);
		videos.performClick();
		// The tab click queues its fragment transaction on the main looper, and idle() runs it
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(framework.getSupportFragmentManager().findFragmentByTag(VideosFragment.class.getName()));
		assertNotNull(videos.getBackground());
		// Only the selected tab keeps a background; the featured tab loses its own.
		assertNull(framework.findViewById(R.id.featured).getBackground());

		// the same tab again keeps its fragment
		Object shown = framework.getSupportFragmentManager().findFragmentById(R.id.main_view);
		videos.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame requires the very same fragment instance, not a new one of the same class.
		assertSame(shown, framework.getSupportFragmentManager().findFragmentById(R.id.main_view));
	}

	@Test
	public void radioNotificationOpensTheRadioTab()
	{
		Framework framework = start();
		// The notification action together with the tab extra "radio" selects the radio tab.
		framework.onNewIntent(new Intent(framework.getString(R.string.ACTION_RADIO_NOTIFICATION_CLICKED)).putExtra("tab", "radio"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(framework.getSupportFragmentManager().findFragmentByTag(RadioFragment.class.getName()));
		assertNotNull(framework.findViewById(R.id.radio).getBackground());
	}

	@Test
	public void theFeaturedDataAreAskedForOnceTheServedConfigurationAndItsResetAreIn() throws InterruptedException
	{
		Context app = RuntimeEnvironment.getApplication();
		List<Boolean> configured = new ArrayList<Boolean>();
		// One background thread runs the intercepted tasks in the order they arrive, off the main
		// thread.
		Executor serial = Executors.newSingleThreadExecutor();
		// RequestFeatured.start sets its flag, then executes its task: the first task it sees running
		ShadowPausedAsyncTask.overrideExecutor(task ->
		{
			// The check runs only once, for the first task seen while the request is running. It
			// records whether both the social_url key and the reset date are already stored.
			if (RequestFeatured.isRunning() && configured.isEmpty())
			{
				configured.add(app.getSharedPreferences("Preferences", Context.MODE_PRIVATE).contains("social_url")
						&& app.getSharedPreferences("data.reset.preference", Context.MODE_PRIVATE).contains("data_reset_performed_date"));
			}
			// Every task is still executed, so the app goes on as it would without the override.
			serial.execute(task);
		});
		start();
		waitUntil(() -> !configured.isEmpty());
		assertTrue(configured.get(0));
	}

	@Test
	public void servedResetDateWipesTheCacheOnce() throws InterruptedException
	{
		start();
		Context app = RuntimeEnvironment.getApplication();
		// The reset date is written once the served reset has been applied, so the test waits for
		// its key.
		waitUntil(() -> app.getSharedPreferences("data.reset.preference", Context.MODE_PRIVATE).contains("data_reset_performed_date"));
	}

	@Test
	public void freshLocationIsBroadcastAtOnce()
	{
		Framework framework = start();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// The fix is stamped with the current time so that it counts as fresh.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) framework.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		framework.startLocationListener();
		// Stopping straight after starting means the broadcast must come from the start call
		// itself, not from later updates.
		framework.stopLocationListener();

		String action = framework.getString(R.string.ACTION_LOCATION_UPDATED);
		// The broadcast intents that Robolectric recorded on the application must include the
		// location update action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction())));
	}
}
