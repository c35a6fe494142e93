/*
 * Supplies a fixed entry for the feature grid in FeatureFloodGridAdapter that opens a video
 * bundled with the app rather than a feed item. The title comes from the baked_in_video string,
 * and the same string is passed to VideoViewFragment as its "filename" argument. The entry has no
 * id, body, image URL or date, and is never breaking. The grid shows its own placeholder drawable
 * and downloads no image.
 */
package com.zenneria.sport.framework.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.RecentUpdatesInterface;
import com.zenneria.sport.framework.videos.VideoViewFragment;

import java.util.Date;

public class BakedInVideo implements RecentUpdatesInterface {
	
	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getTitle(Resources res) {
		return res.getString(R.string.baked_in_video);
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

	@SuppressWarnings("unchecked")
	@Override
	public Class<Fragment> getClassFragment() {
		Class<Fragment> fragment = null;
        try {
        	// Class.forName returns Class<?>, so the cast is unchecked; if the lookup throws, the
        	// empty catch leaves fragment null and the caller gets null.
        	fragment = (Class<Fragment>) Class.forName(VideoViewFragment.class.getName());
        } catch (ClassNotFoundException e) {
        }
		return fragment;
	}

	@Override
	public Bundle getBundle() {
		Bundle arguments = new Bundle();
        arguments.putString("filename", 
        		FrameworkApplication.getInstance().getResources().getString(R.string.baked_in_video));
        return arguments;
	}

	@Override
	public Intent getIntent(Activity activity) {
		return null;
    }
	
	/**
	 * Resources.getDrawable(int) is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Drawable getImagePlaceholder() {
		Context context = FrameworkApplication.getInstance().getApplicationContext();
		return context.getResources().getDrawable(R.drawable.placeholder_image_baked_in_video);
	}
}
