package com.zenneria.sport.framework.schedule;

import static com.zenneria.sport.framework.TabTests.waitUntil;

import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.networkservices.RequestSchedule;

/**
 * Starts Framework for a sport, loads that sport's schedule from the stand-in server and hands out
 * a GameBox showing one of its games.
 */
public class GameBoxHost
{
	public final Framework mActivity;

	/**
	 * scheduleFeed: the sport's schedule path on the stand-in server, or null for this build's.
	 */
	public GameBoxHost(String sport, String scheduleFeed) throws InterruptedException
	{
		mActivity = TabTests.start();
		// The config fetch clears the preferences on its thread; its last step records the data reset.
		waitUntil(() -> mActivity.getSharedPreferences("data.reset.preference", 0).contains("data_reset_performed_date"));
		FrameworkApplication.mSport = sport;
		if (scheduleFeed != null)
		{
			mActivity.getSharedPreferences("Preferences", 0).edit().putString("schedule_feed", scheduleFeed).commit();
		}
		// A schedule request already running (the first tab's) must end before this sport's starts.
		waitUntil(() -> RequestSchedule.start(mActivity) != null);
		CachedRequestManager.setSchedule(null, 0);
		waitUntil(() -> CachedRequestManager.getSchedules() != null);
	}

	public GameBox gameBox(String gameId)
	{
		ScheduleInterface game = CachedRequestManager.getSchedule(gameId);
		GameBox gameBox = new GameBox(mActivity);
		gameBox.setDisplayedGame(game, null);
		return gameBox;
	}
}
