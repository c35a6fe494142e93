/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship.push.PushManager), which no Maven
 * registry serves. Not the real library: no push is received; it keeps whether push is enabled and
 * the tags the app sets, with only the members that the app calls.
 */
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class PushManager
{
	private static final PushManager mShared = new PushManager();
	private static boolean mPushEnabled;
	private Set<String> mTags = new HashSet<String>();

	public static PushManager shared()
	{
		return mShared;
	}

	public static void enablePush()
	{
		mPushEnabled = true;
	}

	public static void disablePush()
	{
		mPushEnabled = false;
	}

	public static boolean isPushEnabled()
	{
		return mPushEnabled;
	}

	public synchronized void setTags(Set<String> tags)
	{
		mTags = new HashSet<String>(tags);
	}

	public synchronized Set<String> getTags()
	{
		return new HashSet<String>(mTags);
	}
}
