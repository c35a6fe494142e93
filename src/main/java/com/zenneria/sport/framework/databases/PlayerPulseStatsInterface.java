/*
 * Declares what a view reads to show a player's name, number, position and photo, plus one
 * headline stat row with its headers and source label.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

public interface PlayerPulseStatsInterface {
	String getPlayerPulseStatSource();
	int getPlayerPulseColumnCount();
	String getPlayerPulseColumnHeader(int column, Resources res);
	String getPlayerPulseColumnStat(int column);
	String getName();
	String getPosition();

	String getPositionAbbrev();


	String getNumber();
	String getThumbnailUrl();
}
