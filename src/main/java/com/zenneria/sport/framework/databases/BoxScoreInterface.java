package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Date;

/**
 * Defines properties that all implementations of a boxscore, regardless of source feed format, are required to return.
 * 
 * Design pattern: Value object
 */
public interface BoxScoreInterface {
  /******** Getters that must be defined by all boxscore implementations ********/
	
	/**
	 * Return the ID that uniquely identifies this box score.
	 */
	public String getGameId();
	
	/**
	 * Return the most recent game state value for this boxscore.
	 */
	public int getGameState();

	/**
	 * Returns the game date/time for this boxscore
	 * 
	 * @param res Resources for interpreting the date
	 * @return the game date/time for this boxscore
	 */
	public Date getDate(Resources res);

	/**
	 * Return the time left in the game for this time period.
	 */
	public String getTimeRemaining();
	
	/**
	 * Return the current period number that the top-level boxscore object represents, regardless of regular game time or overtime.
	 * Just assume this is the overall number of time periods played with overtime included.
	 */
	public int getPeriods();
	
	/**
	 * Return the current period that the top-level boxscore object represents. The result is a string formatted to display in the UI
	 * and internationalized according to the passed in resources.
	 * 
	 * @param res resources containing internationalized text for the current period
	 * @return a string for the current period
	 */
	public String getCurrentPeriodForDisplay(Resources res);

	/**
	 * Return the home team's period score total for the specified period.
	 * 
	 * @param period
	 *            number of period to access score of
	 * @return the score of the specified period for the home team
	 */
	public String getHomePeriodScoreTotal(int period);
	
	/**
	 * Return the home team's total score for the entire top-level boxscore object.
	 */
	public String getHomeScoreTotal();
	
	/**
	 * Return the away team's period score total for the specified period.
	 * 
	 * @param period
	 *            number of period to access score of
	 */
	public String getAwayPeriodScoreTotal(int period);
	
	/**
	 * Return the away team's total score for the entire top-level boxscore object.
	 */
	public String getAwayScoreTotal();

  /**
   * Return the number of game statistics groups.
   */
	public int getGameStatsCount();
	
  /**
   * Return the title for the game statistic at the specified index.
   * 
   * @param index
   *            row within the game stats
   * @param res
   *            resources for this boxscore
   * @return the title of the game statistic at this row
   */
	public String getGameStatsTitle(int index, Resources res);
	
  /**
   * Return the home team's value for this new statistic index.
   * 
   * @param index
   *            index of this statistic
   * @return the home team's value for this statistic
   */
	public String getGameStatsHome(int index);

  /**
   * Return the away team's value for this new statistic index.
   * 
   * @param index
   *            index of this statistic
   * @return the away team's value for this statistic
   */
	public String getGameStatsAway(int index);

  /**
   * Return the number of plays for the specified period for this boxscore.
   * 
   * @param period number of period to get play count for
   * @return the number of plays for the specified period
   */
	public int getPlaysCount(int period);

  /**
   * Return the play at the specified index.
   * 
   * @param period number of period to get the play from
   * @param playOffset
   *            index of the play to return
   * @return the play at the specified index
   */
	public BoxScorePlayInterface getPlay(int period, int playOffset);

	/**
	 * Return boolean flag that determines whether we refresh this boxscore or not.
	 */
	public boolean isFinal();
	
	/**
	 * Get the away city name.
	 */
	public String getAwayTeamCity(Resources res);
	
	/**
	 * Get the home city name.
	 */
	public String getHomeTeamCity(Resources res);

	/**
	 * Get the away team name.
	 */
	public String getAwayTeamName(Resources res);
	
	/**
	 * Get the home team name.
	 */
	public String getHomeTeamName(Resources res);

	/**
	 * Get the opponent's name.
	 */
	public String getOpponentName(Resources res);
	
	/**
	 * Return summary group count. For most sports, this is the number of quarters/periods. For a sport like hockey, this is
	 * considered the number of "items" in a summary group (like broadcasts, penalties and highlights).
	 */
	public int getSummaryGroupCount();
	
	/**
	 * Return summary group title associated with the specified index. For most sports, this is the title of the quarter number. For a
	 * sport like hockey, this is considered the title of the group of items in the summary (like broadcasts, penalties and highlights).
	 * 
	 * @return the title of the summary group
	 */
	public String getSummaryGroupTitle(int group, Resources res);
	
	/**
	 * Return count of items in this quarter for the specified group. For most sports, this is the number of plays in the quarter. For a
	 * sport like hockey, this is considered the number of elements in each group (like each broadcast, penalty or highlight).
	 */
	public int getSummaryGroupItemCount(int group, int item);
	
	/**
	 * Return summary group item at specified index. For most sports, this is the play information in a given quarter. For a
	 * sport like hockey, this is considered the group of items in the summary (like broadcasts, penalties and highlights).
	 * 
	 * @param group
	 *            index of the requested group
	 * @param quarter
	 *            quarter index for the requested group
	 * @param item
	 *            offset of item for the given quarter and group
	 * @return the summary group item
	 */
	public BoxScorePlayInterface getSummaryGroupItem(int group, int quarter, int item);
	
	/**
	 * Return whether this boxscore represents a playoffs game or not.
	 */
	public boolean isPlayoffs();
	
	/**
	 * Return number of stat groups. For most sports, this is 1, which means that each "item" (like an NBA player) has columns associated with them for
	 * each of the stats that we're showing. For a sport like baseball, this returns 2, because the columns are considered a grouping of categories
	 * (hitting-related, pitching-related, fielding-related, etc.). If this function returns 0, that means that boxscore statistics are not supported.
	 * 
	 * @return number of groups of categories
	 */
	public int getNumberOfStatGroups();
	
	/**
	 * Return column header information for a particular index, in the specified group. For most sports, this is the name of the item (just get column header at 0,
	 * regardless of the column number. For a sport like baseball, this would return a player name when requesting 1,0 or "AB" when requesting 1,1.
	 * 
	 * @param group
	 *            group number
	 * @param column
	 *            column number 
	 * @param res
	 *            resource containing interpretation information
	 * @return return a printable column header name
	 */
	public String getStatColumnHeader(int group, int column, Resources res);
	
	/**
	 * Return team player statistics.
	 * 
	 * @return return the player statistics for each team
	 */
	public ArrayList<ArrayList<BoxScorePlayerStatsInterface>> getPlayerStatistics();
	
	/**
	 * Return whether the home team is the who the local team is playing or not.
	 * 
	 * @return Flag boolean, true means the local team is playing the home team
	 */
	public boolean isHomeGame();
}
