/*
 * Reports connectivity as a bit mask read from the ConnectivityManager: bit 0 stands for Wi-Fi and
 * bit 1 for mobile data, so 1 means Wi-Fi only, 2 mobile only and 3 both. Each of the three
 * boolean helpers recomputes the mask and tests it.
 */
package com.zenneria.bower.networking.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
	private static final int wifiBit = 0;
	private static final int threeGBit = 1;
	private static int networkStatusCode = 0;
	
	public static boolean is3GAvailable(Activity theActivity){
		return (networkStatus(theActivity) & (1 << threeGBit)) != 0;
	}
	
	public static boolean isNetworkAvailable(Activity theActivity){
		return (networkStatus(theActivity)) > 0;
	}
	
	public static boolean isWIFIAvailable(Activity theActivity){
		return (networkStatus(theActivity) & (1 << wifiBit)) != 0;
	}
	
	public static int networkStatus(Context theActivity){
		ConnectivityManager connMgr =
				(ConnectivityManager) theActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The static field is reset on every call, so it reflects only the latest query.
		networkStatusCode = 0;
		
		if (wifi.isConnected()) {
			networkStatusCode = networkStatusCode | (1 << wifiBit);
		}
		
		// Only the mobile check is guarded, so any exception it raises leaves bit 1 clear instead
		// of failing the call.
		try {
		if (mobile.isConnected()) {
			networkStatusCode = networkStatusCode | (1 << threeGBit);
		}
		} catch (Exception e){
			
		}
		
		
		return networkStatusCode;
	}
}
