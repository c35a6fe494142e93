package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

public interface StandingsInterface {
	/**
	 * Sentinel the column methods return instead of null when the index, or the type for column 0,
	 * has no column.
	 */
	public static final String COLUMN_DNE = "does not exist";
	
	public String getTeamName();
	public String getDivision();
	public String getConference();
	
	// for basketball this is wins, for soccer and hockey it is the points total
	public Integer getPoints();
	
	// these are the different rankings available in soccer hockey and basketball
	public Integer getDivisionRank();
	public Integer getConferenceRank();
	public Integer getLeagueRank();
	
	/**
	 * type picks the grouping; the implementations return 0 for a type they do not know.
	 */
	public int getNumberOfGroups(int type);
	
	// header text for a column of the stats; column 0 is the group name
	public String getColumnHeader(int type, int group, int columnIndex, Resources res);
	/**
	 * Column 0 is the team name; the following columns match the headers from getColumnHeader.
	 */
	public Object getColumnStat(int columnIndex);
	public String getColumnStatString(int columnIndex);
}
