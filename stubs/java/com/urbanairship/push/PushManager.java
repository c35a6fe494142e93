/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship.push.PushManager), which no Maven
 * registry serves. Not the real library: no push is received; it writes what the app asks for to
 * the log, with only the members that the app calls.
 */
package com.urbanairship.push;

import java.util.Set;

import android.util.Log;

public class PushManager
{
	private static final String TAG = "PushManager";
	private static final PushManager mShared = new PushManager();

	public static PushManager shared()
	{
		return mShared;
	}

	public static void enablePush()
	{
		Log.i(TAG, "push enabled");
	}

	public static void disablePush()
	{
		Log.i(TAG, "push disabled");
	}

	public void setTags(Set<String> tags)
	{
		Log.i(TAG, "tags: " + tags);
	}
}
