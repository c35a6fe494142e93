package com.zenneria.sport.framework.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.cyberen.sdk.core.objects.SonicContent;
import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.cyberen.SonicContentAction;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ExclusiveVideos;
import com.zenneria.sport.framework.databases.Videos;
import com.zenneria.sport.framework.feature.BakedInVideo;
import com.zenneria.sport.framework.networkservices.RequestFeatured;
import com.zenneria.sport.framework.news.NewsFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/** The exclusive videos' carrier (the emulator's), and no password remembered. */
	@Before
	public void onTheExclusiveCarrier()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
	}

	private static ListView openVideos() throws Exception
	{
		Framework framework = TabTests.openTab(R.id.videos);
		ListView list = (ListView) framework.findViewById(R.id.videos_list_view);
		TabTests.waitUntil(() -> list.getAdapter().getCount() == 5 && framework.findViewById(R.id.progress).getVisibility() == View.GONE);
		return list;
	}

	private static Intent tap(ListView list, int position)
	{
		list.performItemClick(null, position, 0);
		TabTests.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void videosThatArriveWhileTheAppIsAwayShowWithoutTheProgressOnReturn() throws Exception
	{
		SportTabs.resetRequests();
		CachedRequestManager.setVideos(null, 0);
		CachedRequestManager.setExclusiveVideos(null, 0);
		// the requests wait until the app is away
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<Framework> controller = Robolectric.buildActivity(Framework.class).setup();
		Framework framework = controller.get();
		framework.findViewById(R.id.videos).performClick();
		TabTests.idle();
		controller.pause().stop();
		background.runAll();
		TabTests.waitUntil(() -> CachedRequestManager.getVideos() != null && CachedRequestManager.getExclusiveVideos() != null);

		controller.restart().resume();
		assertEquals(View.GONE, framework.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void theExclusiveVideosListAboveTheStandardOnesAndATapPlaysThePrerollThenTheVideo() throws Exception
	{
		ListView list = openVideos();
		assertTrue(list.getAdapter().getItem(1) instanceof ExclusiveVideos);
		Videos video = (Videos) list.getAdapter().getItem(3);

		Intent started = tap(list, 3);
		for (int i = 0; i < 2 && started.getComponent() == null; i++)
		{
			assertEquals(video.externalUrl, started.getDataString());
			started = tap(list, 3);
		}
		ActivityController<VideoViewActivity> preroll = Robolectric.buildActivity(VideoViewActivity.class, started).setup();
		VideoView view = (VideoView) preroll.get().findViewById(R.id.video_view);
		assertEquals("http://localhost:8765/media/preroll.mp4", shadowOf(view).getVideoURIString());

		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertEquals(video.externalUrl, shadowOf(preroll.get()).getNextStartedActivity().getDataString());
		assertTrue(preroll.get().isFinishing());
	}

	private static AlertDialog askedPassword(String typed)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabTests.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void anExclusiveVideoAsksForThePasswordOnceThenPlays() throws Exception
	{
		ListView list = openVideos();
		ExclusiveVideos video = (ExclusiveVideos) list.getAdapter().getItem(1);

		assertNull(tap(list, 1));
		AlertDialog wrong = askedPassword("guess");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_password_incorrect_title), shadowOf(wrong).getTitle().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertNull(tap(list, 1));
		askedPassword("letmein");
		assertEquals(video.externalUrl, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		ShadowAlertDialog.reset();
		assertTrue(tap(list, 1) != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String playing(Framework framework)
	{
		assertTrue(framework.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof VideoViewFragment);
		assertEquals(View.GONE, framework.findViewById(R.id.tab_bar).getVisibility());
		return shadowOf((VideoView) framework.findViewById(R.id.video_view)).getVideoURIString();
	}

	@Test
	public void theFeaturedTileAndSonicsLocalVideoPlayTheirBakedInVideo() throws Exception
	{
		Framework framework = TabTests.start();
		String raw = "android.resource://" + framework.getPackageName() + "/";
		NewsFragmentTest.tapTile(framework, BakedInVideo.class);
		assertEquals(raw + R.raw.baked_in_video, playing(framework));

		SonicContent content = new SonicContent();
		content.setTypeAlias("LOCAL_VIDEO");
		content.setFields(new JSONObject().put("FILENAME", framework.getString(R.string.sonic_video_2_filename)));
		SonicContentAction.performAction(framework, content);
		TabTests.idle();
		assertEquals(raw + R.raw.sonic_video_2, playing(framework));
	}

	@Test
	public void theListFillsWhenTheFeaturedRequestFetchedTheVideos() throws Exception
	{
		Framework framework = TabTests.start();
		TabTests.waitUntil(() -> CachedRequestManager.getVideos() != null && !RequestFeatured.isRunning());
		CachedRequestManager.setVideos(new ArrayList<Videos>(), 0);
		RequestFeatured.start(framework);
		framework.findViewById(R.id.videos).performClick();
		TabTests.idle();
		ListView list = (ListView) framework.findViewById(R.id.videos_list_view);
		TabTests.waitUntil(() -> !RequestFeatured.isRunning());
		TabTests.waitUntil(() -> list.getAdapter().getCount() == 5 && framework.findViewById(R.id.progress).getVisibility() == View.GONE);
	}
}
