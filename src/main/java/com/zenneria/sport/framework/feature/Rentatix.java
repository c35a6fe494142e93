/*
 * Provides a fixed feature-grid entry that launches the Rentatix app instead of showing a
 * fragment. It carries only a title from the rentatix string and a placeholder drawable. It has no
 * id, body, image URL, date, fragment class or bundle, and is never breaking. getIntent builds the
 * launch intent through RentatixIntentFactory using the application context from
 * FrameworkApplication.
 */
package com.zenneria.sport.framework.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.RecentUpdatesInterface;
import com.rentatix.rentatix.RentatixIntentFactory;
import com.flurry.android.FlurryAgent;

import java.util.Date;

public class Rentatix implements RecentUpdatesInterface {
	
	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getTitle(Resources res) {
		return res.getString(R.string.rentatix);
	}

	@Override
	public String getBody(Resources res) {
		return null;
	}

	@Override
	public String getImageUrl() {
		return null;
	}
	
	@Override
	public Date getDate(Resources res) {
		return null;
	}

	@Override
	public Boolean isBreaking() {
		return false;
	}

	@Override
	public Class<Fragment> getClassFragment() {
		return null;
	}

	@Override
	public Bundle getBundle() {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Intent getIntent(Activity activity) {
		Context context = FrameworkApplication.getInstance().getApplicationContext();

		try {
			// Null is returned when the device is unsupported or when any step throws, for example
			// getPackageInfo's name lookup. Such a failure is only logged at info level. The app
			// name and this package's versionName are passed to the factory. The Flurry launch
			// event is logged only after an intent has been obtained, so failed attempts are not
			// counted.
			if (RentatixIntentFactory.deviceSupportsRentatix(context)) {
			    Intent rentatixLaunchIntent = RentatixIntentFactory.getRentatixLaunchIntent(context, 
			    		context.getString(R.string.app_name), 
			    		context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			    FlurryAgent.onEvent(context.getString(R.string.flurry_rentatix_launched));
			    return rentatixLaunchIntent;
			}
		} catch (Exception e) {
			Log.i("Rentatix", "Failed to get Rentatix launch intent");
		}
		
		return null;
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public Drawable getImagePlaceholder() {
		Context context = FrameworkApplication.getInstance().getApplicationContext();
		return context.getResources().getDrawable(R.drawable.placeholder_image_rentatix);
	}
}
