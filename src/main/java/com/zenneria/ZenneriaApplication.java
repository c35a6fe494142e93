/*
 * Keeps the running Application in a static field so code without a Context can reach it;
 * getInstance throws until onCreate has run.
 */
package com.zenneria;

import android.app.Application;

public class ZenneriaApplication extends Application {
	
	static ZenneriaApplication instance = null;
	public static ZenneriaApplication getInstance()
	{
		if (ZenneriaApplication.instance == null)
		{
			throw new NullPointerException("instance not ready, have you refered to this class in your <Application name> in the manifest?");
		}
		return ZenneriaApplication.instance;
	}

	@Override
	public void onCreate()
	{
		instance = this;
	}
	
}
