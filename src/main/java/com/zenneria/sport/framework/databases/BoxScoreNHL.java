/*
 * Turns one hockey game's box score, held as flat strings of JSON, into parsed lists that the
 * BoxScoreInterface getters hand to the display. A box score is built by parse, from a JSON result
 * plus optional schedule data, or by getCachedBoxScore, from a cached row. Both then call
 * setTeamInfo and then extractArrayedData, in that order, because the extraction steps copy the
 * resolved team names into each player's stats. extractArrayedData fills the per-period plays,
 * shootout attempts, power-play stats, three stars, skater and goalie stats and scratches, each
 * from its own string field, and logs and skips any part that fails to parse. The inner stat
 * classes expose numbered stat columns whose layout matches getStatColumnHeader and the four lists
 * from getPlayerStatistics.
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
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxScoreNHL extends CachedJsonObject implements BoxScoreInterface 
{
	public static final String SKATER = "skater";
	public static final String GOALIE = "goalie";

	/**
	 * Compared with the sixth character of gameId in isPlayoffs. Playoff games change how period
	 * index 4 is shown and counted.
	 */
	private final String PLAYOFFS = "3";
	
	/**
	 * Set only by setTeamInfo: to the opponent's abbreviation for an away game, otherwise to the
	 * team_abbriviation resource. The city and name getters compare opponentAbv with it, so equal
	 * values mean the opponent is the home side.
	 */
	private String homeTeamAbv = "";
	
	public String awayTeamName = "";
	public String homeTeamName = "";
	
	/**
	 * Raw string values. The JSON-holding ones among them are parsed by the extract methods into
	 * the typed fields further down.
	 */
	public String gameId = ""; 
	public String period = ""; 
	public String gameState = ""; 
	public String easternStartTime = "";
	public String timeRemaining = "";
	public String refreshInterval = "";
	public String timestamp = "";
	public String date = "";
	public String location = "";
	public String opponentAbv = "";
	public String opponentCity = "";
	public String opponentName = "";
	public String tvBroadcast = "";
	public long attendance = 0; 
	public String awayCoach = ""; 
	public String homeCoach = ""; 
	public String referees = "";
	public String linesmen = "";
	public String goals = "";			//An array
	public String penalties = "";		//An array
	public String homeTeam = "";		//Holds period stats and game stats
	public String awayTeam = "";		//Holds period stats and game stats
	public String awayPenaltyConversions = "";
	public String homePenaltyConversions = "";
	public String awaySkaterStats = "";
	public String homeSkaterStats = "";		//Array
	public String awayGoalieStats = "";		//Array (or object)
	public String homeGoalieStats = "";		//Array (or object)
	public String shootout = "";			//Object with shootout totals and attempts
	public String scratchesAway = "";		//Array
	public String scratchesHome = "";		//Array
	public String threeStars = "";			//Object
	
	/**
	 * Parsed forms of the raw strings above, rebuilt by the extract methods that
	 * extractArrayedData calls.
	 */
	private ArrayList<PeriodStats> awayTeamPeriodStats = new ArrayList<PeriodStats>();
	private ArrayList<PeriodStats> homeTeamPeriodStats = new ArrayList<PeriodStats>();
	private GameStats awayTeamGameStats;
	private GameStats homeTeamGameStats;
	private PowerPlayStats awayTeamPowerPlayStats;
	private PowerPlayStats homeTeamPowerPlayStats;
	private ArrayList<BoxScorePlayerStatsInterface> awayTeamPlayerStats = new ArrayList<BoxScorePlayerStatsInterface>();
	private ArrayList<BoxScorePlayerStatsInterface> homeTeamPlayerStats = new ArrayList<BoxScorePlayerStatsInterface>();
	private ArrayList<BoxScorePlayerStatsInterface> awayTeamGoalieStats = new ArrayList<BoxScorePlayerStatsInterface>();
	private ArrayList<BoxScorePlayerStatsInterface> homeTeamGoalieStats = new ArrayList<BoxScorePlayerStatsInterface>();
	private ArrayList<Scratches> awayTeamScratches = new ArrayList<Scratches>();
	private ArrayList<Scratches> homeTeamScratches = new ArrayList<Scratches>();
	private ShootoutSummary shootoutSummary;
	private ArrayList<ShootoutAttempt> shootoutAttempts = new ArrayList<ShootoutAttempt>();
	private ThreeStars stars;
	/**
	 * Filled by parseThreeStarsStats in the order skaters and goalies are parsed, so it is not
	 * ordered by threeStarsRank.
	 */
	private ArrayList<BaseStats> threeStarsStats = new ArrayList<BaseStats>();			//packaged for easy display
	/**
	 * One inner list per period, with index 0 for period 1. extractPlayData sizes it from period,
	 * and insertPlay fills it.
	 */
	private ArrayList<ArrayList<Play>> playsArray = new ArrayList<ArrayList<Play>>();
		
	protected BoxScoreNHL() 
	{
		// The key string matches the gameId column that getCachedBoxScore filters on.
		super("gameId");
	}
	
	//---------------------------------------------------------------------------------
	//			static methods
	//---------------------------------------------------------------------------------
	public static void deleteAllBoxScores(Context context) throws Exception 
	{
		// Removes every cached row of this class through the CachedJsonObject helper.
		deleteAll(context, BoxScoreNHL.class);
	}
	
	//---------------------------------------------------------------------------------
	//			public methods
	//---------------------------------------------------------------------------------
	public void extractArrayedData(Resources res)
	{
		// Order matters here. extractThreeStars must run before the skater and goalie calls,
		// because parseThreeStarsStats does nothing while stars is null. setTeamInfo must already
		// have run so the stats pick up the team names. Home skaters, away skaters, home goalies,
		// then away goalies is also the order in which stars land in threeStarsStats.
		extractPeriodAndGameStatsData();
		extractPlayData(res);
		extractShootoutData();
		extractPowerPlayStats();
		extractThreeStars();
		extractPlayerStats();
		extractGoalieStats(homeGoalieStats, homeTeamGoalieStats, true);
		extractGoalieStats(awayGoalieStats, awayTeamGoalieStats, false);
		extractScratches(scratchesHome, homeTeamScratches);
		extractScratches(scratchesAway, awayTeamScratches);
	}
	
	public static BoxScoreInterface getCachedBoxScore(Context context, String gameId)
	{
		// Only the first matching row is used, and its parsed lists are rebuilt by the same two
		// calls that parse uses. An empty query returns null without logging. Any exception,
		// including one thrown during extraction, is logged and also gives null.
		String[] selectionArgs = { gameId };
		BoxScoreInterface boxScore;
		try
		{
			ArrayList<BoxScoreInterface> boxScores = getCache(context, BoxScoreNHL.class, 
					null, "gameId=?", selectionArgs, null);
			Iterator<BoxScoreInterface> iterator = boxScores.iterator();
			if(iterator.hasNext())
			{
				boxScore = iterator.next();
				((BoxScoreNHL)boxScore).setTeamInfo();
				((BoxScoreNHL)boxScore).extractArrayedData(context.getResources());
				return ((BoxScoreNHL)boxScore);
			}
		}
		catch(Exception e)
		{
			Log.i("BoxScore", "Failed to find boxScore for gameId: "+gameId);
		}
		return null;		
	}

	public static BoxScoreInterface parse(JSONObject result, ScheduleInterface gameSchedule, Resources res) 
	{
		BoxScoreNHL boxScore = new BoxScoreNHL();

		boxScore.init(result);
		
		// Without a schedule, location stays empty. setTeamInfo then takes the home branch, and
		// the opponent fields stay empty.
		if(gameSchedule != null)
		{
			boxScore.date = gameSchedule.getDate();
			boxScore.location = gameSchedule.getLocation();
			boxScore.opponentAbv = gameSchedule.getAbbreviation();
			boxScore.opponentCity = gameSchedule.getOpponentCity();
			boxScore.opponentName = gameSchedule.getOpponentTeamName();
			boxScore.tvBroadcast = gameSchedule.getTvBroadcast();
		}

		boxScore.setTeamInfo();
		boxScore.extractArrayedData(res);				
		
		return boxScore;
	}
	
	private void setTeamInfo()
	{
		// Reads strings from the application singleton's resources, so it needs no Resources
		// argument from either caller.
		Resources res = FrameworkApplication.getInstance().getResources();
		// The match ignores case, and an empty location falls to the home branch. Example:
		// location "Away" sets homeTeamAbv to opponentAbv and names the configured team as the
		// away side.
		if (location.equalsIgnoreCase("away"))
		{
			homeTeamAbv = opponentAbv;
			awayTeamName = res.getString(R.string.team_name);
			homeTeamName = opponentName;
		}
		else
		{
			homeTeamAbv = res.getString(R.string.team_abbriviation);
			awayTeamName = opponentName;
			homeTeamName = res.getString(R.string.team_name);
		}
	}
	
	//---------------------------------------------------------------------------------
	//			private methods
	//---------------------------------------------------------------------------------
	private boolean extractPeriodAndGameStatsData()
	{
		// Returns false when any JSONException occurs. Both teams share one try, so a failure in
		// the home JSON skips the away team entirely. A GameStats object is created even when
		// gameStats is missing, leaving its zero defaults. A period list keeps its old contents
		// when periodStats is missing.
		boolean success = true;
		try 
		{
			if(homeTeam != null && homeTeam.length() > 0)
			{
				JSONObject jsonData = new JSONObject(homeTeam);
				homeTeamGameStats = new GameStats();
				JSONObject gameStats = jsonData.optJSONObject("gameStats");
				if(gameStats != null)
				{
					homeTeamGameStats.init(gameStats);
				}
				else
				{
					Log.i("BoxScoreNHL", "Didn't find home game stats");
				}
				
				JSONArray jsonStatsArray = jsonData.optJSONArray("periodStats");
				if(jsonStatsArray != null)
				{
					homeTeamPeriodStats.clear();
					for(int index = 0; index < jsonStatsArray.length(); index++)
					{
						PeriodStats periodStats = new PeriodStats();
						periodStats.init(jsonStatsArray.getJSONObject(index));
						homeTeamPeriodStats.add(periodStats);
					}
				}
				else
				{
					Log.i("BoxScoreNHL", "Didn't find home team period stats");
				}
			}
			if(awayTeam != null && awayTeam.length() > 0)
			{
				JSONObject jsonData = new JSONObject(awayTeam);
				awayTeamGameStats = new GameStats();
				JSONObject gameStats = jsonData.optJSONObject("gameStats");
				if(gameStats != null)
				{
					awayTeamGameStats.init(gameStats);
				}
				else
				{
					Log.i("BoxScoreNHL", "Didn't find away game stats");
				}
				
				JSONArray jsonStatsArray = jsonData.optJSONArray("periodStats");
				if(jsonStatsArray != null)
				{
					awayTeamPeriodStats.clear();
					for(int index = 0; index < jsonStatsArray.length(); index++)
					{
						PeriodStats periodStats = new PeriodStats();
						periodStats.init(jsonStatsArray.getJSONObject(index));
						awayTeamPeriodStats.add(periodStats);
					}
				}
				else
				{
					Log.i("BoxScoreNHL", "Didn't find away team period stats");
				}
			}			
		}
		catch (JSONException e) 
		{
			success = false;
			Log.i("BoxScore", "Failed to parse game stat data");
		}
		return success;
	}

	private boolean extractPlayData(Resources res)
	{
		try
		{
			// All three of goals, penalties and period must be non-empty. Otherwise playsArray
			// keeps its previous contents, and the result reports only whether those exist.
			if(goals != null && goals.length() > 0 && penalties != null && penalties.length() > 0 && period != null && period.length() > 0)
			{
				JSONArray goalsJsonArray = new JSONArray(goals);
				JSONArray penaltiesJsonArray = new JSONArray(penalties);
				playsArray.clear();
				
				//Create the array for each period of play
				int index;
				// One list per counted period. For example, period "4" gives lists at indexes 0 to
				// 3, and insertPlay drops any play whose per is above 4.
				for(index = 0; index < Integer.valueOf(period); index++)
				{
					playsArray.add(new ArrayList<Play>());
				}
				
				//Process the plays into individual period arrays
				for(index = 0; index < goalsJsonArray.length(); index++)
				{
					Play play = new Play();
					play.init(goalsJsonArray.getJSONObject(index));
					// type holds the localized label. getTextLine1 and getTextLine2 later compare
					// it with the same goal string to choose their layout.
					play.type = res.getString(R.string.goal);
					insertPlay(play);
				}

				for(index = 0; index < penaltiesJsonArray.length(); index++)
				{
					Play play = new Play();
					play.init(penaltiesJsonArray.getJSONObject(index));
					play.type = res.getString(R.string.penalty);
					insertPlay(play);
				}
				
				//Sort each period by elapsed time
				Comparator<Play> timeSort = new Comparator<Play>()
				{
					@Override
					public int compare(Play object1, Play object2) 
					{
						// Compares et with String.compareTo, character by character. For values of
						// equal width, such as "05:12" and "12:40", that matches time order.
						return object1.et.compareTo(object2.et);
					}					
				};

				for(ArrayList<Play> periodPlayArray : playsArray)
				{
					// Sorting runs after both goals and penalties are inserted, so each period
					// mixes the two kinds in one sequence.
					Collections.sort(periodPlayArray, timeSort);
				}
			}
		}
		catch(JSONException e)
		{
			Log.i("BoxScore", "Failed to parse play data");
		}
		return playsArray.size() > 0;		
	}
	
	private void extractShootoutData()
	{
		try
		{
			if(shootout != null && shootout.length() > 0)
			{
				JSONObject jsonData = new JSONObject(shootout);
				shootoutSummary = new ShootoutSummary();
				// The attempts list is cleared only when a shootout string exists. With an empty
				// string, the previous summary and attempts stay.
				shootoutAttempts.clear();
				shootoutSummary.init(jsonData);
				// attempts is itself a string holding a JSON array inside the shootout object, so
				// it is parsed a second time here.
				if(shootoutSummary.attempts != null && shootoutSummary.attempts.length() > 0)
				{
					JSONArray jsonArray = new JSONArray(shootoutSummary.attempts);
					for(int index = 0; index < jsonArray.length(); index++)
					{
						ShootoutAttempt attempt = new ShootoutAttempt();
						attempt.init(jsonArray.getJSONObject(index));
						shootoutAttempts.add(attempt);
					}
				}
			}
		}
		catch(JSONException e)
		{
			Log.i("BoxScore", "Failed to parse shootout data");
		}
	}

	private void extractPowerPlayStats()
	{
		try
		{
			// Home and away share one try, so malformed home JSON also leaves the away stats
			// unparsed. Each side stays null when its string is empty.
			if(homePenaltyConversions != null && homePenaltyConversions.length() > 0)
			{
				JSONObject powerPlayStats = new JSONObject(homePenaltyConversions);
				if(powerPlayStats != null)
				{
					homeTeamPowerPlayStats = new PowerPlayStats();
					homeTeamPowerPlayStats.init(powerPlayStats);
				}
			}
			if(awayPenaltyConversions != null && awayPenaltyConversions.length() > 0)
			{
				JSONObject powerPlayStats = new JSONObject(awayPenaltyConversions);
				if(powerPlayStats != null)
				{
					awayTeamPowerPlayStats = new PowerPlayStats();
					awayTeamPowerPlayStats.init(powerPlayStats);
				}
			}
		}
		catch(JSONException e)
		{
			Log.i("BoxScore", "Failed to parse power play stats");
		}
	}
	
	/**
	 * Orders skaters by column 4, goals plus assists, highest first; for example 2 goals and 1
	 * assist (3) sorts above 1 and 1 (2). The cast needs getStatColumn(4) to return an Integer,
	 * which PlayerStats does.
	 */
	Comparator<BoxScorePlayerStatsInterface> pointsSort = new Comparator<BoxScorePlayerStatsInterface>()
			{

				@Override 
				public int compare(BoxScorePlayerStatsInterface object1, BoxScorePlayerStatsInterface object2) 
				{						
					return ((Integer)object2.getStatColumn(4)).compareTo((Integer)object1.getStatColumn(4));
				}						 
			}; 
 
	/**
	 * Orders goalies by column 5, svPct, highest first, so 0.952 sorts ahead of 0.900. GoalieStats
	 * returns a Double in that column, which the cast needs.
	 */
	Comparator<BoxScorePlayerStatsInterface> svPctSort = new Comparator<BoxScorePlayerStatsInterface>()
			{
				@Override
				public int compare(BoxScorePlayerStatsInterface object1, BoxScorePlayerStatsInterface object2) 
				{
					return ((Double)object2.getStatColumn(5)).compareTo((Double)object1.getStatColumn(5));
				}
			};
	
	private void extractPlayerStats()
	{
		try
		{
			// Each skater gets totalTOI computed, is checked against the three stars, and is added
			// before the list is sorted by points. A JSONException stops parsing for both teams,
			// leaving a partly filled, unsorted list.
			if(homeSkaterStats != null && homeSkaterStats.length() > 0)
			{
				JSONArray skaterStats = new JSONArray(homeSkaterStats);
				if(skaterStats != null)
				{
					homeTeamPlayerStats.clear();
					for(int index = 0; index < skaterStats.length(); index++)
					{
						PlayerStats playerStats = new PlayerStats();
						playerStats.init(skaterStats.getJSONObject(index));
						// totalTOI is overwritten here after init. Column 7 therefore depends on
						// evTOI, ppTOI and shTOI all being in m:ss form.
						playerStats.totalTOI = calculateTotalTOI(playerStats.evTOI, playerStats.ppTOI, playerStats.shTOI);
						homeTeamPlayerStats.add(playerStats);
						parseThreeStarsStats(playerStats, SKATER, true);
					}
					
					Collections.sort(homeTeamPlayerStats, pointsSort);
				}
			}
			if(awaySkaterStats != null && awaySkaterStats.length() > 0)
			{
				JSONArray skaterStats = new JSONArray(awaySkaterStats);
				if(skaterStats != null)
				{
					awayTeamPlayerStats.clear();
					for(int index = 0; index < skaterStats.length(); index++)
					{
						PlayerStats playerStats = new PlayerStats();
						playerStats.init(skaterStats.getJSONObject(index));
						playerStats.totalTOI = calculateTotalTOI(playerStats.evTOI, playerStats.ppTOI, playerStats.shTOI);
						awayTeamPlayerStats.add(playerStats);
						parseThreeStarsStats(playerStats, SKATER, false);
					}
					
					Collections.sort(awayTeamPlayerStats, pointsSort);
				}
			}
		}
		catch(JSONException e)
		{
			Log.i("BoxScore", "Failed to parse player stats");
		}
	}
	
	private void extractGoalieStats(String goalieStatsString, ArrayList<BoxScorePlayerStatsInterface> goalieStatsArray, boolean isHomeTeam)
	{
		// The goalie string may hold one object or an array. The object parse is tried first, and
		// the array parse only after it fails. If both fail, the list keeps its previous contents.
		if(goalieStatsString != null && goalieStatsString.length() > 0)
		{
			JSONObject goalieStatsJsonObj = null;
			JSONArray goalieStatsJsonArray = null;
			try
			{
				goalieStatsJsonObj = new JSONObject(goalieStatsString); 
			}
			catch(JSONException e)
			{
				try
				{
					goalieStatsJsonArray = new JSONArray(goalieStatsString); 
				}
				catch(JSONException exception)
				{
					Log.i("BoxScore", "Failed to parse goalie stats");
				}
			}
			
			if(goalieStatsJsonObj != null)
			{
				GoalieStats goalieStats = new GoalieStats();
				goalieStats.init(goalieStatsJsonObj);
				// A single goalie object replaces the whole list, so the sort that follows sees
				// one entry.
				goalieStatsArray.clear();
				goalieStatsArray.add(goalieStats);
				if(isHomeTeam)
				{
					parseThreeStarsStats(goalieStats, GOALIE, true);
				}
				else
				{
					parseThreeStarsStats(goalieStats, GOALIE, false);
				}
				Collections.sort(goalieStatsArray, svPctSort);
			}
			else if(goalieStatsJsonArray != null)
			{
				goalieStatsArray.clear();
				for(int index = 0; index < goalieStatsJsonArray.length(); index++)
				{
					// Each element has its own try, so one bad entry is logged and skipped while
					// the rest are still added and then sorted.
					try
					{
						GoalieStats goalieStats = new GoalieStats();
						goalieStats.init(goalieStatsJsonArray.getJSONObject(index));
						goalieStatsArray.add(goalieStats);
						if(isHomeTeam)
						{
							parseThreeStarsStats(goalieStats, GOALIE, true);
						}
						else
						{
							parseThreeStarsStats(goalieStats, GOALIE, false);
						}
					}
					catch(JSONException e)
					{
						Log.i("BoxScore", "Failed to parse index "+index+" of goalie stats array");
					}
				}				
				Collections.sort(goalieStatsArray, svPctSort);
			}			
		}		
	}
	
	private void extractScratches(String scratchesString, ArrayList<Scratches> scratchesArray)
	{
		// The list is cleared only after the string parses as an array. A failure inside the loop
		// leaves the list partly filled.
		if(scratchesString != null && scratchesString.length() > 0)
		{
			try
			{
				JSONArray jsonArray = new JSONArray(scratchesString);
				if(jsonArray != null)
				{
					scratchesArray.clear();
					for(int index = 0; index < jsonArray.length(); index++)
					{
						Scratches scratch = new Scratches();
						scratch.init(jsonArray.getJSONObject(index));
						scratchesArray.add(scratch);
					}
				}
			}
			catch(JSONException e)
			{
				Log.i("BoxScore", "Failed to parse scratches");
			}
		}		
	}
	
	private void extractThreeStars()
	{
		// stars stays null when the string is empty or malformed, and every later
		// parseThreeStarsStats call then does nothing.
		if(threeStars != null && threeStars.length() > 0)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(threeStars);
				if(jsonObject != null)
				{
					stars = new ThreeStars();
					stars.init(jsonObject);
				}
			}
			catch(JSONException e)
			{
				Log.i("BoxScore", "Failed to parse three stars");
			}
		}
	}
	
	private void parseThreeStarsStats(BaseStats stats, String type, boolean isHomeTeam)
	{
		// Tags every stats object with type and team, star or not, then compares playerId with the
		// star ids in rank order. Example: playerId 42 equal to secondStarId gets rank 2 and is
		// added to threeStarsStats. A player matching more than one id gets only the first
		// matching rank.
		if(stats != null && stars != null)
		{
			stats.type = type;
			if(isHomeTeam)
			{
				stats.team = homeTeamName;
			}
			else
			{
				stats.team = awayTeamName;
			}
			
			if(stats.playerId == stars.firstStarId)
			{
				stats.threeStarsRank = 1;
				threeStarsStats.add(stats);
			}
			else if(stats.playerId == stars.secondStarId)
			{
				stats.threeStarsRank = 2;
				threeStarsStats.add(stats);
			}
			else if(stats.playerId == stars.thirdStarId)
			{
				stats.threeStarsRank = 3;
				threeStarsStats.add(stats);
			}
		}		
	}
	
	/**
	 * Adds the minutes and the seconds of the three m:ss strings separately, then carries whole
	 * minutes out of the seconds. Example: "12:45", "2:30" and "0:50" give 14 minutes and 125
	 * seconds, then 16 and 5, returned as "16:05". If any string does not split into exactly two
	 * parts, the result is empty.
	 */
	private String calculateTotalTOI(String evTOI, String ppTOI, String shTOI)
	{
		String totalTOI = "";
		String evArray[] = evTOI.split(":");
		String ppArray[] = ppTOI.split(":");
		String shArray[] = shTOI.split(":");
		
		if(evArray.length == 2 && ppArray.length == 2 && shArray.length == 2)
		{
			int minutes = 0;
			int seconds = 0;
			
			minutes += parseStringToInt(evArray[0]);
			minutes += parseStringToInt(ppArray[0]);
			minutes += parseStringToInt(shArray[0]);
			
			seconds += parseStringToInt(evArray[1]);
			seconds += parseStringToInt(ppArray[1]);
			seconds += parseStringToInt(shArray[1]);
			
			minutes += seconds/60;
			seconds = seconds%60;
			
			totalTOI = String.valueOf(minutes)+":"+addLeadingZeros(seconds);
		}
		return totalTOI;
	}

	/**
	 * Lets calculateTotalTOI keep adding when one part is blank. For example, ":30" adds 0 minutes
	 * and 30 seconds.
	 */
	private int parseStringToInt(String string)
	{
		int value = 0;
		try
		{
			value = Integer.valueOf(string);
		}
		catch(NumberFormatException e)
		{
			//Unparseable values count as 0
		}
		return value;
	}

	/**
	 * Pads only 0 to 9 to two digits, so 5 becomes "05" while 45 stays "45". Negative values are
	 * left unpadded.
	 */
	private String addLeadingZeros(int time)
	{
		return (time >= 0 && time < 10) ? String.format("0%d", time) : String.valueOf(time);
	}
	
	/**
	 * per counts from one, so per "3" goes to list index 2. A play is dropped when per is above
	 * the number of period lists or is not a number.
	 */
	private void insertPlay(Play play)
	{
		try
		{
			int period = Integer.valueOf(play.per);
			if(playsArray.size() >= period)
			{
				playsArray.get(period - 1).add(play);
			}
		}
		catch(NumberFormatException e)
		{
			Log.i("BoxScore", "Failed to convert period to int ("+play.per+")");
		}
		catch(NullPointerException e)
		{
			Log.e("BoxScore", "Null pointer exception encountered on play with time "+play.et);
		}
	}
	
	//---------------------------------------------------------------------------------
	//			inner classes
	//---------------------------------------------------------------------------------
	//================
	public abstract class BaseStats extends CachedJsonObject
	{
		/**
		 * Fields shared by skater and goalie rows so that threeStarsStats can hold both. team,
		 * type and threeStarsRank are set by parseThreeStarsStats when three-stars data exists;
		 * rank 0 means the player is not among the stars.
		 */
		public long playerId = 0;
		public String playerName = "";
		public String team = "";
		public String type = "";			//Goalie or skater
		public int threeStarsRank = 0;

		protected BaseStats(String key) 
		{
			super(key);
		}
	}
	
	//================
	public class PlayerStats extends BaseStats implements BoxScorePlayerStatsInterface
	{
		/**
		 * Column layout: 1 name, 2 goals, 3 assists, 4 points, 5 penaltyMinutes, 6 shots, 7 time
		 * on ice. Index 0 and any other index give the text "does not exist". getStatColumnHeader
		 * groups 0 and 2 use the same numbering.
		 */
		public int goals = 0;
		public int ppGoals = 0;
		public int shGoals = 0;
		public int assists = 0;
		public int ppAssists = 0;
		public int shAssists = 0;
		public int plusMinus = 0;
		public int penaltyMinutes = 0;
		public int shots = 0;
		public String evTOI = "";
		public String ppTOI = "";
		public String shTOI = "";
		public int faceoffWins = 0;
		public int faceoffTaken = 0;
		public double faceoffPct = 0;
		public int blocked = 0;
		public int giveaways = 0;
		public int takeaways = 0;
		/**
		 * Overwritten by calculateTotalTOI in extractPlayerStats after init.
		 */
		public String totalTOI = "";
		
		protected PlayerStats() 
		{
			super("");
		}

		//-----------------------------------------------------------------
		//			Public Methods
		//-----------------------------------------------------------------
		//-----------------------------------------
		//			BoxScorePlayerStatsInterface
		//-----------------------------------------
		@Override
		public String getName() 
		{
			return playerName;
		}

		@Override
		public String getPosition() 
		{
			return "";
		}

		@Override
		public String getNumber() 
		{
			return "";
		}
		
		@Override
		public Object getStatColumn(int index) 
		{
			Object value;
			switch(index)
			{
			case 0:
				value = "does not exist";
				break;
			case 1:
				value = playerName;
				break;
			case 2:
				try
				{
					value = goals;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 3:
				try
				{
					value = assists;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 4:
				try
				{
					value = goals + assists;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 5:
				try
				{
					value = penaltyMinutes;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 6:
				try
				{
					value = shots;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 7:
				// Values of one to four characters get a leading zero, so "9:05" becomes "09:05".
				// getStatColumnString leaves out this padding.
				value = (totalTOI.length() > 0 && totalTOI.length() < 5) ? String.format("0%s", totalTOI) : totalTOI;
				break;
			default:
				value = "does not exist";
				break;
			}
			return value;
		}

		@Override
		public String getStatColumnString(int index) 
		{
			String value;
			// Column 7 returns the unpadded totalTOI. Every other column uses String.valueOf of
			// getStatColumn, so points 3 becomes "3".
			if(index == 7)
			{
				value = totalTOI;
			}
			else
			{
				value = String.valueOf(getStatColumn(index));
			}
			return value;
		}		
	}
	
	//================
	public class GoalieStats extends BaseStats implements BoxScorePlayerStatsInterface
	{
		/**
		 * Column layout: 1 name, 2 goals against, 3 totalShots, 4 totalSaves, 5 svPct, 6 time on
		 * ice. Index 0, index 7 and any other index give "does not exist". The columns match
		 * getStatColumnHeader groups 1 and 3.
		 */
		public String decision = "";
		public int evSaves = 0;
		public int evShots = 0;
		public int ppSaves = 0;
		public int ppShots = 0;
		public int shSaves = 0;
		public int shShots = 0;
		public int totalSaves = 0;
		public int totalShots = 0;
		public String totalTOI = "";
		public double svPct = 0;
		public int goals = 0;
		public int assists = 0;
		
		protected GoalieStats() 
		{
			super("");
		}

		//-----------------------------------------------------------------
		//			Public Methods
		//-----------------------------------------------------------------
		//-----------------------------------------
		//			BoxScorePlayerStatsInterface
		//-----------------------------------------
		@Override
		public String getName() 
		{
			return playerName;
		}

		@Override
		public String getPosition() 
		{
			return "";
		}

		@Override
		public String getNumber() 
		{
			return "";
		}
		
		@Override
		public Object getStatColumn(int index) 
		{
			Object value;
			switch(index)
			{
			case 0:
				value = "does not exist";
				break;
			case 1:
				value = playerName;
				break;
			case 2:
				try
				{
					// Goals against is derived rather than stored; 30 shots and 27 saves give 3.
					value = totalShots - totalSaves;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 3:
				try
				{
					value = totalShots;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 4:
				try
				{
					value = totalSaves;
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				break;
			case 5:
				try
				{
					value = svPct;
				}
				catch(NumberFormatException e)
				{
					value = 0.0d;
				}
				break;
			case 6:
				value = (totalTOI.length() > 0 && totalTOI.length() < 5) ? String.format("0%s", totalTOI) : totalTOI;
				break;
			case 7:
				value = "does not exist";
				break;
			default:
				value = "does not exist";
				break;
			}
			return value;
		}

		@Override
		public String getStatColumnString(int index) 
		{
			String value;
			Object stat = getStatColumn(index);
			if(index == 5)
			{
				// Formats svPct with three decimals and at least one integer digit, so 0.9166
				// gives "0.917".
				DecimalFormat df = new DecimalFormat("#0.000");
				value = df.format(stat);
			}
			else if(index == 6)
			{
				// Column 6 returns totalTOI without the leading-zero padding that getStatColumn
				// adds.
				value = totalTOI;
			}
			else
			{
				value = String.valueOf(stat);
			}
			return value;
		}
	}
	
	//================
	public class Play extends CachedJsonObject implements BoxScorePlayInterface
	{
		/**
		 * Values come from goal or penalty JSON entries. Of these fields, only et, ta, per, gs,
		 * st, pa, sa, cb, desc and dur are read in this file.
		 */
		public String gtg = "";
		public String str = "";
		public String pa = "";
		public String sa = "";
		public String en = "";
		public String gs = "";
		public String st = ""; 
		public String gts = ""; 
		public String ps = ""; 
		public String hl = "";
		public String gsid = "";
		public String paid = "";
		public String said = "";
		public String cb = "";
		public String desc = "";
		public String dur = "";
		public String per = "";
		public String ta = "";
		public String et = "";
		/**
		 * Private, yet extractPlayData writes it directly, because the enclosing class can reach
		 * private members of its inner classes.
		 */
		private String type = "";
		
		protected Play() 
		{
			super("");
		}

		@Override
		public String getBannerLeftText()
		{
			return et;
		}

		@Override
		public String getBannerCenterText(Resources res)
		{
			return type;
		}

		@Override
		public String getBannerRightText()
		{
			return ta;
		}

		/**
		 * Picks the goal layout when type equals the goal resource string, ignoring case. Every
		 * other type uses the penalty layout, for example "cb: desc - 2" followed by the minutes
		 * resource.
		 */
		@Override
		public String getTextLine1(Resources res)
		{
			String text;
			if(type.equalsIgnoreCase(res.getString(R.string.goal)))
			{
				text = gs + ": " + st;
			}
			else
			{
				text = cb + ": " + desc + " - " + dur + " " + res.getString(R.string.minutes);
			}
			return text;
		}

		@Override
		public String getTextLine2(Resources res) 
		{
			String text;
			// Empty for penalties and for goals without pa. sa is shown only together with pa, and
			// two names use the plural assists label.
			if(type.equalsIgnoreCase(res.getString(R.string.goal)) && pa.length() > 0)
			{
				if(sa.length() > 0)
				{
					text = res.getString(R.string.assists) + " " + pa + ", " + sa;
				}
				else
				{
					text = res.getString(R.string.assist) + " " + pa;
				}
			}
			else
			{
				text = "";
			}
			return text;
		}
	}
	
	/**
	 * Fits one shootout attempt into the play interface, so getPlay can return it for period index
	 * 4 outside the playoffs. Result codes "G", "S" and "M" (any case) pick the goal, save and
	 * miss labels; any other code gives empty text.
	 */
	public class ShootoutAttempt extends CachedJsonObject implements BoxScorePlayInterface
	{
		public String result = "";
		public String goalie = "";
		public String shooter = "";
		public String sta = "";
		public String round = "";	

		protected ShootoutAttempt() 
		{
			super("");
		}
		
		//-------------------------------------------------------------
		//		Stat Fields
		//-------------------------------------------------------------
		@Override
		public String getBannerLeftText()
		{
			return round;
		}

		@Override
		public String getBannerCenterText(Resources res)
		{
			String text;
			if(result.equalsIgnoreCase("G"))
			{
				text = res.getString(R.string.goal);				
			}
			else if(result.equalsIgnoreCase("S"))
			{
				text = res.getString(R.string.save);				
			}
			else if(result.equalsIgnoreCase("M"))
			{
				text = res.getString(R.string.miss);				
			}
			else
			{
				text = "";
			}
			return text;			
		}

		@Override
		public String getBannerRightText() 
		{
			return sta;		}

		@Override
		public String getTextLine1(Resources res) 
		{
			String text;
			if(result.equalsIgnoreCase("G"))
			{
				// The resource strings are format patterns that take the shooter and then the
				// goalie as their two arguments.
				text = String.format(res.getString(R.string.shoots_score_on), shooter, goalie);				
			}
			else if(result.equalsIgnoreCase("S"))
			{
				text = String.format(res.getString(R.string.is_saved_by), shooter, goalie);				
			}
			else if(result.equalsIgnoreCase("M"))
			{
				text = String.format(res.getString(R.string.misses_shot_against), shooter, goalie);				
			}
			else
			{
				text = "";
			}
			return text;			
		}

		@Override
		public String getTextLine2(Resources res) 
		{
			return "";
		}
	}

	//================
	public class ShootoutSummary extends CachedJsonObject
	{
		/**
		 * The home and away scores and attempts are appended to the period-4 score outside the
		 * playoffs. attempts holds a JSON array string that extractShootoutData parses into
		 * ShootoutAttempt entries.
		 */
		public String homeScores = "";
		public String awayScores = "";
		public String winner = "";
		public String awayAttempts = "";
		public String homeAttempts = "";
		public String attempts = "";
		

		protected ShootoutSummary() 
		{
			super("");
		}
	}
	
	//================
	public class ThreeStars extends CachedJsonObject
	{
		/**
		 * Only the id fields are read in this file, by parseThreeStarsStats against each BaseStats
		 * playerId.
		 */
		public long firstStarId = 0;
		public String firstStar = "";
		public long secondStarId = 0;
		public String secondStar = "";
		public long thirdStarId = 0;
		public String thirdStar = "";
		

		protected ThreeStars() 
		{
			super("");
		}
	}
	
	//================
	public class Scratches extends CachedJsonObject
	{
		public int playerNum = 0;
		public String playerName = "";
		

		protected Scratches() 
		{
			super("");
		}
	}
	
	//================
	public class GameStats extends CachedJsonObject 
	{
		public int blockedShots = 0;
		public int giveaways = 0;
		public int takeaways = 0;

		protected GameStats() 
		{
			super("");
		}
	}
	
	//================
	public class PowerPlayStats extends CachedJsonObject
	{
		public String g = "";
		public String opp = "";
		

		protected PowerPlayStats() 
		{
			super("");
		}
	}
	
	//================
	public class PeriodStats extends CachedJsonObject 
	{
		/**
		 * One entry per period, in periodStats order. g is the only field read here: the
		 * period-score getters return it as text, and the totals parse it.
		 */
		public String g = "";
		public String sog = "";
		public String pim = "";
		public String s = "";
		public String per = "";
		public String svp = "";
		public String faceoffsWon = "";				
		public String faceoffsTaken = "";			
		public String faceoffsPct = "";				
		public String blockedShots = "";			
		public String giveaways = "";				
		public String takeaways = "";				
		
		protected PeriodStats() 
		{
			super("");
		}
	}

	//---------------------------------------------------------------------------------
	//			BoxScoreInterface methods
	//---------------------------------------------------------------------------------
	@Override
	public int getGameState()
	{
		// An empty gameState counts as 0. getCurrentPeriodForDisplay handles 0 like any state
		// other than 1, 2 and 7.
		return gameState.length() > 0 ? Integer.valueOf(gameState) : 0;
	}

	@Override
	public Date getDate(Resources res) 
	{
		Date date = null;
		// The pattern comes from a resource, and parsing uses the US locale and GMT, so the result
		// is that GMT instant. A parse failure returns null.
		SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.nhl_enhanced_boxscore_date_format), Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try 
		{
			// this.date picks the field rather than the local variable of the same name.
			date = sdf.parse(this.date);
		}
		catch (ParseException e) 
		{
			Log.i("BoxScore", "Failed to parse date: "+this.date+"   with pattern: "+res.getString(R.string.date_time_format));
		}
		
		return date;
	}

	@Override
	public String getTimeRemaining() 
	{
		return timeRemaining;
	}

	@Override
	public int getPeriods() 
	{
		// Reads the same period string that sizes playsArray. An empty string gives 0.
		return period.length() > 0 ? Integer.valueOf(period) : 0;
	}

	@Override
	public String getCurrentPeriodForDisplay(Resources res) 
	{		
		int gameState = getGameState();
		
		String text = "";
		
		if(gameState != 1 && gameState != 2 && gameState != 7)			//No period text for game states 1, 2 and 7
		{
			// Periods 1 to 3 get ordinal labels and 4 is overtime. Period 5 is second overtime in
			// the playoffs and shootout otherwise, and 6 is third overtime. Higher values fill the
			// xth pattern with period minus 3, so 7 gives the pattern with 4 followed by overtime.
			switch(getPeriods())
			{
			case 1:
				text = res.getString(R.string.first);
				break;
			case 2:
				text = res.getString(R.string.second);
				break;
			case 3:
				text = res.getString(R.string.third);
				break;
			case 4:
				text = res.getString(R.string.overtime_header);
				break;
			case 5:
				if(isPlayoffs())
				{
					text = res.getString(R.string.second) + " " + 
							res.getString(R.string.overtime_header);
				}
				else
				{
					text = res.getString(R.string.shootout_header);
				}
				break;
			case 6:
				text = res.getString(R.string.third) + " " + 
						res.getString(R.string.overtime_header);
				break;
			default:
				text = String.format(res.getString(R.string.xth), (getPeriods()-3)) + " " + 
						res.getString(R.string.overtime_header);
				break;
			}
		}
		return text;
	}
	
	@Override
	public String getHomePeriodScoreTotal(int period) 
	{
		// period is an index from zero into the period stats. Outside the playoffs, index 4 also
		// shows the shootout tally: g "1" with homeScores "2" and homeAttempts "3" gives "1
		// (2-3)". Indexes past the list give "0".
		String periodScore;
		
		if(isPlayoffs())
		{
			if(homeTeamPeriodStats.size() > period)
			{
				periodScore = homeTeamPeriodStats.get(period).g;	
			}
			else
			{
				periodScore = "0";
			}
		}
		else
		{
			if(homeTeamPeriodStats.size() > period)
			{
				if(period == 4)
				{
					if(shootoutSummary != null)
					{
						periodScore = homeTeamPeriodStats.get(period).g + " (" + shootoutSummary.homeScores + "-" + shootoutSummary.homeAttempts + ")";
					}
					else
					{
						periodScore = homeTeamPeriodStats.get(period).g;
					}
				}
				else
				{
					periodScore = homeTeamPeriodStats.get(period).g;
				}
				
			}
			else
			{
				periodScore = "0";
			}
		}
		return periodScore;
	}

	@Override
	public String getHomeScoreTotal() 
	{
		// Adds g across every period entry, including index 4 when it holds a shootout.
		// Non-numeric values are logged and count as 0, so "1", "2" and "" add up to 3.
		int scoreTotal = 0;

		for(PeriodStats peroidStats : homeTeamPeriodStats)
		{
			try
			{
				scoreTotal += Integer.valueOf(peroidStats.g);
			}
			catch(NumberFormatException e)
			{
				Log.e("BoxScore", "Failed to convert home g to int for period "+peroidStats.per+" ("+peroidStats.g+")");
			}
		}
		
		return String.valueOf(scoreTotal);
	}
	
	@Override
	public String getAwayPeriodScoreTotal(int period)
	{
		// Works like getHomePeriodScoreTotal, using the away period list and the away shootout
		// fields.
		String periodScore;
		
		if(isPlayoffs())
		{
			if(awayTeamPeriodStats.size() > period)
			{
				periodScore = awayTeamPeriodStats.get(period).g;	
			}
			else
			{
				periodScore = "0";
			}
		}
		else
		{
			if(awayTeamPeriodStats.size() > period)
			{
				if(period == 4)
				{
					if(shootoutSummary != null)
					{
						periodScore = awayTeamPeriodStats.get(period).g + " (" + shootoutSummary.awayScores + "-" + shootoutSummary.awayAttempts + ")";
					}
					else
					{
						periodScore = awayTeamPeriodStats.get(period).g;
					}
				}
				else
				{
					periodScore = awayTeamPeriodStats.get(period).g;
				}
			}
			else
			{
				periodScore = "0";
			}
		}
		return periodScore;
	}

	@Override
	public String getAwayScoreTotal() 
	{
		// Adds up the away g values under the same rules as getHomeScoreTotal.
		int scoreTotal = 0;

		for(PeriodStats peroidStats : awayTeamPeriodStats)
		{
			try
			{
				scoreTotal += Integer.valueOf(peroidStats.g);
			}
			catch(NumberFormatException e)
			{
				Log.e("BoxScore", "Failed to convert away g to int for period "+peroidStats.per+" ("+peroidStats.g+")");
			}
		}
		
		return String.valueOf(scoreTotal);
	}

	@Override
	public int getGameStatsCount() 
	{
		// Reports no team game-stat rows, so the title and value getters below return empty text.
		return 0;
	}

	@Override
	public String getGameStatsTitle(int index, Resources res) 
	{
		return "";
	}

	@Override
	public String getGameStatsHome(int index) 
	{
		return "";
	}
	
	@Override
	public String getGameStatsAway(int index) 
	{
		return "";
	}

	@Override
	public int getPlaysCount(int period) 
	{		
		// Outside the playoffs, index 4 counts shootout attempts instead of plays. Otherwise
		// period is an index from zero into playsArray, and out of range gives 0.
		int count;
		if(!isPlayoffs() && period == 4)
		{
			count = shootoutAttempts.size();
		}
		else if(period < playsArray.size())
		{
			count = playsArray.get(period).size();
		}
		else
		{
			count = 0;
		}
		return count;
	}
	
	@Override
	public BoxScorePlayInterface getPlay(int period, int index) 
	{		
		BoxScorePlayInterface play;
		// A period-4 index past the shootout attempts falls through to the play lists.
		// Out-of-range period or index values give null.
		if(!isPlayoffs() && period == 4 && index < shootoutAttempts.size())
		{
			play = shootoutAttempts.get(index);
		}
		else if(period < playsArray.size())
		{
			ArrayList<Play> periodPlays = playsArray.get(period);
			if(index < periodPlays.size())
			{
				play = periodPlays.get(index);
			}
			else
			{
				play = null;
			}
		}
		else
		{
			play = null;
		}
		return play;

	}

	@Override
	public String getGameId() 
	{
		return gameId;
	}

	@Override
	public boolean isFinal() 
	{
		// Final when refreshInterval is "0" or gameState is "6" or "7", compared as exact strings.
		return refreshInterval.equals("0") || gameState.equals("6") || gameState.equals("7");
	}

	@Override
	public boolean isHomeGame() 
	{
		// A null location counts as home. The comparison is case-sensitive, so only exactly "away"
		// returns false.
		if(location == null)
		{
			return true;
		}
		else
		{
			return !location.equals("away");
		}
	}

	@Override
	public String getAwayTeamCity(Resources res) 
	{
		// When opponentAbv equals homeTeamAbv, the opponent is the home side and the configured
		// team's resources describe the away team. The next three getters apply the same test.
		return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? res.getString(R.string.team_city) : opponentCity;
	}

	@Override
	public String getHomeTeamCity(Resources res) 
	{
		return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? opponentCity : res.getString(R.string.team_city);
	}

	@Override
	public String getAwayTeamName(Resources res) 
	{
		return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? res.getString(R.string.team_name) : opponentName;
	}

	@Override
	public String getHomeTeamName(Resources res) 
	{
		return opponentAbv.equalsIgnoreCase(homeTeamAbv) ? opponentName : res.getString(R.string.team_name);
	}
	
	@Override
	public String getOpponentName(Resources res)
	{
		return opponentName;
	}

	@Override
	public int getSummaryGroupCount() 
	{
		// No summary groups are offered, so the title and item getters below return null or 0.
		return 0;
	}

	@Override
	public String getSummaryGroupTitle(int index, Resources res) 
	{
		return null;
	}

	@Override
	public int getSummaryGroupItemCount(int groupIndex, int index) 
	{
		return 0;
	}

	@Override
	public BoxScorePlayInterface getSummaryGroupItem(int groupIndex, int period, int itemIndex) 
	{
		return null;
	}

	@Override
	public boolean isPlayoffs() 
	{
		// Reads the single character at index 5 of gameId, so a gameId whose sixth character is
		// '3' counts as playoffs.
		return gameId.subSequence(5,6).equals(PLAYOFFS);
	}

	
	public ArrayList<BaseStats> getThreeStarsStats()
	{
		// Returns the field itself rather than a copy, so callers see entries added by later
		// extractions.
		return threeStarsStats;
	}
	
	//---------------------------------------------------------------------------------
	//			Stat column methods
	//---------------------------------------------------------------------------------
	@Override
	public int getNumberOfStatGroups() 
	{
		// Matches the four lists that getPlayerStatistics returns and the groups that
		// getStatColumnHeader handles.
		return 4;
	}

	@Override
	public String getStatColumnHeader(int group, int column, Resources res) 
	{
		// Column 1 heads the player-name column with the upper-cased team name. The other columns
		// use resource labels that line up with the PlayerStats or GoalieStats column numbers.
		String value;
		switch(group)		//Groups are { awayPlayer, awayGoalie, homePlayer, homeGoalie }
		{
		case 0:
		case 2:
			switch(column)
			{
			case 0:
				value = "does not exist";
				break;
			case 1:
				switch(group)
				{
				case 0:
					value = awayTeamName.toUpperCase();
					break;
				case 2:
					value = homeTeamName.toUpperCase();
					break;
				default:
					value = "";
					break;
				}
				break;
			case 2:
				value = res.getString(R.string.stats_header_nhl_player_goals);
				break;
			case 3:
				value = res.getString(R.string.stats_header_nhl_player_assists);
				break;
			case 4:
				value = res.getString(R.string.stats_header_nhl_player_points);
				break;
			case 5:
				value = res.getString(R.string.stats_header_nhl_player_penalty_minutes);
				break;
			case 6:
				value = res.getString(R.string.stats_header_nhl_player_shots_on_goal_shortform);
				break;
			case 7:
				value = res.getString(R.string.stats_header_nhl_time_on_ice);
				break;
			default:
				value = "does not exist";
				break;
			}
			break;
		case 1:
		case 3:
			switch(column)
			{
			case 0:
				value = "does not exist";
				break;
			case 1:
				switch(group)
				{
				case 1:
					value = awayTeamName.toUpperCase();
					break;
				case 3:
					value = homeTeamName.toUpperCase();
					break;
				default:
					value = "";
					break;
				}
				break;
			case 2:
				value = res.getString(R.string.stats_header_nhl_goalie_goals_against);
				break;
			case 3:
				value = res.getString(R.string.stats_header_nhl_goalie_shots_against);
				break;
			case 4:
				value = res.getString(R.string.stats_header_nhl_goalie_saves_made);
				break;
			case 5:
				value = res.getString(R.string.stats_header_nhl_goalie_save_percentage);
				break;
			case 6:
				value = res.getString(R.string.stats_header_nhl_time_on_ice);
				break;
			case 7:
				value = "does not exist";
				break;
			default:
				value = "does not exist";
				break;
			}
			break;
		default:
			value = "";
			break;
		}
		return value;
	}

	@Override
	public ArrayList<ArrayList<BoxScorePlayerStatsInterface>> getPlayerStatistics()
	{
		// The outer list is new on each call, but its four inner lists are the fields themselves,
		// already sorted by points or svPct.
		ArrayList<ArrayList<BoxScorePlayerStatsInterface>> statsArray = new ArrayList<ArrayList<BoxScorePlayerStatsInterface>>();
		statsArray.add(awayTeamPlayerStats);
		statsArray.add(awayTeamGoalieStats);
		statsArray.add(homeTeamPlayerStats);
		statsArray.add(homeTeamGoalieStats);
		return statsArray;
	}	
}
