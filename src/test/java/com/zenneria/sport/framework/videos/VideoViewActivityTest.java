package com.zenneria.sport.framework.videos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest
{
	@Test
	public void thePrerollComesEveryPrerollVideoFrequencyThLaunch()
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		int frequency = Integer.parseInt(caller.getString(com.zenneria.sport.framework.R.string.preroll_video_frequency));
		List<Integer> prerolls = new ArrayList<Integer>();
		for (int launch = 0; launch < 2 * frequency; launch++)
		{
			VideoViewActivity.launchVideo(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8765/media/v1.mp4")), caller);
			Intent started = shadowOf(caller).getNextStartedActivity();
			if (started.getComponent() != null)
			{
				prerolls.add(launch);
			}
		}
		assertEquals(2, prerolls.size());
		assertEquals(frequency, prerolls.get(1) - prerolls.get(0));
	}
}
