/*
 * A contract for entries in a recent-updates list: id, resource-based title, date and body, a
 * breaking flag, a fragment class with bundle or an intent, and an image URL with placeholder.
 */
package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Date;

public interface RecentUpdatesInterface {
	String getId();
	String getTitle(Resources res);
	Date getDate(Resources res);
	String getBody(Resources res);
	
	Boolean isBreaking();
	
	Class<Fragment> getClassFragment();
	Bundle getBundle();
	
	Intent getIntent(Activity activity);
	
	String getImageUrl();
	Drawable getImagePlaceholder();
}
