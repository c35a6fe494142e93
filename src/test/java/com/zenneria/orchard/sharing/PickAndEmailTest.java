/*
 * Tests PickAndEmail from start to end. Tapping select_image starts an ACTION_GET_CONTENT pick for
 * a result. Returning a file URI makes the activity start a chooser around an ACTION_SEND to
 * photos@localhost that carries the photo as its stream. When the chooser comes back canceled, the
 * activity finishes with RESULT_OK.
 */
package com.zenneria.orchard.sharing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenneria.orchard.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickAndEmailTest
{
	@Test
	public void pickedPhotoIsMailedToTheModeratorThenTheActivityFinishes()
	{
		PickAndEmail activity = Robolectric.buildActivity(PickAndEmail.class).setup().get();
		activity.findViewById(R.id.select_image).performClick();
		// This URI is returned as the pick result; the email must carry the very same URI in
		// EXTRA_STREAM.
		Uri photo = Uri.fromFile(new File(activity.getCacheDir(), "photo.png"));

		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// receiveResult delivers the result to onActivityResult as if the picker had answered with
		// this data.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		// The chooser wraps the email intent in its EXTRA_INTENT extra, so the mail's fields are
		// read from there.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);

		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "photos@localhost" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(photo, email.getParcelableExtra(Intent.EXTRA_STREAM));

		// Even a canceled send ends the activity with RESULT_OK, as the next two checks require.
		shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
	}
}
