/*
 * Builds an NBA game box score from JSON objects passed to the inherited init, or reads one back
 * from the cache by game id. After the raw fields are set, parse and getCachedBoxScore both run
 * setTeamInfo, then the game-stat, player-stat and play extractors. setTeamInfo must come first,
 * because the extractors sort each row into home or away by comparing its TEAM to homeTeamAbv. The
 * resulting lists feed the BoxScoreInterface getters for period scores, stat table headers with
 * team totals, and player rows. Several interface methods return fixed zero, empty or null values.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxScoreNBA extends CachedJsonObject implements BoxScoreInterface {

	public String awayTeamName = "";
	public String homeTeamName = "";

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
     * gameStats, playerStats and plays hold raw JSON text; the extract methods parse them into the
     * private lists below.
     */
    public String gameStats = "";
    public String playerStats = "";
    public String plays = "";

    /**
     * Set only by setTeamInfo. Any stat row whose TEAM does not match it, including an empty TEAM,
     * is filed under the away team.
     */
    private String homeTeamAbv = "";
    private ArrayList<GameStats> awayTeamGameStats = new ArrayList<GameStats>();
    private ArrayList<GameStats> homeTeamGameStats = new ArrayList<GameStats>();
    private ArrayList<BoxScorePlayerStatsInterface> awayTeamPlayerStats = new ArrayList<BoxScorePlayerStatsInterface>();
    private ArrayList<BoxScorePlayerStatsInterface> homeTeamPlayerStats = new ArrayList<BoxScorePlayerStatsInterface>();
    /**
     * Outer index is period minus one, so plays of period 1 sit at index 0.
     */
    private ArrayList<ArrayList<Play>> playByPlayData = new ArrayList<ArrayList<Play>>();
	/**
	 * Both stay null until player stats parse with non-empty categories and a data array;
	 * getStatColumnHeader checks for that.
	 */
	private PlayerStats awayTeamTotalStats;
	private PlayerStats homeTeamTotalStats;
	
	protected BoxScoreNBA() {
		// The same column name is used in getCachedBoxScore's "game_id=?" query.
		super("game_id");
	}
	
	public static void deleteAllBoxScores(Context context) throws Exception {
		deleteAll(context, BoxScoreNBA.class);
	}

    /**
     * Returns the first cached row after rebuilding its team info and parsed lists from the stored
     * strings. Returns null when nothing matches or when any exception is thrown; the exception is
     * only logged.
     */
    public static BoxScoreInterface getCachedBoxScore (Context context, String gameId) {

        String[] args = new String[]{gameId};
        try {
            ArrayList<BoxScoreInterface> results = getCache(context, BoxScoreNBA.class, null, "game_id=?", args, null);
            for (BoxScoreInterface result : results) {
                ((BoxScoreNBA)result).setTeamInfo();
                ((BoxScoreNBA)result).extractGameStatsData();
                ((BoxScoreNBA)result).extractPlayerStatsData();
                ((BoxScoreNBA)result).extractPlayData();
                return result;
            }
        } catch (Exception e) {
            Log.i("BoxScore", "Failed to find boxScore for gameId: " + gameId);
        }

        return null;
    }
    
    /**
     * Schedule values are copied before setTeamInfo runs because location, opponentAbv and
     * opponentName decide which side is home. boxTDObject, when present, is passed to init after
     * boxObject.
     */
    public static BoxScoreInterface parse(JSONObject boxObject, JSONObject boxTDObject, ScheduleInterface schedule, Resources res) {

        BoxScoreNBA boxScore = new BoxScoreNBA();
        boxScore.init(boxObject);
        
        if (boxTDObject != null) {
        	boxScore.init(boxTDObject);
        }
        
        if (schedule != null) {
        	boxScore.date = schedule.getDate();
        	boxScore.location = schedule.getLocation();
        	boxScore.opponentAbv = schedule.getAbbreviation();
        	boxScore.opponentCity = schedule.getOpponentCity();
        	boxScore.opponentName = schedule.getOpponentTeamName();
        	boxScore.tvBroadcast = schedule.getTvBroadcast();
        }
        
        boxScore.setTeamInfo();
        boxScore.extractGameStatsData();
        boxScore.extractPlayerStatsData();
        boxScore.extractPlayData();
        
        return boxScore;
    }
    
    /**
     * When location is "away" in any letter case, the opponent is home and the app's team is away.
     * Any other value, including empty, makes the app's team home. Strings come from the
     * application's resources.
     */
    private void setTeamInfo () {
	    Resources res = FrameworkApplication.getInstance().getResources();
	    
	    if (location.equalsIgnoreCase("away")) {
	    	homeTeamAbv = opponentAbv;
	    	awayTeamName = res.getString(R.string.team_name);
	    	homeTeamName = opponentName;
	    } else {
	    	homeTeamAbv = res.getString(R.string.team_abbriviation);
	    	awayTeamName = opponentName;
	    	homeTeamName = res.getString(R.string.team_name);
	    }
    }

    /**
     * Groups plays by period, creating empty period lists as needed. For example, if the first
     * play has period 3, lists for periods 1 to 3 are added and the play goes to index 2. A period
     * below 1 makes get throw. The catch turns that into a log line and stops the loop, keeping
     * the plays already added. Empty plays text leaves the existing list as it is.
     */
    private void extractPlayData () {

        if (plays != null && plays.length() > 0) {
            try {
                JSONArray obj = new JSONArray(plays);
                playByPlayData.clear();
                
                for (int i=0;i<obj.length();i++) {
                    Play play = new Play();
                    play.init(obj.getJSONObject(i));

                    while (playByPlayData.size() < play.period) {
                        playByPlayData.add(new ArrayList<Play>());
                    }
                    if (playByPlayData.size() >= play.period) {
                        playByPlayData.get(play.period-1).add(play);
                    }
                }

            } catch (Exception e) {
                Log.i("BoxScore", "Failed to parse play data");
            }
        }
    }

    /**
     * Expects an object with a comma-separated "categories" header string and a "data" array of
     * comma-separated rows. Returns true whenever the JSON parses, even if categories or data are
     * missing. Returns false for empty input or a JSONException.
     */
    private boolean extractGameStatsData () {

        if (gameStats != null && gameStats.length() > 0) {
            try {
                JSONObject obj = new JSONObject(gameStats);
                homeTeamGameStats.clear();
                awayTeamGameStats.clear();

                String categories = obj.optString("categories");
                JSONArray data = obj.optJSONArray("data");

                if (categories != null && categories.length() > 0 && data != null) {

                    // Splitting on commas means no header or value may contain a comma. Otherwise
                    // the later columns shift out of line with their headers.
                    String[] headers = categories.split(",");

                    for (int i=0;i<data.length();i++) {
                        String string = data.getString(i);
                        if (string != null && string.length() > 0) {
                            String[] items = string.split(",");

                            GameStats itemToAdd = new GameStats();
                            itemToAdd.initByArrayAndHeaders(items, headers);
                            // Rows keep their data order within each team, so period score index i
                            // is simply the i-th row for that team.
                            if (itemToAdd.TEAM.equalsIgnoreCase(homeTeamAbv)) {
                                homeTeamGameStats.add(itemToAdd);
                            } else {
                                awayTeamGameStats.add(itemToAdd);
                            }
                        }
                    }
                }
                return true;
            } catch (JSONException e) {
                Log.i("BoxScore", "Failed to parse game stat data");
            }
        }
        return false;
    }

    /**
     * Follows the same categories/data layout and return rules as extractGameStatsData. Afterwards
     * it sorts each team by points and builds the team totals.
     */
    private boolean extractPlayerStatsData () {

        if (playerStats != null && playerStats.length() > 0) {
            try {
                JSONObject obj = new JSONObject(playerStats);
                awayTeamPlayerStats.clear();
                homeTeamPlayerStats.clear();

                String categories = obj.optString("categories");
                JSONArray data = obj.optJSONArray("data");

                if (categories != null && categories.length() > 0 && data != null) {

                    // Turns a "#" header into "NUM", the name of the number field in PlayerStats.
                    String[] headers = categories.replace("#","NUM").split(",");

                    for (int i=0;i<data.length();i++) {
                        String string = data.getString(i);
                        if (string != null && string.length() > 0) {
                            String[] items = string.split(",");

                            PlayerStats itemToAdd = new PlayerStats();
                            
                            itemToAdd.initByArrayAndHeaders(items, headers);
                            try {
                                // Whole minutes come from integer division of seconds: SECS "754"
                                // gives MINS "12". Empty or non-numeric SECS gives "".
                                itemToAdd.MINS = String.valueOf((Integer.parseInt(itemToAdd.SECS) / 60));
                            } catch (NumberFormatException e) {
                                itemToAdd.MINS = "";
                            }

                            if (itemToAdd.TEAM.equalsIgnoreCase(homeTeamAbv)) {
                                homeTeamPlayerStats.add(itemToAdd);
                            } else {
                                awayTeamPlayerStats.add(itemToAdd);
                            }
                        }
                    }
                    
                    Collections.sort(awayTeamPlayerStats, pointsSort);
                    Collections.sort(homeTeamPlayerStats, pointsSort);
                    
                    // Totals are computed only in this branch. Any runtime exception from
                    // calculateTeamTotalStats is not caught here, because only JSONException is
                    // handled.
                    awayTeamTotalStats = calculateTeamTotalStats(awayTeamPlayerStats);
                    homeTeamTotalStats = calculateTeamTotalStats(homeTeamPlayerStats);
                }
                return true;
            } catch (JSONException e) {
                Log.i("BoxScore", "Failed to parse player stat data");
            }
        }
        return false;
    }
    
    /**
     * Column 3 is points, returned as an Integer by PlayerStats (0 if it cannot be parsed).
     * Comparing object2 to object1 orders players from most to fewest points. The casts require
     * column 3 to be an Integer.
     */
    Comparator<BoxScorePlayerStatsInterface> pointsSort = new Comparator<BoxScorePlayerStatsInterface>(){
		@Override
		public int compare(BoxScorePlayerStatsInterface object1, BoxScorePlayerStatsInterface object2) {
			return ((Integer)object2.getStatColumn(3)).compareTo((Integer)object1.getStatColumn(3));
		}
    }; 

    @Override
    public int getGameState() {
        // Empty means 0; a non-numeric value throws NumberFormatException.
        return gameState.length() > 0 ? Integer.valueOf(gameState) : 0;
    }

    @Override
    public Date getDate(Resources res) {
        // Parses the stored date with the resource pattern, read as GMT. Returns null when parsing
        // fails.
        SimpleDateFormat sb = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
        sb.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = sb.parse(this.date);
        } catch (ParseException e) {
            Log.i("BoxScore", "Failed to parse date: " + this.date + "   with pattern: " + res.getString(R.string.date_time_format) );
        }
        return date;
    }

    @Override
    public String getTimeRemaining() {
        return timeRemaining;
    }

    @Override
    public int getPeriods() {
        return periods.length() > 0 ? Integer.valueOf(periods) : 0;
    }

    @Override
    public String getCurrentPeriodForDisplay(Resources res) {

        String currPeriod = "";
        switch (getGameState()) {
            case 1:
            case 2:
            case 7:
                break;
            default:
                // periods past the fourth are shown as overtimes
                switch (getPeriods()) {
                    case 1:
                        currPeriod = res.getString(R.string.first);
                        break;
                    case 2:
                        currPeriod = res.getString(R.string.second);
                        break;
                    case 3:
                        currPeriod = res.getString(R.string.third);
                        break;
                    case 4:
                        currPeriod = String.format(res.getString(R.string.xth), 4);
                        break;
                    case 5:
                        currPeriod = res.getString(R.string.overtime_header);
                        break;
                    case 6:
                        currPeriod = res.getString(R.string.second) + " " + res.getString(R.string.overtime_header);
                        break;
                    case 7:
                        currPeriod = res.getString(R.string.third) + " " + res.getString(R.string.overtime_header);
                        break;
                    default:
                        currPeriod = String.format(res.getString(R.string.xth), getPeriods()-4) + " " + res.getString(R.string.overtime_header);
                        break;
                }
        }
        return currPeriod;
    }

    @Override
    public String getHomePeriodScoreTotal(int i) {
        String score = "0";
        if (homeTeamGameStats.size() > i) {
            score = homeTeamGameStats.get(i).PTS;
            if (score.length() <= 0) {
                score = "0";
            }
        }
        return score;
    }

    @Override
    public String getHomeScoreTotal() {
        int scoreTotal = 0;

        for (GameStats quarter : homeTeamGameStats) {
            try {
                scoreTotal += Integer.valueOf(quarter.PTS);
            } catch (Exception e) {
                Log.e("BoxScore", "Failed to convert home PTS to int for quarter " + quarter.PERIOD + " (" + quarter.PTS + ")");
            }
        }
        return String.valueOf(scoreTotal);
    }

    @Override
    public String getAwayPeriodScoreTotal(int i) {
        String score = "0";
        if (awayTeamGameStats.size() > i) {
            score = awayTeamGameStats.get(i).PTS;
            if (score.length() <= 0) {
                score = "0";
            }
        }
        return score;
    }

    @Override
    public String getAwayScoreTotal() {
        int scoreTotal = 0;

        for (GameStats quarter : awayTeamGameStats) {
            try {
                scoreTotal += Integer.valueOf(quarter.PTS);
            } catch (Exception e) {
                Log.e("BoxScore", "Failed to convert away PTS to int for quarter " + quarter.PERIOD + " (" + quarter.PTS + ")");
            }
        }
        return String.valueOf(scoreTotal);
    }

    @Override
    public int getGameStatsCount() {
        return 0;
    }

    @Override
    public String getGameStatsTitle(int gameStatIndex, Resources res) {
        return "";
    }

    @Override
    public String getGameStatsHome(int gameStatIndex) {
        return "";
    }

    @Override
    public String getGameStatsAway(int gameStatIndex) {
        return "";
    }

    @Override
    public int getPlaysCount(int summaryGroupIndex) {
        return 0;
    }

    @Override
    public BoxScorePlayInterface getPlay(int summaryGroupIndex, int index) {
        return null;
    }

    @Override
    public String getGameId() {
        return game_id;
    }

    @Override
    public boolean isFinal() {
        // A refresh interval of "0" or game state "7" counts as final.
        return (this.refreshInterval.equals("0") || gameState.equals("7"));
    }

    @Override
    public String getAwayTeamCity(Resources res) {
        // opponentAbv equals homeTeamAbv when setTeamInfo made the opponent home, so the app's
        // team is the away side.
        return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? res.getString(R.string.team_city) : opponentCity;
    }

    @Override
    public String getHomeTeamCity(Resources res) {
        // This mirrors getAwayTeamCity: when the opponent is the home side, its city is returned.
        return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? opponentCity : res.getString(R.string.team_city);
    }

    @Override
    public String getAwayTeamName(Resources res) {
        // Uses the same home test as getAwayTeamCity.
        return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? res.getString(R.string.team_name) : opponentName;
    }

    @Override
    public String getHomeTeamName(Resources res) {
        // When the opponent is the home side its name is returned, otherwise the app's own team
        // name.
        return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? opponentName : res.getString(R.string.team_name);
    }

    @Override
    public String getOpponentName(Resources res) {
        return opponentName;
    }

    @Override
    public int getSummaryGroupCount() {
        return 0;
    }

    @Override
    public String getSummaryGroupTitle(int i, Resources mResources) {
        return null;
    }

    @Override
    public int getSummaryGroupItemCount(int groupPosition, int periodOrPeriodGroup) {
        return 0;
    }

    @Override
    public BoxScorePlayInterface getSummaryGroupItem(int groupPosition, int periodOrPeriodGroup, int childPosition) {
        return null;
    }

    @Override
    public boolean isPlayoffs() {
        return false;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this box score.
     */
    public ArrayList<ArrayList<Play>> getPlayByPlay() {
        return playByPlayData;
    }

	@Override
	public int getNumberOfStatGroups() {
		// The groups are 0 away players, 1 away totals, 2 home players and 3 home totals, matching
		// getPlayerStatistics.
		return 4;
	}

	@Override
	public String getStatColumnHeader(int statTypeIndex, int column, Resources res) {
		
		String columnHeader;

		switch (statTypeIndex) {
			case 1:
			case 3:
				// Guards the totals lookups below; while totals are null, columns 3 and up are
				// blank.
				if (column >= 3 && (statTypeIndex == 1 ? awayTeamTotalStats : homeTeamTotalStats) == null) {
					columnHeader = "";
					break;
				}
				switch (column) {
					case 0:
						columnHeader = "";
						break;
					case 1:
						columnHeader = res.getString(R.string.stats_header_totals);
						break;
					case 2:
						columnHeader = "";
						break;
					case 3:
						columnHeader = statTypeIndex == 1 ? awayTeamTotalStats.getPoints() : homeTeamTotalStats.getPoints();
						break;
					case 4:
						// FG and FT totals are already percentage strings such as "44.4%", not
						// made-attempted pairs.
						columnHeader = statTypeIndex == 1 ? awayTeamTotalStats.getFieldGoals() : homeTeamTotalStats.getFieldGoals();
						break;
					case 5:
						columnHeader = statTypeIndex == 1 ? awayTeamTotalStats.getFreeThrows() : homeTeamTotalStats.getFreeThrows();
						break;
					case 6:
						columnHeader = statTypeIndex == 1 ? awayTeamTotalStats.getRebounds() : homeTeamTotalStats.getRebounds();
						break;
					case 7:
						columnHeader = statTypeIndex == 1 ? awayTeamTotalStats.getAssists() : homeTeamTotalStats.getAssists();
						break;
					default:
						columnHeader = "";
						break;
				}
				break;
			case 0:
			case 2:
				switch (column) {
					case 0:
						columnHeader = "";
						break;
					case 1:
						columnHeader = statTypeIndex == 0 ? awayTeamName.toUpperCase() : homeTeamName.toUpperCase();
						break;
					case 2:
						columnHeader = res.getString(R.string.stats_header_nba_minutes);
						break;
					case 3:
						columnHeader = res.getString(R.string.stats_header_nba_points);
						break;
					case 4:
						columnHeader = res.getString(R.string.stats_header_nba_field_goals);
						break;
					case 5:
						columnHeader = res.getString(R.string.stats_header_nba_free_throws);
						break;
					case 6:
						columnHeader = res.getString(R.string.stats_header_nba_rebounds);
						break;
					case 7:
						columnHeader = res.getString(R.string.stats_header_nba_assists);
						break;
					default:
						columnHeader = "";
						break;
				}
				break;
			default:
				columnHeader = "";
				break;
		}
		
		return columnHeader;
	}
	
    @Override
	public ArrayList<ArrayList<BoxScorePlayerStatsInterface>> getPlayerStatistics() {
    	
    	// A new outer list is built on each call, but the player lists inside are the internal
    	// ones. The totals groups carry no rows; their values come from getStatColumnHeader for
    	// the same group index.
    	ArrayList<ArrayList<BoxScorePlayerStatsInterface>> statsArray = new ArrayList<ArrayList<BoxScorePlayerStatsInterface>>();
    	statsArray.add(awayTeamPlayerStats);
    	statsArray.add(new ArrayList<BoxScorePlayerStatsInterface>());  // add empty list for away team totals
    	statsArray.add(homeTeamPlayerStats);
    	statsArray.add(new ArrayList<BoxScorePlayerStatsInterface>());  // add empty list for home team totals
    	
		return statsArray;
	}
    
    /**
     * Sums points, rebounds and assists, and made and attempted counts from each "made-attempted"
     * FG and FT. For example, 5-10 and 3-8 give 8/18*100 = 44.44, stored as "44.4%". Each player
     * needs integer PTS, REB and AST and FG/FT containing "-"; otherwise a runtime exception
     * propagates. An empty list gives zero totals and "0%".
     */
    private PlayerStats calculateTeamTotalStats(ArrayList<BoxScorePlayerStatsInterface> playerStats) {

    	int pointsTotal = 0;
    	double fgA = 0, fgB = 0;
    	double ftA = 0, ftB = 0;
    	int reboundsTotal = 0;
    	int assistTotal = 0;
    	
    	PlayerStats teamTotalStats = null;
    
    	if (playerStats != null) {
    		
    		for ( int i = 0; i < playerStats.size(); i++ ){
    			
    			PlayerStats player = (PlayerStats) playerStats.get(i);
    			
    			pointsTotal += Integer.parseInt(player.PTS);
    			fgA += Double.parseDouble(player.FG.substring(0, player.FG.indexOf("-")));
    			fgB += Double.parseDouble(player.FG.substring(player.FG.indexOf("-") + 1));
    			ftA += Double.parseDouble(player.FT.substring(0, player.FT.indexOf("-")));
    			ftB += Double.parseDouble(player.FT.substring(player.FT.indexOf("-") + 1));
    			reboundsTotal += Integer.parseInt(player.REB);
    			assistTotal += Integer.parseInt(player.AST);
    			
    		}
    	
    		teamTotalStats = new PlayerStats();
    		
    		teamTotalStats.PTS = String.valueOf(pointsTotal);
    		teamTotalStats.FG = (fgA == 0 && fgB == 0) ? formatDecimalPlaces(0.0) + "%" : formatDecimalPlaces((fgA/fgB)*100) + "%";
    		teamTotalStats.FT = (ftA == 0 && ftB == 0) ? formatDecimalPlaces(0.0) + "%" :formatDecimalPlaces((ftA/ftB)*100) + "%";
    		teamTotalStats.REB = String.valueOf(reboundsTotal);
    		teamTotalStats.AST = String.valueOf(assistTotal);
    		
    	}
    	
    	return teamTotalStats;
    }
	
	/**
	 * Returns made over attempted as a fraction, not a percent: "3-8" gives 0.375. Zero attempts
	 * gives -1.0, and a value without exactly two parts gives 0.0. Non-numeric parts throw
	 * NumberFormatException.
	 */
	private Double calculatePct(String fgCompetition) {
		Double pct = 0.0;
		
		String[] flr = fgCompetition.split("-");
		if (flr.length == 2) {
			if (Double.valueOf(flr[1]) == 0) {
				pct = -1.0;
			} else {
				pct = Double.valueOf(flr[0]) / Double.valueOf(flr[1]);
			}
		}
		return pct;
	}	

	private String formatDecimalPlaces(double numberToFormat) {
		// Keeps at most one decimal and drops a trailing zero: 50.0 gives "50" and 44.44 gives
		// "44.4". It uses the default locale's symbols, so the separator may not be a period.
		DecimalFormat df = new DecimalFormat("#.#");
		return df.format(numberToFormat);
	}
	
	@Override
	public boolean isHomeGame() {
		// Null, or any location other than exactly "away", counts as a home game.
		return location == null || !location.equals("away");
	}

    /**
     * One row of per-period team scoring, with TEAM, PTS and PERIOD filled from the matching
     * header names. As a non-static inner class it needs an enclosing box score instance.
     */
    public class GameStats extends CachedJsonObject {

        public String TEAM = "";
        public String PTS = "";
        public String PERIOD = "";

        protected GameStats() {
            super("");
        }
    }

    /**
     * One player row. It also holds team totals, where only PTS, FG, FT, REB and AST are set and
     * FG and FT hold percentage strings.
     */
    public class PlayerStats extends CachedJsonObject implements BoxScorePlayerStatsInterface {
        
    	public String TEAM = "";
        public String NUM = "";
        public String NAME = "";
        public String SECS = "";
        public String PTS = "";
        public String FG = "";
        public String FT = "";
        public String REB = "";
        public String AST = "";
        public String MINS = ""; // this is calculated from SECS

        protected PlayerStats() {
            super("");
        }
        
        public String getPoints() {
			return PTS;
		}

		public String getFreeThrows() {
			return FT;
		}
		
		public String getFieldGoals() {
			return FG;
		}

		public String getRebounds() {
			return REB;
		}

		public String getAssists() {
			return AST;
		}

		@Override
		public String getNumber() {
			return NUM;
		}

		@Override
		public String getName() {
			return NAME;
		}

		public String getSeconds() {
			return SECS;
		}

		@Override
		public String getPosition() {
			return "";
		}

		@Override
		public Object getStatColumn(int index) {
			Object o;
			switch (index) {
				case 0: 
					try {
						o = Integer.valueOf(NUM);
					} catch (NumberFormatException nfe) {
						o = 0;
					}
					break;
				case 1:
					o = NAME;
					break;
				case 2:
					// MINS of one to four characters gets a leading zero, so "7" becomes "07". An
					// empty MINS stays empty.
					o = MINS.length() > 0 && MINS.length() < 5 ? String.format("0%s", MINS) : MINS;
					break;
				case 3:
					try {
						o = Integer.valueOf(PTS);
					} catch (NumberFormatException nfe) {
						o = 0;
					}
					break;
				case 4:
					o = calculatePct(FG);
					break;
				case 5:
					o = calculatePct(FT);
					break;
				case 6:
					try {
						o = Integer.valueOf(REB);
					} catch (NumberFormatException nfe) {
						o = 0;
					}
					break;
				case 7:
					try {
						o = Integer.valueOf(AST);
					} catch (NumberFormatException nfe) {
						o = 0;
					}
					break;
				default:
					o = "";
					break;
			}
			return o;
		}

        @Override
        public String getStatColumnString(int index) {

            // Columns 2, 4 and 5 return the raw MINS, FG and FT, so FG shows "5-10" rather than a
            // fraction. Other columns turn getStatColumn into text, so unparsable points show "0".
            return index == 2 ? MINS : (index == 4 ? FG : (index == 5 ? FT : String.valueOf(getStatColumn(index))));
        }
	}

    /**
     * One play-by-play entry. extractPlayData files it under its period, which must be 1 or more.
     */
    public class Play extends CachedJsonObject {

        public String id = "";
        public int period = 0;
        public String play = "";
        public String clock = "";
        public String team = "";
        public String type = "";
		public String extended = "";
		public int mtype = -1;
		public int etype = -1;

        protected Play() {
            super("");
        }

		/**
		 * -1 means not yet read. The first call reads "mtype" from the extended JSON and caches
		 * it. Empty extended, invalid JSON or a missing key all give 0. Later calls return the
		 * cached value.
		 */
		public int getMType() {
			if (this.extended.length() > 0 && this.mtype == -1) {
				try {
					this.mtype = new JSONObject(extended).optInt("mtype");
				} catch (Exception e) {
					this.mtype = 0;
				}
			} else {
				if (this.mtype == -1) {
					this.mtype = 0;
				}
			}
			return this.mtype;
		}

		/**
		 * Works like getMType but for the "etype" key, with the same -1 marker and 0 fallbacks.
		 */
		public int getEType() {
			if (this.extended.length() > 0 && this.etype == -1) {
				try {
					this.etype = new JSONObject(extended).optInt("etype");
				} catch (Exception e) {
					this.etype = 0;
				}
			} else {
				if (this.etype == -1) {
					this.etype = 0;
				}
			}
			return this.etype;
		}
    }
}
