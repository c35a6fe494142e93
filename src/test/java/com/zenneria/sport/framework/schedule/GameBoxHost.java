package com.zenneria.sport.framework.schedule;

import static com.zenneria.sport.framework.TabTests.waitUntil;

import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ScheduleInterface;

/**
 * Starts Framework for a sport, loads that sport's schedule from the stand-in server and hands out
 * a GameBox showing one of its games.
 */
public class GameBoxHost
{
	public final Framework mActivity;

	/**
	 * scheduleFeed: a schedule on the stand-in server to load instead of the sport's, or null.
	 */
	public GameBoxHost(String sport, String scheduleFeed) throws InterruptedException
	{
		mActivity = SportTabs.start(sport, scheduleFeed);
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
