/*
 * Drives the Live tab. The watch-games button must open the configured page. After the live video
 * update request has been run through Service against the server at localhost:8765, the backstage
 * pass button must open a fetched live media URL.
 */
package com.zenneria.sport.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.networkservices.Service;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void watchLiveGamesOpensThePageAndTheBackstagePassPlaysTheFetchedLiveVideo() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Framework framework = TabTests.openTab(R.id.live);

		framework.findViewById(R.id.watch_games_now).performClick();
		assertEquals(app.getString(R.string.watch_live_games_url), shadowOf(framework).getNextStartedActivity().getDataString());

		Intent request = TabTests.startedService(app.getString(R.string.ACTION_LIVE_VIDEO_REQUEST_UPDATE));
		// Robolectric records started services without running them, so the intent the tab started
		// for the live video update is run by hand through Service.
		Robolectric.buildService(Service.class, request).create().startCommand(0, 1);
		// Each try clicks again, because getNextStartedActivity takes the recorded intent away;
		// polling ends once a click opens a URL under the server's live media path.
		TabTests.waitUntil(() -> {
			framework.findViewById(R.id.backstage_pass).performClick();
			Intent watch = shadowOf(framework).getNextStartedActivity();
			return watch != null && watch.getDataString().startsWith("http://localhost:8765/media/live_");
		});
	}
}
