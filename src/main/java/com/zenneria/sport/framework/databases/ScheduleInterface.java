/*
 * Getter-only view of one scheduled game, implemented by both Schedule and ScheduleNHL, so lists
 * from either parser share one element type. The methods that take Resources build localized text
 * or a Date from the raw fields.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

import java.util.Date;

public interface ScheduleInterface {

	public abstract String getGameId();

	public abstract String getDate();

	public abstract String getLocation();

	public abstract String getAbbreviation();

	public abstract String getOpponentCity();

	public abstract String getOpponentTeamName();

	public abstract String getTvBroadcast();

	public abstract String getScore();

	public abstract Date getLocalizedDate(Resources res);

	public abstract String getLocalGameTime(Resources res);

	public abstract String getReminderDate(Resources res);

	public abstract String getNetwork(String[] preferredNetwork);

	public abstract String getHomeScore();

	public abstract String getAwayScore();

	public abstract String getGameStatus(Resources res);

	public abstract String getGameState(Resources res);

}
