/*
 * Checks the Radio tab with Robolectric's MediaPlayer shadow. Play must start RadioPlayerService
 * with the stream URL and reach PLAYING, with a foreground notification that reopens the tab, and
 * pause must stop it. A stream that prepares slowly must still reach PLAYING, and one that fails
 * must show the radio error. Robolectric only records started services, so each test takes the
 * intent the tab started and runs the service with it by hand. The state and mMediaPlayer are
 * static and are read from the class.
 */
package com.zenneria.sport.framework.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void playStreamsWithANotificationThatLeadsBackToTheRadioTabAndPauseStops()
	{
		Application app = RuntimeEnvironment.getApplication();
		String url = app.getString(R.string.radio_stream_url);
		// Registers the stream URL as a 60000 ms medium that prepares with no delay; the last test
		// leaves this out so that the stream cannot be opened.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Framework framework = TabTests.openTab(R.id.radio);

		framework.findViewById(R.id.radio_button_play).performClick();
		Intent play = TabTests.startedService(app.getString(R.string.ACTION_RADIO_PLAY));
		assertEquals(url, play.getStringExtra("url"));
		// The play intent is delivered as start id 1; the stop below is handed to the same service
		// instance as start id 2, so it acts on the player started here.
		RadioPlayerService service = Robolectric.buildService(RadioPlayerService.class, play).create().startCommand(0, 1).get();
		TabTests.idle();
		assertEquals(RadioPlayerService.RADIO_STATE.PLAYING, RadioPlayerService.getRadioState());
		// The play button stays disabled while the stream plays.
		assertTrue(!framework.findViewById(R.id.radio_button_play).isEnabled());

		Notification notification = shadowOf(service).getLastForegroundNotification();
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("radio", tap.getStringExtra("tab"));
		// The notification's content intent carries tab=radio, and a Framework built from that
		// intent must show RadioFragment in its main view.
		Framework reopened = Robolectric.buildActivity(Framework.class, tap).setup().get();
		assertTrue(reopened.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof RadioFragment);

		framework.findViewById(R.id.radio_button_pause).performClick();
		Intent stop = TabTests.startedService(app.getString(R.string.ACTION_RADIO_STOP));
		service.onStartCommand(stop, 0, 2);
		TabTests.idle();
		assertEquals(RadioPlayerService.RADIO_STATE.UNINITIALIZED, RadioPlayerService.getRadioState());
		assertTrue(framework.findViewById(R.id.radio_button_play).isEnabled());
	}

	@Test
	public void aSecondPlayWhileTheStreamPreparesStillPlays()
	{
		Application app = RuntimeEnvironment.getApplication();
		String url = app.getString(R.string.radio_stream_url);
		// the stream takes a second to prepare, and as on a phone a call the player's state does not allow fails
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 1000));
		// With EMULATE, a call the player's state does not allow goes to the error listener, as on
		// a device, instead of being ignored.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Framework framework = TabTests.openTab(R.id.radio);

		framework.findViewById(R.id.radio_button_play).performClick();
		Intent play = TabTests.startedService(app.getString(R.string.ACTION_RADIO_PLAY));
		RadioPlayerService service = Robolectric.buildService(RadioPlayerService.class, play).create().startCommand(0, 1).get();
		// A second play arrives while the first is still in its 1000 ms preparation.
		service.onStartCommand(play, 0, 2);
		// Two seconds of looper time cover the 1000 ms preparation, after which the state must be
		// PLAYING.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(RadioPlayerService.RADIO_STATE.PLAYING, RadioPlayerService.getRadioState());
	}

	@Test
	public void aStreamThatFailsWhileItPreparesShowsTheRadiosErrorAndLetsTheWifiGo()
	{
		Application app = RuntimeEnvironment.getApplication();
		String url = app.getString(R.string.radio_stream_url);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 1000));
		Framework framework = TabTests.openTab(R.id.radio);

		framework.findViewById(R.id.radio_button_play).performClick();
		Intent play = TabTests.startedService(app.getString(R.string.ACTION_RADIO_PLAY));
		RadioPlayerService service = Robolectric.buildService(RadioPlayerService.class, play).create().startCommand(0, 1).get();
		// the stream's server does not answer
		ShadowMediaPlayer player = shadowOf(RadioPlayerService.mMediaPlayer);
		// The error listener fires while the 1000 ms preparation is still pending; afterwards the
		// toast, the re-enabled play button and the released wifi lock are checked.
		player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		TabTests.idle();
		assertEquals(app.getString(R.string.radio_player_error), ShadowToast.getTextOfLatestToast());
		assertTrue(framework.findViewById(R.id.radio_button_play).isEnabled());
		assertTrue(!service.wifiLock.isHeld());
	}

	@Test
	public void aStreamThatCannotBeOpenedShowsTheRadiosError()
	{
		Application app = RuntimeEnvironment.getApplication();
		Framework framework = TabTests.openTab(R.id.radio);

		framework.findViewById(R.id.radio_button_play).performClick();
		Intent play = TabTests.startedService(app.getString(R.string.ACTION_RADIO_PLAY));
		// No media info is registered for the stream URL, so the shadow player cannot open it and
		// the service must show the radio error and enable play again.
		Robolectric.buildService(RadioPlayerService.class, play).create().startCommand(0, 1);
		TabTests.idle();
		assertEquals(app.getString(R.string.radio_player_error), ShadowToast.getTextOfLatestToast());
		assertTrue(framework.findViewById(R.id.radio_button_play).isEnabled());
	}
}
