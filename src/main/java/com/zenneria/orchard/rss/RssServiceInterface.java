/*
 * Starts RssService with a REFRESH_FEED intent limited to the caller's own package.
 */
package com.zenneria.orchard.rss;

import android.content.Context;
import android.content.Intent;

public class RssServiceInterface {
	
	
	public static void RefreshFeeds( Context ctx )
	{
		Intent mIntent = new Intent( RssService.REFRESH_FEED );
		mIntent.setPackage(ctx.getPackageName());
		ctx.startService(mIntent);
	}
}
