package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Box score for one CFL game. The gameStats, periodStats and plays fields hold JSON text that the
 * extract methods turn into per-team stats and per-period play lists. The stats extracts sort rows
 * by homeTeamAbv, so setTeamInfo must run before them.
 */
public class BoxScoreCFL extends CachedJsonObject implements BoxScoreInterface {
	/**
	 * One team's points for one period, built from a comma-separated data row matched against the
	 * categories row.
	 */
	public class PeriodStats extends CachedJsonObject {
		public String TEAM = "";
		public String PTS = "";
		public String PERIOD = "";
		protected PeriodStats() {
			super("");
		}
	}
	/**
	 * One team's whole-game stats row; getGameStats exposes TOP through NPY at indexes 0 to 6.
	 */
	public class GameStats extends CachedJsonObject {
		public String TEAM = "";
		public String PERIOD = "";
		public String TOP = "";
		public String OPY = "";
		public String PYT = "";
		public String INT = "";
		public String TD = "";
		public String FFC = "";
		public String NPY = "";
		protected GameStats() {
			super("");
		}
	}
	/**
	 * One play. Its period field decides which period list it goes into, and plays whose period is
	 * not a whole number are dropped.
	 */
	public class Play extends CachedJsonObject implements BoxScorePlayInterface {
		protected Play() {
			super("");
		}
		public String getBannerLeftText() {
			return position;
		}
		public String getBannerCenterText(Resources res) {
			return res.getString(R.string.boxscore_plays_cfl_play);
		}
		public String getBannerRightText() {
			return team;
		}
		public String getTextLine1(Resources res) {
			return play;
		}
		public String getTextLine2(Resources res) {
			return "";
		}
		
		public String playValue = "";
		public String period = "";
		public String team = "";
		public String time = "";
		public String position = "";
		public String downs = "";
		public String yards = "";
		public String play = "";
	}	

	// Schedule Information
	public String game_id = "";
	public String periods = "";
	public String gameState = "";
	public String easternStartTime = "";
	public String timeRemaining = "";
	/**
	 * A value of exactly 0 marks the box score as final in isFinal.
	 */
	public String refreshInterval = "";

	// Boxscore Information
	public String timestamp = "";

	// Schedule way to get this information
	public String feedType = "";
	public String date = "";
	public String location = "";
	public String opponentAbv = "";
	public String opponentCity = "";
	public String opponentName = "";
	public String tvBroadcast = "";
	
	// Data we get later from json parsing
	public String gameStats = "";
	public String playerStats = "";
	public String periodStats = "";
	public String plays = "";
	
	// Team Information
	private String homeTeamAbv = "";
	/**
	 * Both stay null unless the game stats hold exactly two rows; getGameStats returns an empty
	 * string for a null team.
	 */
	private GameStats awayTeamGameStats = null;
	private GameStats homeTeamGameStats = null;
	private ArrayList<PeriodStats> awayTeamPeriodStats = new ArrayList<PeriodStats>();
	private ArrayList<PeriodStats> homeTeamPeriodStats = new ArrayList<PeriodStats>();
	/**
	 * Outer index is period minus one, so period 1 plays sit at index 0.
	 */
	private ArrayList<ArrayList<Play>> playsArray = new ArrayList<ArrayList<Play>>();
	
	/**
	 * Protected BoxScoreCFL constructor. 
	 */
	protected BoxScoreCFL() {
		// Cache entries are keyed on game_id
		super("game_id");
	}

	/**
	 * Delete all the boxscores that are currently stored in the database table.
	 * 
	 * @param context
	 *            Application context
	 * @throws Exception
	 */
	public static void deleteAllBoxScores(Context context) throws Exception {
		// Delete all cache entries in the underlying database table
		deleteAll(context, BoxScoreCFL.class);
	}

	/**
	 * Get the cached box score that was previously saved in the database.
	 * 
	 * @param context Android context
	 * @param gameId the game ID associated with the boxscore we want to retrieve
	 * @return the BoxScoreInteface for the specified game ID that is saved in the database
	 */
	public static BoxScoreInterface getCachedBoxScore(Context context, String gameId) {
		// Try to retrieve the cached object from the database
		String[] selectionArgs = { gameId };
		try {
			ArrayList<BoxScoreInterface> boxScores = 
					getCache(context, BoxScoreCFL.class, null, "game_id=?", selectionArgs, null);
			// Only the first matching row is used. Team info is set before extracting because the
			// stats extracts sort rows by homeTeamAbv.
			for (BoxScoreInterface boxScore : boxScores) {
				((BoxScoreCFL)boxScore).setTeamInfo();
				((BoxScoreCFL)boxScore).extractGameStatsData();
				((BoxScoreCFL)boxScore).extractPeriodStatsData();				
				((BoxScoreCFL)boxScore).extractPlayData();				
				return boxScore;
			}
		} catch (Exception e) {
			Log.i("BoxScore", "Failed to find boxScore for gameId: " + gameId);
			// Any failure, including a bad cast or a parse error, gives null, the same as having
			// no cached row.
			return null;
		}

		return null;
	}
	
	/**
	 * Parse the JSON boxscore data to create an object representing a boxscore.
	 * 
	 * @param result
	 *            JSON boxscore result to parse
	 * @param gameSchedule
	 *            this boxscore's matching game schedule entry with overall schedule information
	 * @param res
	 *            Application resources
	 * @return a BoxScoreInterface for the boxscore JSON object passed in
	 */
	public static BoxScoreInterface parse(JSONObject result, ScheduleInterface gameSchedule, Resources res) {
		// Instantiate a new boxscore object and initialize it with our new JSON object
		BoxScoreCFL boxScore = new BoxScoreCFL();
		// Schedule fields are copied before setTeamInfo, which reads location and opponentAbv to
		// pick the home abbreviation.
		boxScore.init(result);

		// Using the gameSchedule that was passed in, set the fields that we get from it.
		if (gameSchedule != null) {
			// With no schedule entry these fields keep the values they already had.
			boxScore.date = gameSchedule.getDate();
			boxScore.location = gameSchedule.getLocation();
			boxScore.opponentAbv = gameSchedule.getAbbreviation();
			boxScore.opponentCity = gameSchedule.getOpponentCity();
			boxScore.opponentName = gameSchedule.getOpponentTeamName();
			boxScore.tvBroadcast = gameSchedule.getTvBroadcast();
		}
		
		// Set up the team and parse overall stats, period stats and plays now
		boxScore.setTeamInfo();
		// The boolean results are ignored; a failed extract leaves that section empty or at its
		// earlier value.
		boxScore.extractGameStatsData();
		boxScore.extractPeriodStatsData();	
		boxScore.extractPlayData();
		
		// Return the populated boxscore object
		return boxScore;
	}
	
	/**
	 * Set information about the home and away teams.
	 */
	private void setTeamInfo() {
		// Get the resources to obtain team fields
		Resources res = FrameworkApplication.getInstance().getResources();
		
		// Determine our home team abbreviation
		if (location.equalsIgnoreCase("away")) {
			// An away game means the opponent is at home. homeTeamAbv then equals opponentAbv,
			// which makes the city and name getters put the local team on the away side.
			homeTeamAbv = opponentAbv;
		} else {
			homeTeamAbv = res.getString(R.string.team_abbriviation);
		}
	}

	/**
	 * Extract data from the overall game stat JSON object this boxscore is holding.
	 */
	private boolean extractGameStatsData() {
		if (gameStats == null || gameStats.length() <= 0) {
			// Empty input returns without clearing, so stats from an earlier parse stay in place.
			return false;
		}

		try {
			// Parse out the gameStats field into a JSON object
			JSONObject jsonData = new JSONObject(gameStats);

			// Clear out any old stored data
			homeTeamGameStats = null;
			awayTeamGameStats = null;
			
			// The structure of the JSON object contains two parts: a comma separated list of categories, and a array of data
			String categoriesString = jsonData.optString("categories");
			JSONArray jsonDataArray = jsonData.optJSONArray("data");

			// Verify that we have our categories and a non-null data array with 2 (home and away) team stats
			if (categoriesString == null || categoriesString.length() <= 0 || jsonDataArray == null || jsonDataArray.length() != 2) {
				return false;
			}
			String categories[] = categoriesString.split(",");
			
			// Create a GameStats data item for each team's statistics line in the data set
			for (int index = 0; index < jsonDataArray.length(); index++) {
				String dataString = jsonDataArray.getString(index);
				if (dataString == null || dataString.length() <= 0) {
					continue;
				}
				
				// Create a data item from this list of data
				String data[] = dataString.split(",");
				GameStats gameStats = new GameStats();
				gameStats.initByArrayAndHeaders(data, categories);
				
				// Set this item as the home or away team
				if (gameStats.TEAM.equalsIgnoreCase(homeTeamAbv)) {
					// Any row whose TEAM does not match homeTeamAbv counts as away. If both rows
					// match, the second overwrites home, away stays null, and false is returned.
					homeTeamGameStats = gameStats;
				} else {
					awayTeamGameStats = gameStats;
				}
			}
			
			// Confirm that we got data for home and away teams
			if (homeTeamGameStats == null || awayTeamGameStats == null) {
				return false;
			}
		} catch (JSONException e) {
			Log.i("BoxScore", "Failed to parse game stat data");
			return false;
		}

		// On success, return true
		return true;
	}	

	/**
	 * Extract data from the period stat JSON object this boxscore is holding.
	 */
	private boolean extractPeriodStatsData() {
		if (periodStats == null || periodStats.length() <= 0) {
			return false;
		}

		try {
			// Parse out the periodStats field into a JSON object
			JSONObject jsonData = new JSONObject(periodStats);

			// Clear out any old stored data
			homeTeamPeriodStats.clear();
			awayTeamPeriodStats.clear();
			
			// The structure of the JSON object contains two parts: a comma separated list of categories, and a array of data
			String categoriesString = jsonData.optString("categories");
			// Unlike game stats, missing categories or data is not an error: the lists stay
			// cleared and true is returned.
			JSONArray jsonDataArray = jsonData.optJSONArray("data");

			// Only read the data if we have our categories and a non-null data array
			if (categoriesString != null && categoriesString.length() > 0 && jsonDataArray != null) {
				String categories[] = categoriesString.split(",");
				
				// Create a PeriodStats data item for each team's statistics line in the data set
				for (int index = 0; index < jsonDataArray.length(); index++) {
					String dataString = jsonDataArray.getString(index);
					if (dataString == null || dataString.length() <= 0) {
						continue;
					}
					
					// Create a data item from this list of data
					String data[] = dataString.split(",");
					PeriodStats periodStats = new PeriodStats();
					periodStats.initByArrayAndHeaders(data, categories);
					
					// Add this item to our list of home or away period statistics
					if (periodStats.TEAM.equalsIgnoreCase(homeTeamAbv)) {
						// Rows are kept in feed order, so the period score getters rely on the
						// feed listing periods first to last.
						homeTeamPeriodStats.add(periodStats);
					} else {
						awayTeamPeriodStats.add(periodStats);
					}
				}
			}
		} catch (JSONException e) {
			Log.i("BoxScore", "Failed to parse game stat data");
			return false;
		}

		// On success, return true
		return true;
	}	

	/**
	 * Extract data from the play JSON object this boxscore is holding.
	 */
	private boolean extractPlayData() {
		if (plays == null || plays.length() <= 0) {
			// With no new play text, the earlier play lists are kept and the result reports
			// whether any exist.
			return (playsArray.size() > 0);
		}
		
		try {
			// Parse out the plays field into a JSONArray
			JSONArray playsJsonArray = new JSONArray(plays);

			// Clear out any old stored data
			playsArray.clear();
			
			// Each individual entry in the array is a JSON object representing a single play, parse them into Plays
			for (int index = 0; index < playsJsonArray.length(); index++) {
				Play play = new Play();
				play.init(playsJsonArray.getJSONObject(index));
				try {
					// Get the period of this play as an integer
					int period = Integer.valueOf(play.period);

					// Look through each period in order and add the period if it doesn't exist
					while (playsArray.size() < period) {
						// The list grows until it holds the play's period, so plays may arrive
						// in any period order and with gaps; missing periods stay empty.
						playsArray.add(new ArrayList<Play>());
					}
					
					// Check if this is the play's period, and add it if true
					if (period >= 1 && playsArray.size() >= period) {
						// Feed periods are 1-based; the getters take the 0-based index.
						playsArray.get(period - 1).add(play);
					}
				} catch (NumberFormatException e) {
					Log.i("BoxScore", "Failed to convert period to int (" + play.period + ")");
				} catch (NullPointerException e) {
					Log.e("BoxScore", "Null pointer exception encountered on play #" + play.playValue);
				}
			}
		} catch (JSONException e) {
			// A parse failure keeps the plays added before it; the old list was already cleared.
			Log.i("BoxScore", "Failed to parse game stat data");
		}

		// Return whether we have any plays
		return (playsArray.size() > 0);
	}	

	/**
	 * Return the GAME_STATE field converted to its internal integer representation.
	 */
	public int getGameState() {
		// Empty gives 0; any other non-numeric text throws NumberFormatException to the caller.
		return (gameState.length() > 0) ? Integer.valueOf(gameState) : 0;
	}

	/**
	 * Return the date field converted to a Date.
	 * 
	 * @param res resource containing interpretation information
	 * @return the date this boxscore represents
	 */
	public Date getDate(Resources res) {
		// Create a local formatter for supported date/times. Supported date/times come from the resource strings.
		SimpleDateFormat formatter = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
		// The date text is read as GMT with the US locale, so parsing does not depend on the
		// device's zone or language. On failure null is returned.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		// Now try to parse the date using our formatter
		Date date = null;
		try {
			date = formatter.parse(this.date);
		} catch (ParseException e) {
			// A date match was not found
			Log.i("BoxScore", "Failed to parse date: " + this.date + "   with pattern: " + res.getString(R.string.date_time_format));
		}

		return date;
	}

	/**
	 * Return the time left in the game for this time period.
	 */
	public String getTimeRemaining() {
		return timeRemaining;
	}

	/**
	 * Return the current period that the top-level boxscore object represents, intepreted as an integer.
	 * 
	 */		
	public int getPeriods() {
		return (periods.length() > 0) ? Integer.valueOf(periods) : 0;
	}

	/**
	 * Return the current period that the top-level boxscore object represents. The result is a string formatted to display in the UI
	 * and internationalized according to the passed in resources.
	 * 
	 * @param res resources containing internationalized text for the current period
	 * @return a string for the current period
	 */
	public String getCurrentPeriodForDisplay(Resources res) {
		// No period is shown for game states 1, 2 and 7, otherwise display the quarters up to 4, and then the overtimes
		String currentPeriod = "";
		int gameState = getGameState();
		// States 1, 2 and 7 show no period. isFinal also treats state 7 as final.
		if (gameState == 1 || gameState == 2 || gameState == 7) {
			// Nothing to display
		} else {
			int period = getPeriods();
			// Periods 1 to 4 are quarters and 5 onward are overtimes. For example, 6 gives the
			// second string plus the overtime header, and 9 gives the xth format with 5 plus the
			// header. Period 0 falls to the default and formats -4.
			switch (period) {
			case 1:			currentPeriod = res.getString(R.string.first);		break;
			case 2:			currentPeriod = res.getString(R.string.second);		break;
			case 3:			currentPeriod = res.getString(R.string.third);		break;
			case 4:			currentPeriod = String.format(res.getString(R.string.xth), 4);		break;
			case 5:			currentPeriod = res.getString(R.string.overtime_header);			break;
			case 6:			currentPeriod = res.getString(R.string.second)+" "+res.getString(R.string.overtime_header);	break;
			case 7:			currentPeriod = res.getString(R.string.third)+" "+res.getString(R.string.overtime_header);	break;
			default:		currentPeriod = String.format(res.getString(R.string.xth), period-4)+
					                        " "+res.getString(R.string.overtime_header);
			}
		}
		return currentPeriod;
	}
	
	/**
	 * Return the home team's period score total for the specified period.
	 */
	public String getHomePeriodScoreTotal(int period) {
		// period is a 0-based index into the rows in feed order. An index out of range or an empty
		// PTS gives 0.
		if (homeTeamPeriodStats.size() > period) {
			PeriodStats periodStats = homeTeamPeriodStats.get(period);
			return (periodStats.PTS.length() > 0) ? periodStats.PTS : "0";
		}
		return "0";
	}

	/**
	 * Return the home team's total score for the entire top-level boxscore object. 	
	 */
	public String getHomeScoreTotal() {
		// Sum up the score total from all of the quarter's score, coming from the score total field for the top-level boxscore
		int score = 0;
		// The total is summed from the period rows, not read from the feed. A PTS that is not a
		// number counts as zero, so 7, empty and 3 give 10.
		for (PeriodStats periodStats : homeTeamPeriodStats) {
			try {
				score += Integer.valueOf(periodStats.PTS);
			} catch (NumberFormatException | NullPointerException e) {
				Log.e("BoxScore", "Failed to convert home PTS to int for quarter " + periodStats.PERIOD + " ("+periodStats.PTS+")");
			}
		}

		return String.valueOf(score);
	}
	
	/**
	 * Return the away team's period score total for the specified period. 	
	 */
	public String getAwayPeriodScoreTotal(int period) {
		if (awayTeamPeriodStats.size() > period) {
			PeriodStats periodStats = awayTeamPeriodStats.get(period);
			return (periodStats.PTS.length() > 0) ? periodStats.PTS : "0";
		}
		return "0";
	}
	
	/**
	 * Return the away team's total score for the entire top-level boxscore object. 	
	 */
	public String getAwayScoreTotal() {
		// Sum up the score total from all of the quarter's score, coming from the score total field for the top-level boxscore
		int score = 0;
		for (PeriodStats periodStats : awayTeamPeriodStats) {
			try {
				score += Integer.valueOf(periodStats.PTS);
			} catch (NumberFormatException | NullPointerException e) {
				Log.e("BoxScore", "Failed to convert away PTS to int for quarter " + periodStats.PERIOD + " ("+periodStats.PTS+")");
			}
		}

		return String.valueOf(score);
	}

	/**
	 * Return the number of game statistics groups.
	 */
	public int getGameStatsCount() {
		// Game statistic titles are not provided for CFL
		return 0;
	}

	/**
	 * Return the title for the game statistic at the specified index.
	 * 
	 * @param index row within the game stats
	 * @param res resources for this boxscore
	 * @return the title of the game statistic at this row
	 */
	public String getGameStatsTitle(int index, Resources res) {
		return "";
	}	

	/**
	 * Return the home team's value for this new statistic index.
	 * 
	 * @param index index of this statistic
	 * @return the home team's value for this statistic
	 */
	public String getGameStatsHome(int index) {
		return getGameStats(index, homeTeamGameStats);
	}	

	/**
	 * Return the away team's value for this new statistic index.
	 * 
	 * @param index index of this statistic
	 * @return the away team's value for this statistic
	 */
	public String getGameStatsAway(int index) {
		return getGameStats(index, awayTeamGameStats);
	}

	/**
	 * Return the team's value for this new statistic index.
	 * 
	 * @param index
	 *            index of this statistic
	 * @param gameStats
	 *            team's game statistics
	 * @return the team's value for this statistic
	 */
	private String getGameStats(int index, GameStats gameStats) {
		// Indexes 0 to 6 map to TOP, OPY, PYT, INT, TD, FFC and NPY. Any other index, or a missing
		// team, gives an empty string. getGameStatsCount returns 0, so callers driven by the count
		// read none of these.
		if (gameStats != null)
			switch (index) {
			case 0:		return gameStats.TOP;
			case 1:		return gameStats.OPY;
			case 2:		return gameStats.PYT;
			case 3:		return gameStats.INT;
			case 4:		return gameStats.TD;
			case 5:		return gameStats.FFC;
			case 6:		return gameStats.NPY;
			}
		return "";
	}

	/**
	 * Return the number of plays for the specified period for this boxscore.
	 * 
	 * @param period number of period to get play count for
	 * @return the number of plays for the specified period
	 */
	public int getPlaysCount(int period) {
		// If we have a period index in our list, return its number of plays
		if (period < playsArray.size()) {
			// period here is 0-based, so index 0 holds the feed's period 1.
			return playsArray.get(period).size();
		}

		return 0;
	}

	/**
	 * Return the play at the specified index.
	 * 
	 * @param period number of period to get the play from
	 * @param playOffset
	 *            index of the play to return
	 * @return the play at the specified index
	 */
	public BoxScorePlayInterface getPlay(int period, int playOffset) {
		// If we have a period index and play offset within that period in our list, return its play
		if (period < playsArray.size()) {
			ArrayList<Play> periodPlays = playsArray.get(period);
			if (playOffset < periodPlays.size()) {
				return periodPlays.get(playOffset);
			}
		}
		
		return null;
	}

  /**
   * Return the ID that uniquely identifies this box score.
   */
  @Override
	public String getGameId() {
		return game_id;
	}
  
  /**
   * Return boolean flag that determines whether we refresh this boxscore or not. If refresh ticker is 0, it's considered complete.
   * If boxscore is in Final State it is also considered complete.
   */
  @Override
	public boolean isFinal() {
		// If our refresh ticker is 0 or the game state is 7, return true, otherwise false
		return (refreshInterval.equals("0") || gameState.equals("7"));
	}
  
	/**
	 * Get the away city name.
	 */
	@Override
	public String getAwayTeamCity(Resources res) {
		// Determine away or home city dependent on whether our home team is listed as the opponent of the CFL schedule entry
		return (opponentAbv.equalsIgnoreCase(homeTeamAbv)) ? res.getString(R.string.team_city) : opponentCity;
	}
	
	/**
	 * Get the home city name.
	 */
	@Override
	public String getHomeTeamCity(Resources res) {
		// Determine home or away city dependent on whether our home team is listed as the opponent of the CFL schedule entry
		return (opponentAbv.equalsIgnoreCase(homeTeamAbv)) ? opponentCity : res.getString(R.string.team_city);
	}

	/**
	 * Get the away team name.
	 */
	@Override
	public String getAwayTeamName(Resources res) {
		// Determine away or home name dependent on whether our home team is listed as the opponent of the CFL schedule entry
		return (opponentAbv.equalsIgnoreCase(homeTeamAbv)) ? res.getString(R.string.team_name) : opponentName;
	}
	
	/**
	 * Get the home team name.
	 */
	@Override
	public String getHomeTeamName(Resources res) {
		// Determine home or away name dependent on whether our home team is listed as the opponent of the CFL schedule entry
		return (opponentAbv.equalsIgnoreCase(homeTeamAbv)) ? opponentName : res.getString(R.string.team_name);
	}

	/**
	 * Get the opponent's name.
	 */
	@Override
	public String getOpponentName(Resources res) {
		return opponentName;
	}
	
	@Override
	public ArrayList<ArrayList<BoxScorePlayerStatsInterface>> getPlayerStatistics() {
		// Player statistics are not supported for CFL boxscores and will always return null
		return null;
	}

	/**
	 * Return whether this boxscore represents a playoffs game or not.
	 */
	@Override
	public boolean isPlayoffs() {
		// CFL does not display the playoffs
		return false;
	}

	/**
	 * Return summary group count. CFL does not support summary groups
	 */
	@Override
	public int getSummaryGroupCount() {
		return 0;
	}
	
	/**
	 * Return summary group title. CFL does not support summary groups
	 */
	@Override
	public String getSummaryGroupTitle(int quarter, Resources res) {
		return null;
	}
	
	/**
	 * Return count of items in this quarter for the specified group. CFL does not support summary groups
	 */
	@Override
	public int getSummaryGroupItemCount(int group, int quarter) {
		return 0;
	}
	
	/**
	 * Return summary group item at specified index. CFL does not support summary groups
	 */
	@Override
	public BoxScorePlayInterface getSummaryGroupItem(int group, int quarter, int item) {
		return null;
	}
	
	/**
	 * Return number of stat groups. CFL does not support stat groups.
	 * @return number of groups of categories
	 */
	@Override
	public int getNumberOfStatGroups() {
		return 0;
	}
	
	/**
	 * Return column header information for a particular index, in the specified group.
	 * 
	 * @param group
	 *            group number
	 * @param column
	 *            column number 
	 * @param res
	 *            resource containing interpretation information
	 * @return return a printable column header name
	 */
	@Override
	public String getStatColumnHeader(int group, int column, Resources res) {
		// Column headers are not supported for CFL boxscores
		return null;
	}
	
	/**
	 * Return whether the home team is the who the local team is playing or not.
	 * 
	 * @return Flag boolean, true means the local team is playing the home team
	 */
	@Override
	public boolean isHomeGame() {
		// Return home site 
		return ((location == null) || (!location.equalsIgnoreCase("away")));
	}
}
