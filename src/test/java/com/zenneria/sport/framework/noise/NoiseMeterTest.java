/*
 * Checks the Noise meter tab with a shadowed microphone. While the amplitude stays high, the tab
 * must in time start a view intent for the reward video, and it must leave both level bars with a
 * positive height.
 */
package com.zenneria.sport.framework.noise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoiseMeterTest.LoudCrowd.class)
public class NoiseMeterTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/** A microphone that hears a loud crowd. */
	@Implements(MediaRecorder.class)
	public static class LoudCrowd extends ShadowMediaRecorder
	{
		@Implementation
		protected int getMaxAmplitude()
		{
			// Every poll of the recorder returns the same 20000, so the level never drops while
			// the meter reads it.
			return 20000;
		}
	}

	@Test
	public void aLoudCrowdFillsTheBarsAndAfterAboutThreeSecondsOpensTheReward() throws Exception
	{
		Framework framework = TabTests.openTab(R.id.noise_button);

		// peekNextStartedActivity leaves the intent recorded, so the next line can still take it.
		TabTests.waitUntil(() -> shadowOf(framework).peekNextStartedActivity() != null);
		Intent reward = shadowOf(framework).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, reward.getAction());
		assertEquals("video/*", reward.getType());
		assertEquals(framework.getString(R.string.noise_meter_reward), reward.getDataString());
		assertTrue(framework.findViewById(R.id.low).getLayoutParams().height > 0);
		assertTrue(framework.findViewById(R.id.high).getLayoutParams().height > 0);
	}
}
