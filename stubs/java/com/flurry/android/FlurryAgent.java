/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which no Maven registry
 * serves. Not the real library: it writes the sessions and events to the log, with only the members
 * that the app calls.
 */
package com.flurry.android;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";
	private static String mApiKey;

	private FlurryAgent()
	{
	}

	public static synchronized void onStartSession(Context context, String apiKey)
	{
		mApiKey = apiKey;
		Log.i(TAG, "session started: " + apiKey);
	}

	public static synchronized void onEndSession(Context context)
	{
		Log.i(TAG, "session ended: " + mApiKey);
	}

	public static void onEvent(String eventId)
	{
		onEvent(eventId, null);
	}

	public static void onEvent(String eventId, Map<String, String> parameters)
	{
		String event = parameters == null ? eventId : eventId + " " + new HashMap<String, String>(parameters);
		Log.i(TAG, "event: " + event);
	}
}
