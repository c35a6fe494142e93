/*
 * Holds one scheduled game, with the same JSON parsing and cache flow as Schedule but different
 * rules. The score string is "away - home" followed by one trailing marker character. getScore and
 * setScores strip that character, and getGameStatus checks it for overtime. Dates are parsed in
 * the device time zone, and a midnight time stands for an unannounced start. The game state is
 * computed from the clock and a cached box score instead of being read from a field.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.utils.EasternDaylightParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleNHL extends CachedJsonObject implements ScheduleInterface {
  public static final String LOCATION_AWAY = "away";
  public static final String LOCATION_HOME = "home";

  /**
   * Fields default to empty strings, so the length and contains checks below start from a non-null
   * value.
   */
  public String localStartTime = "";
  public String location = "";
  public String opponentCity = "";
  public String gameId = "";
  public String score = "";
  public String tvBroadcast = "";
  public String abbreviation = "";
  public String date = "";
  public String opponentTeamName = "";

  private String homeScore = "";
  private String awayScore = "";
  /**
   * Both formatters are static caches built on first use, so their pattern resources are read once
   * per process.
   */
  private static SimpleDateFormat dateTimeFormat;
  private static SimpleDateFormat localGameTimeFormat;

  public ScheduleNHL() {
      super("gameId");
  }

  public static ArrayList<ScheduleInterface> parseSchedule(JSONArray jArray) {
    ArrayList<ScheduleInterface> schedule = new ArrayList<ScheduleInterface>();

    for (int i = 0; i < jArray.length(); i++) {
      ScheduleNHL s = new ScheduleNHL();
      JSONObject jSchedule = jArray.optJSONObject(i);

      if (jSchedule != null) {
        s.init(jSchedule);
        schedule.add(s);
      }
    }

    return schedule;
  }

  /**
   * Clears every cached ScheduleNHL row before parsing into the cache. On any exception the trace
   * is printed and null is returned.
   */
  public static synchronized ArrayList<ScheduleInterface> parseSchedule(Context c, JSONArray jArray) {
    try {
      deleteAllScheduleData(c);
      return CachedJsonObject.parseList(c, jArray, ScheduleNHL.class);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public static void deleteAllScheduleData(Context c) throws Exception {
      deleteAll(c, ScheduleNHL.class);
  }

  public static synchronized ArrayList<ScheduleInterface> getCachedSchedule(Context c) throws Exception {
	  return getCache(c, ScheduleNHL.class, null, null, null, null);
  }

  public static synchronized ArrayList<ScheduleInterface> getCachedSchedule(Context c, String[] columns) throws Exception {
      return getCache(c, ScheduleNHL.class, columns);
  }

  public static synchronized ArrayList<ScheduleInterface> getCachedSchedule(Context c, String where, String[] whereArgs) throws Exception {
      return getCache(c, ScheduleNHL.class, null, where, whereArgs, null);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else {
      ScheduleNHL s = (ScheduleNHL) obj;
      return gameId.equals(s.gameId);

    }
  }

  @Override
  public String getGameId() {
    return gameId;
  }

  @Override
  public String getDate() {
    return date;
  }

  @Override
  public String getLocation() {
    return location;
  }

  @Override
  public String getAbbreviation() {
    return abbreviation;
  }

  @Override
  public String getOpponentCity() {
    return opponentCity;
  }

  @Override
  public String getOpponentTeamName() {
    return opponentTeamName;
  }

  @Override
  public String getTvBroadcast() {
    return tvBroadcast;
  }

  /**
   * Drops the trailing marker character, e.g. "2 - 3o" becomes "2 - 3". A score of one character
   * or none is returned unchanged.
   */
  @Override
  public String getScore() {
    if (score.length() > 1) {
      return score.substring(0, score.length() - 1);
    }
    else {
      return score;
    }

  }

    @Override
    public Date getLocalizedDate(Resources resources) {
        Date parsedDate;

        try {
            String subString = date;
            // A 00:00:00 time marks a start that getLocalGameTime shows as TBA. Such dates are
            // parsed as 12:00:00 instead.
            if (date.contains("00:00:00")) {
                subString = date.replace("00:00:00", "12:00:00");
            }
            if (dateTimeFormat == null) {
                String pattern = resources.getString(R.string.nhl_date_time_format);
                dateTimeFormat = new SimpleDateFormat(pattern, Locale.US);
                // Unlike Schedule, the string is read in the device's default time zone.
                TimeZone timeZone = TimeZone.getDefault();
                dateTimeFormat.setTimeZone(timeZone);
            }
            parsedDate = dateTimeFormat.parse(subString);
        }
        catch (Exception ex) {
            // On failure, the unmodified date string is retried through EasternDaylightParser.
            // Only if that yields null is the trace printed and the current time returned.
            parsedDate = EasternDaylightParser.getDate(dateTimeFormat, date);
            if (parsedDate == null) {
                ex.printStackTrace();
                parsedDate = new Date();
            }
        }

        return parsedDate;
    }

    @Override
    public String getLocalGameTime(Resources resources) {
        if (localGameTimeFormat == null) {
            localGameTimeFormat = new SimpleDateFormat(resources.getString(R.string.time_format));
        }
        // Any date containing 00:00:00 shows the localized TBA text. Other dates are formatted
        // with the time_format pattern.
        return (date != null && date.length() > 0 && date.contains("00:00:00"))?resources.getString(R.string.tba):localGameTimeFormat.format(getLocalizedDate(resources));
    }

  @Override
  public String getReminderDate(Resources resources) {
      // Any exception is printed and yields an empty string.
      try {
          SimpleDateFormat sdf = new SimpleDateFormat(resources.getString(R.string.reminder_display_date_format));
          return sdf.format(getLocalizedDate(resources));

      } catch (Exception ex) {
          ex.printStackTrace();
          return "";
      }
  }

  @Override
  public String getNetwork(String[] preferredNetworks) {
    try {
      // The first preferred network, in array order, found inside tvBroadcast is returned.
      // Exceptions are logged and give an empty string.
      for (String network : preferredNetworks) {
        if (tvBroadcast.contains(network)) {
          return network;
        }
      }

    } catch (Exception ex) {
      Log.w("Schedule", "Error finding network name");
    }

    return "";
  }

  @Override
  public String getHomeScore() {
      if (homeScore.equalsIgnoreCase("")) {
          setScores();
          return homeScore;
      }
      else {
          return homeScore;
      }
  }

  @Override
  public String getAwayScore() {
      if (awayScore.equalsIgnoreCase("")) {
          setScores();
          return awayScore;
      }
      else {
          return awayScore;
      }
  }

  @Override
  public String getGameStatus(Resources resources) {
      String gameStatus = "";

      if (homeScore.equalsIgnoreCase("") || awayScore.equalsIgnoreCase("")){
          setScores();
      }

	  // For score "2 - 3o" the parts are away "2" and home "3". The trailing "o", in either case,
	  // gives the overtime label before any comparison.
	  if (homeScore.length() != 0 && awayScore.length() != 0) {

		  //do OT Check
		  if (score.substring(score.length() - 1).equalsIgnoreCase("o")) {
			  gameStatus = resources.getString(R.string.schedule_game_status_ot_abbr);
		  }
		  else {
			  try {
				  // Only a strictly higher homeScore counts as a home win, and equal scores fall
				  // to the else branch. For example, location "away" with away 4 and home 1 gives
				  // a win.
				  if (location.equalsIgnoreCase(LOCATION_HOME)) {
					  if (Integer.parseInt(homeScore) > Integer.parseInt(awayScore)) {
						  gameStatus = resources.getString(R.string.schedule_game_status_win_abbr);
					  } else {
						  gameStatus = resources.getString(R.string.schedule_game_status_loss_abbr);
					  }

				  } else {
					  if (Integer.parseInt(homeScore) > Integer.parseInt(awayScore)) {
						  gameStatus = resources.getString(R.string.schedule_game_status_loss_abbr);
					  } else {
						  gameStatus = resources.getString(R.string.schedule_game_status_win_abbr);
					  }
				  }

			  } catch (NumberFormatException e) {
				  e.printStackTrace();
			  }
		  }
	  }
	  return gameStatus;
  }

  @Override
  public String getGameState(Resources resources) {
      // Compares the localized start with the current time. A future start is pre-game. Within
      // five hours after the start, the state comes from a cached box score, falling back to "3";
      // after that it is "7". For example, a 19:00 start checked at 21:30 consults the box score,
      // while at 00:30 the next day, 5.5 hours on, it returns "7".
      Date scheduleDate = new Date();
      Date gameDate = getLocalizedDate(resources);
      String resultGameState;

      if (gameDate.after(scheduleDate)) {
          /*
           * Pre-game
           */
          resultGameState = "1";

      } else  {
          Calendar plusFive = Calendar.getInstance();
          plusFive.setTime(gameDate);
          plusFive.add(Calendar.HOUR, 5);

          if (scheduleDate.before(plusFive.getTime())) {
              // The box score is looked up by gameId and cast to BoxScoreNHL, and its numeric
              // state is returned as a string.
              BoxScoreNHL bs = (BoxScoreNHL) CachedRequestManager.getStaleBoxScore(gameId);
              if (bs != null) {
                  resultGameState = String.valueOf(bs.getGameState());
              }
              else {
                  /*
                   * Within five hours of the start and no cached box score
                   */
                  resultGameState = "3";
              }
          }
          else {
              /*
               * More than five hours have passed since the start
               */
              resultGameState = "7";
          }
      }

      return resultGameState;
  }

  /**
   * Expects "away - home" with one marker character at the end of the home part, and does no
   * trimming. Only a split into exactly two parts fills both scores; anything else leaves them
   * unchanged.
   */
  private void setScores() {
    if (score.length() > 0) {
        try {
          String[] split_score = score.split(" - ");
          if (split_score.length == 2) {
              awayScore = split_score[0];
              homeScore = split_score[1].substring(0, split_score[1].length() - 1);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
    }
      
  }
    
}
