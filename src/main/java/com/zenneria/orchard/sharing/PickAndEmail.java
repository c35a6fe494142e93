/*
 * Lets the user take a photo or pick one from the gallery, shows it in a preview, and sends it
 * through a share chooser to an address read from ConfigManager. Each button starts the camera or
 * a content picker for a result. onActivityResult turns either result into a uri, shows it and
 * starts the chooser. When the chooser returns, whatever its result, the activity finishes with
 * RESULT_OK.
 */
package com.zenneria.orchard.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.R;

import java.io.File;

/**
 * Takes a photo with the camera or picks one from the gallery, shows it, and hands it to an e-mail
 * app addressed to the fan gallery's moderator. Finishes with RESULT_OK once the e-mail app returns.
 */
public class PickAndEmail extends Activity
{
	private static final String TAG = "PickAndEmail";
	/**
	 * Request codes that tell onActivityResult which of the three launched activities has
	 * returned.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_SELECT_IMAGE = 2;
	private static final int REQUEST_EMAIL = 3;

	private ImageView mPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_and_email);
		mPreview = (ImageView) findViewById(R.id.placeholder_image);

		findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves the full image to this file instead of returning it in the
				// intent, and onActivityResult rebuilds the same uri from getPhotoFile.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
				startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			}
		});

		findViewById(R.id.select_image).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_SELECT_IMAGE);
			}
		});
	}

	/**
	 * The camera writes here; a fixed name, so the path is the same after this activity is recreated.
	 */
	private File getPhotoFile()
	{
		File dir = getExternalCacheDir();
		return new File(dir != null ? dir : getCacheDir(), "pick_and_email.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Checked before resultCode, so cancelling the chooser still finishes with RESULT_OK.
		if (requestCode == REQUEST_EMAIL)
		{
			setResult(RESULT_OK);
			finish();
			return;
		}
		if (resultCode != RESULT_OK)
		{
			return;
		}

		Uri photo = null;
		if (requestCode == REQUEST_TAKE_PHOTO)
		{
			photo = Uri.fromFile(getPhotoFile());
		}
		else if (requestCode == REQUEST_SELECT_IMAGE && data != null)
		{
			photo = data.getData();
		}
		// A picker result with no data, or any other request code, leaves photo null, and nothing
		// is shown or sent.
		if (photo == null)
		{
			return;
		}
		mPreview.setImageURI(photo);

		String moderator = ConfigManager.getInstance().GetValue("twitpic_gallery_moderator_email", R.string.twitpic_gallery_moderator_email);
		DebugUtils.Log.i(TAG, "E-mailing " + photo + " to " + moderator);
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("image/*");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { moderator });
		email.putExtra(Intent.EXTRA_SUBJECT, ConfigManager.getInstance().GetValue("twitpic_gallery_name", R.string.twitpic_gallery_name));
		email.putExtra(Intent.EXTRA_STREAM, photo);
		// Wrapped in a chooser so the user picks the mail app; when it returns, the REQUEST_EMAIL
		// branch above runs.
		startActivityForResult(Intent.createChooser(email, getString(R.string.share_using_prompt)), REQUEST_EMAIL);
	}
}
