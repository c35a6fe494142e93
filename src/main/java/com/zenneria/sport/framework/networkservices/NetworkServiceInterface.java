/*
 * Live video update requests are gated by a static on/off flag. When the flag is on, a request
 * builds an intent from a string-resource action, limits it to this app's package, and starts the
 * matching service.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;

public class NetworkServiceInterface {
	/**
	 * Read on every request and toggled by enableSevice and disableSevice; starts enabled.
	 */
	private static boolean isServiceEnabled = true;
	
	public static void enableSevice(){
		isServiceEnabled = true;
	}
	
	public static void disableSevice(){
		isServiceEnabled = false;
	}
	
	public static void RequestLiveVideoUpdate(Context ctx){
		if (isServiceEnabled)
		{
			DebugUtils.Log.i("Sample NetworkServiceInterface", "Request received to update live video");
			Intent mIntent = new Intent(ctx.getString(R.string.ACTION_LIVE_VIDEO_REQUEST_UPDATE));  
			// Setting the package makes the action resolve only to a service inside this app.
			mIntent.setPackage(ctx.getPackageName());
			ctx.startService(mIntent);
		}
	}
}
