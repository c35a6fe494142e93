/*
 * Holds one scheduled game, parsed from JSON into public fields and stored through
 * CachedJsonObject with gameId as its key. The two parseSchedule overloads either build instances
 * in memory only or wipe the cached Schedule rows and parse into the cache, and getCachedSchedule
 * reads them back. Display helpers work from the raw fields. The date string is parsed with one
 * formatter that all instances share and that reads it as GMT. The "home - away" score string is
 * split on first use into the home and away parts that decide the win, loss or tie label.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule extends CachedJsonObject implements ScheduleInterface {
  public static final String LOCATION_AWAY = "away";
  public static final String LOCATION_HOME = "home";

  public String localStartTime;
  public String location;
  public String opponentCity;
  public String gameId;
  public String score;
  public String tvBroadcast;
  public String abbreviation;
  public String date;
  public String opponentTeamName;
  public String season;
  public String seasonType;
  public String gameState;

  /**
   * Empty until setScores splits score. While a part is empty, the score getters and getGameStatus
   * try the split again.
   */
  private String homeScore = "";
  private String awayScore = "";
  /**
   * All instances share this formatter. getLocalizedDate builds it on first use, so the pattern
   * resource is read once per process.
   */
  private static SimpleDateFormat format;

  public Schedule() {
      super("gameId");
  }

  /**
   * Builds instances without touching the cache. Array entries that are not JSON objects are
   * skipped, so the result can be shorter than the input.
   */
  public static ArrayList<ScheduleInterface> parseSchedule(JSONArray jArray) {
      ArrayList<ScheduleInterface> schedule = new ArrayList<ScheduleInterface>();

      for (int i = 0; i < jArray.length(); i++) {
          Schedule s = new Schedule();
          JSONObject jSchedule = jArray.optJSONObject(i);

          if (jSchedule != null) {
              s.init(jSchedule);
              schedule.add(s);
          }
      }

      return schedule;
  }

  /**
   * Clears every cached Schedule row before parsing, so afterwards the cache holds only this
   * array's games. Any exception in either step is printed and null is returned instead of a list.
   * Static synchronized methods of this class share one lock, so this call cannot interleave with
   * getCachedSchedule.
   */
  public static synchronized ArrayList<ScheduleInterface> parseSchedule(Context c, JSONArray jArray) {
    try {
      deleteAllScheduleData(c);
      return CachedJsonObject.parseList(c, jArray, Schedule.class);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public static void deleteAllScheduleData(Context c) throws Exception {
      deleteAll(c, Schedule.class);
  }

  /**
   * Reads every cached Schedule row, passing null for every filter argument.
   */
  public static synchronized ArrayList<ScheduleInterface> getCachedSchedule(Context c) throws Exception {
	  return getCache(c, Schedule.class, null, null, null, null);
  }

  public static synchronized ArrayList<ScheduleInterface> getCachedSchedule(Context c, String[] columns) throws Exception {
      return getCache(c, Schedule.class, columns);
  }

  public static synchronized ArrayList<ScheduleInterface> getCachedSchedule(Context c, String where, String[] whereArgs) throws Exception {
      return getCache(c, Schedule.class, null, where, whereArgs, null);
  }

  /**
   * Two schedules are equal when their gameId strings match.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else {
      Schedule s = (Schedule) obj;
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

  @Override
  public String getScore() {
    return score;
  }

    @Override
    public Date getLocalizedDate(Resources resources) {
        String patternString;
        Date parsedDate;

        try {
            // Locale.US makes parsing independent of the device locale, and GMT makes the date
            // string be read as a GMT time.
            if (format == null) {
                patternString = resources.getString(R.string.date_time_format);
                format = new SimpleDateFormat(patternString, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
            parsedDate = format.parse(date);
        }
        catch (Exception ex) {
            // A parse failure is logged and replaced by the current time, so callers always get a
            // non-null Date.
            Log.i("Schedule", "Failed to parse date: " + date + "   with pattern: " + resources.getString(R.string.date_time_format));
            parsedDate = new Date();
        }

        return parsedDate;
    }

    @Override
    public String getLocalGameTime(Resources resources) {
        String localTime;
        // Only the literal "TBA" is checked. It maps to the localized TBA text, and any other
        // value is ignored: the time is formatted from date in the device's default time zone.
        if (localStartTime.equals("TBA")) {
            localTime = resources.getString(R.string.tba);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(resources.getString(R.string.time_format));
            localTime = sdf.format(getLocalizedDate(resources));
        }
        return localTime;
    }

  @Override
  public String getReminderDate(Resources resources) {
      // Any exception is printed and turns into an empty string.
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
      // Returns the first preferredNetworks entry, in array order, that occurs anywhere in
      // tvBroadcast. An exception such as a null tvBroadcast is logged and treated as no match,
      // giving an empty string.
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
      // Splits score on first access, e.g. "3 - 1" makes homeScore "3" and awayScore "1".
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

	  // Results are judged from the location side. With location "home", a higher homeScore is a
	  // win; any other location flips the result. For example, location "away" with score "2 - 5"
	  // gives 2 < 5, which is a win. Equal scores give the tie label.
	  if (homeScore.length() > 0 && awayScore.length() > 0) {

		  try {
              if (location.equalsIgnoreCase(LOCATION_HOME)) {
                  if (Integer.parseInt(homeScore) > Integer.parseInt(awayScore)) {
                      // Abbreviated labels are used when FrameworkApplication.mSport is null or
                      // "MLS", and other sports get the full word. Ties use the abbreviated label
                      // in every case.
                      if (FrameworkApplication.mSport == null || FrameworkApplication.mSport.equalsIgnoreCase("MLS")) {
                          gameStatus = resources.getString(R.string.schedule_game_status_win_abbr);
                      }
                      else {
                          gameStatus = resources.getString(R.string.schedule_game_status_win);
                      }
                  } else if (Integer.parseInt(homeScore) < Integer.parseInt(awayScore)) {
                      if (FrameworkApplication.mSport == null || FrameworkApplication.mSport.equalsIgnoreCase("MLS")) {
                          gameStatus = resources.getString(R.string.schedule_game_status_loss_abbr);
                      }
                      else {
                          gameStatus = resources.getString(R.string.schedule_game_status_loss);
                      }
                  } else {
                      gameStatus = resources.getString(R.string.schedule_game_status_tie_abbr);
                  }
              } else {
                  if (Integer.parseInt(homeScore) > Integer.parseInt(awayScore)) {
                      if (FrameworkApplication.mSport == null || FrameworkApplication.mSport.equalsIgnoreCase("MLS")) {
                          gameStatus = resources.getString(R.string.schedule_game_status_loss_abbr);
                      }
                      else {
                          gameStatus = resources.getString(R.string.schedule_game_status_loss);
                      }
                  } else if (Integer.parseInt(homeScore) < Integer.parseInt(awayScore)) {
                      if (FrameworkApplication.mSport == null || FrameworkApplication.mSport.equalsIgnoreCase("MLS")) {
                          gameStatus = resources.getString(R.string.schedule_game_status_win_abbr);
                      }
                      else {
                          gameStatus = resources.getString(R.string.schedule_game_status_win);
                      }
                  } else {
                      gameStatus = resources.getString(R.string.schedule_game_status_tie_abbr);
                  }
              }

          } catch (NumberFormatException e) {
              // Non-numeric score parts are printed and leave the status empty.
              e.printStackTrace();
          }
      }
	  return gameStatus;
  }

  @Override
  public String getGameState(Resources resources) {
      /*
       * Treat a game state of 0 as the pre-game value of 1
       */
      if (gameState.equals("0")) {
          return "1";
      }

      return gameState;
  }

  /**
   * Expects "home - away" with spaces around the dash and trims each part. With no separator,
   * homeScore takes the whole string, reading the missing second part throws, and awayScore keeps
   * its previous value.
   */
  private void setScores(){
      if (score != null && score.length() > 0) {
          try {
              String[] split_score = score.split(" - ");
              homeScore = split_score[0].trim();
              awayScore = split_score[1].trim();
          } catch (Exception ex) {
              ex.printStackTrace();
          }
      }

  }
    
}
