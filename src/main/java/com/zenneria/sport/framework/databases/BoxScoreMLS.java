/*
 * Builds a soccer box score from two sources: parse merges a feed JSON object with fields from a
 * schedule entry, and getCachedBoxScore reloads a stored row by game_id. Both then derive
 * homeTeamAbv from location and run the three extract methods. Those methods turn the raw JSON
 * text held in gameStats, periodStats and plays into per-team GameStats and PeriodStats objects
 * and three lists of Play objects. The BoxScoreInterface getters read only these derived objects,
 * so they give empty strings, zero or null until an extract step has filled them. homeTeamAbv must
 * be set before the stats are extracted, because each stats row is put in the home or away slot by
 * comparing its team code with it.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zenneria.sport.framework.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public string fields hold the feed and schedule values; the private fields below are derived
 * from them and rebuilt on every parse or cache load.
 */
public class BoxScoreMLS extends CachedJsonObject implements BoxScoreInterface {

	// data_fields
	public String game_id = "";
	public String periods = "";
	public String gameState = "";
	public String easternStartTime = "";
	public String timeRemaining = "";
	
	public String refreshInterval = "";
	public String timestamp = "";
	public String feedType = "";
	public String date = "";
	public String location = "";
	public String opponentAbv = "";
	public String opponentCity = "";
	public String opponentName = "";
	public String tvBroadcast = "";	
	/**
	 * Raw JSON object text with a "categories" string of comma-separated header names and a "data"
	 * array of two comma-separated team rows, read by extractGameStatsData.
	 */
	public String gameStats = "";
	public String playerStats = "";
	/**
	 * Same shape as gameStats but read by extractPeriodStatsData; the PTS value of each row
	 * supplies the score totals.
	 */
	public String periodStats = "";
	/**
	 * Raw JSON array text of play objects, read by extractPlayData.
	 */
	public String plays = "";
	
	
	// internal data
	private String homeTeamAbv = "";
	
	/**
	 * Null until extractGameStatsData assigns a row: a row whose TEAM matches homeTeamAbv goes to
	 * home, any other row goes to away; the getters treat null as empty.
	 */
	private GameStats awayTeamGameStats = null;
	private GameStats homeTeamGameStats = null;	
	private PeriodStats awayTeamPeriodStats = null;
	private PeriodStats homeTeamPeriodStats = null;	
	
	/**
	 * Filled by extractPlayData in feed order and backing the three summary groups; each list is
	 * cleared before a refill so a second extraction does not duplicate entries.
	 */
	private ArrayList<BoxScorePlayInterface> goalsArray = new ArrayList<BoxScorePlayInterface>();	
	private ArrayList<BoxScorePlayInterface> disciplineArray = new ArrayList<BoxScorePlayInterface>();	
	private ArrayList<BoxScorePlayInterface> substituationArray = new ArrayList<BoxScorePlayInterface>();

	protected BoxScoreMLS() {
		// The key name "game_id" matches the column used in the getCachedBoxScore selection.
		super("game_id");
	}
	
	public static void deleteAllBoxScores(Context context) throws Exception {
		// Removes every cached box score of this class, not just one game.
		CachedJsonObject.deleteAll(context, BoxScoreMLS.class);
	}		
	
	public static BoxScoreInterface getCachedBoxScore(Context context, String gameId) {
		BoxScoreMLS boxScore = null;
		String[] args = { gameId };
		try {
			// The id is bound to the "game_id=?" placeholder; if several rows match, only the
			// first is used.
			ArrayList<BoxScoreInterface> cachedBoxScores = CachedJsonObject.getCache(context, BoxScoreMLS.class, null, "game_id=?", args, null);
			Iterator<BoxScoreInterface> i = cachedBoxScores.iterator();
			if (i.hasNext()) {
				// A failed cast or any exception from the extract steps lands in the catch below
				// and makes the method return null.
				boxScore = (BoxScoreMLS)i.next();
				
				// homeTeamAbv is not stored, so restore it the same way parse sets it
				if (boxScore.location.equalsIgnoreCase("away")) {
					boxScore.homeTeamAbv = boxScore.opponentAbv;
				} else {
					boxScore.homeTeamAbv = context.getResources().getString(R.string.team_abbriviation);
				}
				
				// trigger and update the internal arrays of boxScore obj
				boxScore.extractGameStatsData();
				boxScore.extractPeriodStatsData();
				boxScore.extractPlayData();
				
			}
		} catch (Exception e) {
			// do nothing - just return boxScore = null
			boxScore = null;
			// Only failures are logged; when no row matches, the loop never runs and null is
			// returned without a log entry.
			Log.i("BoxScore", "Failed to find boxScore for gameId: " + gameId );
		}
		
		
		return boxScore;
	}	
	
	public static BoxScoreInterface parse(JSONObject json, ScheduleInterface schedule, Resources res) {

		// parse the json to create a cached json MLS data object	
		BoxScoreMLS mls_boxScore = new BoxScoreMLS();
		// init runs first, so the schedule values copied below take precedence over whatever init
		// set for those fields.
		mls_boxScore.init(json);
		
		// add needed data from schedule entry
		if (schedule != null ) {
			mls_boxScore.date = schedule.getDate();
			mls_boxScore.location = schedule.getLocation();
			mls_boxScore.opponentAbv = schedule.getAbbreviation();
			mls_boxScore.opponentCity = schedule.getOpponentCity();
			mls_boxScore.opponentName = schedule.getOpponentTeamName();
			mls_boxScore.tvBroadcast = schedule.getTvBroadcast();			
		}

		// check to see if we are at home
		if (mls_boxScore.location.equalsIgnoreCase("away")) {
			// away game - home is the opponent
			mls_boxScore.homeTeamAbv = mls_boxScore.opponentAbv;
			
		} else {
			// home game
			mls_boxScore.homeTeamAbv = res.getString(R.string.team_abbriviation);
		}
		
		// extract data to internal structures
		mls_boxScore.extractGameStatsData();
		mls_boxScore.extractPeriodStatsData();
		mls_boxScore.extractPlayData();
		
		// The extract results are ignored, so a box score with null stats or empty play lists is
		// still returned.
		return mls_boxScore;
	}	
	
	/**
	 * Returns true only when both the home and the away slot were filled. If neither row's TEAM
	 * matches homeTeamAbv, each row goes to the away slot in turn, the later row remains, home
	 * stays null and the result is false.
	 */
	private boolean extractGameStatsData() {
		boolean result = false;
		// A null or empty string skips everything, including the reset, so stats from an earlier
		// extraction stay in place.
		if (gameStats != null && gameStats.length() > 0) {
			try {
		        JSONObject jsonObj = new JSONObject(gameStats);
		        
		        // reset current objects
		        this.homeTeamGameStats = null;
		        this.awayTeamGameStats = null;
		        
				// gen categories
				String categoriesString = jsonObj.optString("categories");
				
				// gen data
				JSONArray jsonArray = jsonObj.optJSONArray("data");
				
				// Exactly two data rows are required; any other count leaves both slots null and
				// the method returns false.
				if (categoriesString != null && categoriesString.length() > 0 && jsonArray != null && jsonArray.length() == 2) {
					String[] headerArray = categoriesString.split(",");
					
					// loop thru array of stats array
					// [ "PIT,,CLE,GameStat,54,24,5,6,0,4,20,13,1,3,249,120,570,249,6,SOG,3,0,2,SOFFT,1,0,0,SAVE,0,1,0,BS,0,0,2,YC,0,17,6,RC,1,0,0,CK,0,2,0,F,0,4,1,OFF,0,2,0,OPCT,0,0,0,DW,0,0,0,PAPT,48,33,18,CLR,8,0,1,CRS,3,1,0,INT,4,7,1,SAVE%,-1,.60,-1,PP,50,57,53", 
					//   "HOU,,DAL,GameStat,351000,71,12,5,436000,20,15,19,6,76,447,114,338,1137,9,SOG,3,2,3,SOFFT,2,4,1,SAVE,2,1,1,BS,1,0,1,YC,2,10,4,RC,0,0,0,CK,4,2,1,F,0,5,2,OFF,4,3,3,OPCT,0,0,0,DW,0,0,0,PAPT,29,21,7,CLR,8,0,0,CRS,0,0,0,INT,10,6,2,SAVE%,.67,.33,.50,PP,53,47,63" ")

					for (int i=0; i<jsonArray.length(); i++) {
						String statsString = jsonArray.getString(i);
						if (statsString != null && statsString.length() > 0) {
							
							// split the array of stats
							String[] statsArray = statsString.split(",");
							GameStats gameStats = new GameStats();
							// The row values are paired with the header names from categories, and
							// the resulting TEAM is compared case-insensitively with homeTeamAbv.
							gameStats.initByArrayAndHeaders(statsArray, headerArray);
							
							// check to see if its the home team
							if (gameStats.TEAM.equalsIgnoreCase(this.homeTeamAbv)) {
								this.homeTeamGameStats = gameStats;
							} else {
								this.awayTeamGameStats = gameStats;
							}
							
						}
					}
				} // end if categories and array.length > 0

				// status ok if create both home and away objects
				result = (this.homeTeamGameStats != null && this.awayTeamGameStats != null);
				
			} catch (JSONException e) {
				// A JSONException after the reset keeps whichever slots were already filled, and
				// the method returns false.
				Log.i("BoxScore", "Failed to parse game stat data" );
			}
			
			
		} // end if string not null
		
		return result;
	}	

	
	/**
	 * Follows the same steps as extractGameStatsData but fills PeriodStats objects, whose PTS
	 * values feed getHomeScoreTotal and getAwayScoreTotal.
	 */
	private boolean extractPeriodStatsData() {
		boolean result = false;
		if (periodStats != null && periodStats.length() > 0) {
			try {
		        JSONObject jsonObj = new JSONObject(periodStats);
		        
		        // reset current objects
		        this.homeTeamPeriodStats = null;
		        this.awayTeamPeriodStats = null;
		        
				// gen categories
				String categoriesString = jsonObj.optString("categories");
				
				// gen data
				JSONArray jsonArray = jsonObj.optJSONArray("data");
				
				// As with game stats, anything other than exactly two rows leaves both period
				// slots null.
				if (categoriesString != null && categoriesString.length() > 0 && jsonArray != null && jsonArray.length() == 2) {
					String[] headerArray = categoriesString.split(",");
					
					// loop thru array of stats array
					// [ "PIT,,CLE,PeriodStat,0,0,0,0,YC,0,0,0,RC,0,0,0,CK,0,1,2,F,2,4,5,OFF,2,0,3", 
					//   "HOU,,DAL,PeriodStat,0,1,2,2,YC,3,1,1,RC,0,0,0,CK,1,1,0,F,5,3,4,OFF,3,4,3" ]

					for (int i=0; i<jsonArray.length(); i++) {
						String statsString = jsonArray.getString(i);
						if (statsString != null && statsString.length() > 0) {
							
							// split the array of stats
							String[] statsArray = statsString.split(",");
							PeriodStats periodStats = new PeriodStats();
							periodStats.initByArrayAndHeaders(statsArray, headerArray);
							
							// check to see if its the home team
							if (periodStats.TEAM.equalsIgnoreCase(this.homeTeamAbv)) {
								this.homeTeamPeriodStats = periodStats;
							} else {
								this.awayTeamPeriodStats = periodStats;
							}
							
						}
					}
				} // end if categories and array.length > 0

				// status ok if create both home and away objects
				result = (this.homeTeamPeriodStats != null && this.awayTeamPeriodStats != null);
				
			} catch (JSONException e) {
				// A parse failure here leaves any slot already assigned and returns false.
				Log.i("BoxScore", "Failed to parse game stat data" );
			}
			
			
		} // end if string not null
		
		return result;
	}	



	/**
	 * Returns true only after every element of the array was read. Assist plays get their player
	 * set but join no list, so they never appear in a summary group.
	 */
	private boolean extractPlayData() {
		boolean result = false;
		if (plays != null && plays.length() > 0) {
			try {
		        // The lists are cleared only after the text parses as an array, so text that fails
		        // to parse keeps the previous lists.
		        JSONArray jsonArray = new JSONArray(plays);
		        
		        // reset current objects
		        this.goalsArray.clear();
		        this.disciplineArray.clear();
		        this.substituationArray.clear();
		        
		        // loop thru the plays building collections
				for (int i=0; i<jsonArray.length(); i++) {

					Play play = new Play();
					// Each element must be a JSON object; a non-object element throws
					// JSONException, ends the loop and leaves the lists partly filled.
					play.init(jsonArray.getJSONObject(i));
					
					// check if we have extended data to parse
					if (play.extended.length() > 0) {
						
				        // extended holds a JSON object encoded as a string, so it is parsed a
				        // second time; optString gives "" for any missing key.
				        JSONObject extendedJsonObj = new JSONObject(play.extended);
						
						// Categories are matched case-insensitively; plays of any other category,
						// or with an empty extended string, are dropped.
						if (play.category.equalsIgnoreCase("goal")) {
							play.player = extendedJsonObj.optString("player");
							this.goalsArray.add(play);
						} else if (play.category.equalsIgnoreCase("assist")) {
							play.player = extendedJsonObj.optString("player");
						} else if (play.category.equalsIgnoreCase("card")) {
							play.player = extendedJsonObj.optString("player");
							play.card = extendedJsonObj.optString("card");
							play.reason = extendedJsonObj.optString("reason");
							this.disciplineArray.add(play);
						} else if (play.category.equalsIgnoreCase("substitution")) {
							play.onPlayer = extendedJsonObj.optString("onPlayer");
							play.offPlayer = extendedJsonObj.optString("offPlayer");
							this.substituationArray.add(play);
						}
					}					
				}
				
				result = true;
				
			} catch (JSONException e) {
				Log.i("BoxScore", "Failed to parse game stat data" );
			}
			
			
		} // end if string not null
		
		return result;
	}	


	
	
	@Override
	public boolean isFinal() {
		// Both comparisons are exact string matches, so a refresh interval of "0" or a game state
		// of "7" marks the game final.
		return this.refreshInterval.equals("0") || this.gameState.equals("7");
	}

	@Override
	public int getGameState() {
	    // An empty state gives 0; non-numeric text makes Integer.valueOf throw
	    // NumberFormatException.
	    return (gameState.length() > 0 ? Integer.valueOf(gameState) : 0);
	}

	@Override
	public Date getDate(Resources mResources) {
		Date resultDate = null;

		// Locale.US keeps month and day names parseable whatever the device locale, and the GMT
		// zone makes the date text be read as UTC.
		SimpleDateFormat sdf = new SimpleDateFormat(mResources.getString(R.string.date_time_format), Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			// A ParseException is logged and null is returned.
			resultDate = sdf.parse(this.date);
		} catch (ParseException e) {
			Log.i("BoxScore", "Failed to parse date: " + this.date + "   with pattern: " + mResources.getString(R.string.date_time_format));
		}
		
		return resultDate;
	}

	@Override
	public String getTimeRemaining() {
		// Always returns an empty string; the timeRemaining field is not read here.
		return "";
	}

	@Override
	public int getPeriods() {
	    return (periods.length() > 0 ? Integer.valueOf(periods) : 0);
	}

	@Override
	public String getCurrentPeriodForDisplay(Resources res) {
		String display = "";
		
		// no period is shown for game states 1, 2 and 7
		switch(getGameState()) {
		case 1:
			break;
			
		case 2:
			break;
			
		case 7:
			break;

		default:
			// display period
			switch (getPeriods()) {
			// Periods 1 and 2 show the first and second labels, 3 and 4 add the overtime header,
			// and 5 shows the shootout header; any other count leaves the text empty. For example,
			// periods "4" gives the second label, a space and the overtime header.
			case 1:
				display = res.getString(R.string.first);
				break;
				
			case 2:
				display = res.getString(R.string.second);
				break;
				
			case 3:
				display = res.getString(R.string.first) + " " + res.getString(R.string.overtime_header);
				break;
				
			case 4:
				display = res.getString(R.string.second) + " " + res.getString(R.string.overtime_header);
				break;
				
			case 5:
				display = res.getString(R.string.shootout_header);
				break;
			}			
			break;
		}
		
		return display;
	}

	@Override
	public String getHomePeriodScoreTotal(int period) {
		// Per-period scores are not provided; the same holds for the away side.
		return "";
	}

	@Override
	public String getHomeScoreTotal() {
		String result = "";
		// The total comes from the period stats row, not the game stats row, and is empty when
		// that row is missing or its PTS is empty.
		if (this.homeTeamPeriodStats != null && this.homeTeamPeriodStats.PTS != null && this.homeTeamPeriodStats.PTS.length() > 0) {
			result = this.homeTeamPeriodStats.PTS;
		}
		return result;
	}

	@Override
	public String getAwayPeriodScoreTotal(int period) {
		return "";
	}

	@Override
	public String getAwayScoreTotal() {
		String result = "";
		if (this.awayTeamPeriodStats != null && this.awayTeamPeriodStats.PTS != null && this.awayTeamPeriodStats.PTS.length() > 0) {
			result = this.awayTeamPeriodStats.PTS;
		}
		return result;

	}

	@Override
	public int getGameStatsCount() {
		// Matches the ten cases, 0 to 9, in getGameStatsTitle and getGameStats; any higher index
		// gives an empty title and value.
		return 10;
	}

	@Override
	public String getGameStatsTitle(int i, Resources res) {
		String result = "";
		switch (i) {
		case 0:
			result = res.getString(R.string.boxscore_gamestat_mls_attempts_on_goal);
			break;
		case 1:
			result = res.getString(R.string.boxscore_gamestat_mls_shots_on_goal);
			break;
		case 2:
			result = res.getString(R.string.boxscore_gamestat_mls_shots_off_goal);
			break;
		case 3:
			result = res.getString(R.string.boxscore_gamestat_mls_blocked_shots);
			break;
		case 4:
			result = res.getString(R.string.boxscore_gamestat_mls_corners);
			break;
		case 5:
			result = res.getString(R.string.boxscore_gamestat_mls_fouls);
			break;
		case 6:
			result = res.getString(R.string.boxscore_gamestat_mls_offsides);
			break;
		case 7:
			result = res.getString(R.string.boxscore_gamestat_mls_yellows);
			break;
		case 8:
			result = res.getString(R.string.boxscore_gamestat_mls_reds);
			break;
		case 9:
			result = res.getString(R.string.boxscore_gamestat_mls_total_possession);
			break;
		}		return result;
	}

	@Override
	public String getGameStatsHome(int i) {
		return getGameStats(i, this.homeTeamGameStats);
	}

	@Override
	public String getGameStatsAway(int i) {
		return getGameStats(i, this.awayTeamGameStats);
	}

	/**
	 * Shared by the home and away getters, with the same index order as getGameStatsTitle; null
	 * stats or an unknown index give "".
	 */
	private String getGameStats(int i, GameStats stats) {
		String result = "";
		
		if (stats != null) {
			switch (i) {
			case 0:
				result = stats.AOG;
				break;
			case 1:
				result = stats.SONT;
				break;
			case 2:
				result = stats.SOFFT;
				break;
			case 3:
				result = stats.BS;
				break;
			case 4:
				result = stats.CK;
				break;
			case 5:
				result = stats.F;
				break;
			case 6:
				result = stats.OFF;
				break;
			case 7:
				result = stats.YC;
				break;
			case 8:
				result = stats.RC;
				break;
			case 9:
				// Possession gets a percent sign, so PP "53" becomes "53%", while an empty value
				// stays empty rather than showing a lone "%".
				result = (stats.PP != null && stats.PP.length() > 0) ? stats.PP + "%" : "";
				break;
			}			
		}
		return result;
	}

	
	@Override
	public int getPlaysCount(int displayPeriod) {
		// Plays are not offered per period; the summary group methods expose them instead.
		return 0;
	}

	@Override
	public BoxScorePlayInterface getPlay(int displayPeriod, int groupIndex) {
		return null;
	}

	@Override
	public String getGameId() {
		return this.game_id;
	}

	public enum MLS_SUMMARY_GROUPS {
		SCORING_SUMMARY(R.string.boxscore_summary_mls_score_summary_header),
		DISCIPLINARY_SUMMARY(R.string.boxscore_summary_mls_disciplinary_summary_header),
		SUBSTITUTION_SUMMARY(R.string.boxscore_summary_mls_substitution_summary_header),
		/**
		 * TOTAL is a counting sentinel whose ordinal, 3, equals the number of real groups; its
		 * resource id of 0 is never looked up as a title.
		 */
		TOTAL(0);		// last item is to track total number of groups
		
		int groupNameResId;
		
		MLS_SUMMARY_GROUPS(int resId) {
			this.groupNameResId = resId;
		}		
	};		
	

	@Override
	public int getSummaryGroupCount() {
		// Returns 3, one for each real summary group.
		return MLS_SUMMARY_GROUPS.TOTAL.ordinal();
	}

	@Override	
	public String getSummaryGroupTitle(int groupIndex, Resources resource) {
		String result = "";
		
		// groupIndex comes in as the enum ordinal value
		// we simply use the enum resId = int
		if (groupIndex < MLS_SUMMARY_GROUPS.TOTAL.ordinal()) {
			result = resource.getString(MLS_SUMMARY_GROUPS.values()[groupIndex].groupNameResId);
		}
		return result;
	}	
	
	@Override
	public int getSummaryGroupItemCount(int groupIndex, int displayPeriodIndex) {
		// displayPeriodIndex is ignored because the lists cover the whole game; an unknown group
		// index gives 0.
		int result = 0;
		
		if (groupIndex == MLS_SUMMARY_GROUPS.SCORING_SUMMARY.ordinal()) {
			result = this.goalsArray.size();
		} else if (groupIndex == MLS_SUMMARY_GROUPS.DISCIPLINARY_SUMMARY.ordinal()) {
			result = this.disciplineArray.size();
		} else if (groupIndex == MLS_SUMMARY_GROUPS.SUBSTITUTION_SUMMARY.ordinal()) {
			result = this.substituationArray.size();
		}
		return result;
	}	
	
	@Override	
	public BoxScorePlayInterface getSummaryGroupItem(int groupIndex, int displayPeriodIndex, int itemIndex) {
		BoxScorePlayInterface result = null;

		// An unknown group or an item index past the end of its list gives null.
		if (groupIndex == MLS_SUMMARY_GROUPS.SCORING_SUMMARY.ordinal() && itemIndex < this.goalsArray.size()) {
			result = this.goalsArray.get(itemIndex);
			
		} else if (groupIndex == MLS_SUMMARY_GROUPS.DISCIPLINARY_SUMMARY.ordinal() && itemIndex < this.disciplineArray.size()) {
			result = this.disciplineArray.get(itemIndex);
			
		} else if (groupIndex == MLS_SUMMARY_GROUPS.SUBSTITUTION_SUMMARY.ordinal() && itemIndex < this.substituationArray.size()) {
			result = this.substituationArray.get(itemIndex);
		}
		
		return result;
	}	

	@Override
	public String getAwayTeamCity(Resources res) {
		String result = "";
		// homeTeamAbv equals opponentAbv when location is "away", so a match means the opponent is
		// at home and the team from resources is away. For example, location "away" with
		// opponentAbv "DAL" sets homeTeamAbv to "DAL", and this returns team_city. The three
		// getters below use the same test.
		if (this.opponentAbv.equalsIgnoreCase(this.homeTeamAbv)) {
			result = res.getString(R.string.team_city);
		} else {
			result = this.opponentCity;
		}
		return result;
	}

	@Override	
	public String getHomeTeamCity(Resources res) {
		String result = "";
		if (this.opponentAbv.equalsIgnoreCase(this.homeTeamAbv)) {
			result = this.opponentCity;
		} else {
			result = res.getString(R.string.team_city);
		}
		return result;
	}	
	
	@Override
	public String getAwayTeamName(Resources res) {
		String result = "";
		if (this.opponentAbv.equalsIgnoreCase(this.homeTeamAbv)) {
			result = res.getString(R.string.team_name);
		} else {
			result = this.opponentName;
		}
		return result;
	}
	
	@Override
	public String getHomeTeamName(Resources res) {
		String result = "";
		if (this.opponentAbv.equalsIgnoreCase(this.homeTeamAbv)) {
			result = this.opponentName;
		} else {
			result = res.getString(R.string.team_name);
		}
		return result;
	}	
	
	@Override
	public String getOpponentName(Resources res) {
		// Returned unchanged, whether the opponent plays at home or away.
		return this.opponentName;
	}

	
	// inner class to manage game stats
	public class GameStats extends CachedJsonObject {
		// from array
		public String TEAM = "";
		/**
		 * TEAM decides the home or away slot, and getGameStats reads AOG, SONT, SOFFT, BS, CK, F,
		 * OFF, YC, RC and PP; all are filled from the split row and the header names.
		 */
		public String PERIOD = "";
		public String AOG = "";
		public String SONT = "";
		public String SOFFT = "";
		public String BS = "";
		public String CK = "";
		public String F = "";
		public String OPC = "";
		public String OFF = "";
		public String DW = "";
		public String YC = "";
		public String DWP = "";
		public String TP = "";
		public String PAP = "";
		public String PP = "";
		public String RC = "";

		protected GameStats() {
			// Passes an empty key name; as a non-static inner class, each instance holds a
			// reference to the BoxScoreMLS that created it in an extract method.
			super("");
		}
	}	

	// inner class to manage period stats
	public class PeriodStats extends CachedJsonObject {
		// from array
		// [ "PIT,,CLE,PeriodStat,0,0,0,0,YC,0,0,0,RC,0,0,0,CK,0,1,2,F,2,4,5,OFF,2,0,3", 
		//   "HOU,,DAL,PeriodStat,0,1,2,2,YC,3,1,1,RC,0,0,0,CK,1,1,0,F,5,3,4,OFF,3,4,3" )
		public String TEAM = "";
		/**
		 * The only field read outside this class, where it serves as the team's score total.
		 */
		public String PTS = "";
		public String PERIOD = "";

		protected PeriodStats() {
			super("");
		}
	}	

	// inner class to manage play data
	// {"category":"goal","eventID":"58342423","extended":"{\"goal\":1,\"assist\":1,\"player\":\"...\"}","play":"Goal: ... (Tally1)","period":"1","time":"12","type":"goal","value":"CLE,PIT"}
	public class Play extends CachedJsonObject implements BoxScorePlayInterface {
		// from jsonObj
		public String time = "";
		public String team = "";
		public String play = "";
		public String eventID = "";
		public String category = "";
		/**
		 * Raw JSON text parsed in extractPlayData to fill the fields below, which stay empty when
		 * extended is empty or the category is not handled.
		 */
		public String extended = "";
		
		// from extended json string
		public String player = "";
		public String reason = "";
		public String card = "";
		public String onPlayer = "";
		public String offPlayer = "";
		
		protected Play() {
			super("");
		}

		@Override
		public String getBannerLeftText() {
			// The minute gets a trailing apostrophe, so time "12" shows as "12'".
			return this.time + "'";
		}

		@Override
		public String getBannerCenterText(Resources res) {
			// The raw feed category is returned, not a localized string.
			return category;
		}

		@Override
		public String getBannerRightText() {
			return this.team;
		}

		@Override
		public String getTextLine1(Resources res) {
			String result = "";
			// The text depends on the category. For example, a card with reason "R", player "P"
			// and card "C" gives "R P (C)"; any other category gives "".
			if (this.category.equalsIgnoreCase("goal")) {
				result = res.getString(R.string.boxscore_summary_mls_goal) + " " + this.player;
				
			} else if (this.category.equalsIgnoreCase("assist")) {
				result = res.getString(R.string.boxscore_summary_mls_assist) + " " + this.player;
				
			} else if (this.category.equalsIgnoreCase("substitution")) {
				result = this.onPlayer + " " + res.getString(R.string.boxscore_summary_mls_for) + " " + this.offPlayer;
				
			} else if (this.category.equalsIgnoreCase("card")) {					
				result = this.reason + " " + this.player + " (" + this.card + ")";
			}
			
			return result;
		}

		@Override
		public String getTextLine2(Resources res) {
			return "";
		}
	}	




	@Override
	public boolean isPlayoffs() {
		// Always false.
		return false;
	}

	@Override
	public boolean isHomeGame() {
		// This is a case-insensitive match on "away". A null or any other value counts as
		// home.
		return (this.location == null || !this.location.equalsIgnoreCase("away"));
	}

	@Override
	public int getNumberOfStatGroups() {
		// Player statistics are not exposed: the group count is zero, and the header and
		// statistics methods below return null.
		return 0;
	}

	@Override
	public String getStatColumnHeader(int group, int column, Resources res) {
		return null;
	}

	@Override
	public ArrayList<ArrayList<BoxScorePlayerStatsInterface>> getPlayerStatistics() {
		return null;
	}	
}
