package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import java.util.Date;

/**
 * Playback and display data for one video. Videos implements this together with
 * RecentUpdatesInterface.
 */
public interface VideosInterface {

	/**
	 * 
	 * Method used to retrieve the packaged videos
	 * 
	 * @param caller	Activity 	the activity that called intent
	 * @return 			Intent		the intent to play the packaged videos
	 */
	public Intent getIntent(Activity caller);

	public String getThumbnailUrl();

	public String getName();
	
	public String getCaption();

	public String getWifiVideo();

	public String get3GVideo();

	public String getEdgeVideo();

	public String getExternalUrl();

	public Date getDate(Resources res);

	public String getDisplayDate(Resources res);

	public boolean isExclusive();

}
