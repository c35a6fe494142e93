/*
 * Shows a photo unscaled through BowerExample.showUnscaled. The placeholder is set at once and an
 * ImageService start is recorded. The test runs that service itself, because Robolectric only
 * records started services. The downloaded 48×32 bitmap then replaces the placeholder. A second
 * request for the same URL shows the cached bitmap straight away and starts no service.
 */
package com.zenneria.bower.imageservice;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.bower.BowerExample;

@RunWith(RobolectricTestRunner.class)
public class ImageServiceNoScalingTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	static final String PHOTO = "http://localhost:8765/libraries/photo.png";

	@Test
	public void theImageReplacesThePlaceholderAndOnceCachedShowsAtOnce() throws Exception
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(caller);
		ImageView view = new ImageView(caller);
		root.addView(view);
		caller.setContentView(root);
		ColorDrawable placeholder = new ColorDrawable(0xFF888888);

		BowerExample.showUnscaled(caller, root, view, placeholder, PHOTO);
		assertTrue(view.getDrawable() == placeholder);
		// Running the recorded intent through a built service is what performs the download.
		Intent download = shadowOf(caller.getApplication()).getNextStartedService();
		Robolectric.buildService(ImageService.class, download).create().startCommand(0, 1);
		waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);
		assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		ImageView again = new ImageView(caller);
		ImageServiceNoScaling.DownloadImage(caller, placeholder, again, PHOTO);
		// There is no wait here: the cached image must already be on the view when DownloadImage
		// returns.
		assertEquals(32, ((BitmapDrawable) again.getDrawable()).getBitmap().getHeight());
		assertNull(shadowOf(caller.getApplication()).getNextStartedService());
	}
}
