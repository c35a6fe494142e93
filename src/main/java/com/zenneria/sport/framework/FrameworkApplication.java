package com.zenneria.sport.framework;

import com.zenneria.ZenneriaApplication;
import com.zenneria.sport.framework.ads.FrameworkAds;
import com.zenneria.sport.framework.utils.DisplayProperties;

public class FrameworkApplication extends ZenneriaApplication
{
	/**
	 * The sport of this build, "MLS", "NBA", "NHL" or "CFL": picks the parsers and screens.
	 */
	public static String mSport;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mSport = getString(R.string.sport);
		FrameworkAds.initialize(this);
	}

	public static int getScreenWidth()
	{
		return DisplayProperties.getScreenWidth();
	}
}
