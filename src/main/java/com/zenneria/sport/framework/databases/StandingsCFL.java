/*
 * Holds one team's standings row for a table with a division page and a league page.
 * parseFootballStandings turns the header list in "categories" into field names and maps each
 * comma-separated "data" row onto a new instance. It also adds a derived uniqueId column that
 * serves as the cache key. The page, group and column methods let a table ask for group titles,
 * column headers and per-column values by position. Numeric columns are parsed to Integer and fall
 * back to 0.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import com.zenneria.sport.framework.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandingsCFL extends CachedJsonObject implements StandingsInterface {
    public String uniqueId;
    public String City = "";
    public String Team = "";
    public String Rank = "";
    public String Division = "";
    public String EventsPlayed = "";
    public String Wins = "";
    public String Loss = "";
    public String Ties = "";
    public String StandingPoints = "";
    public String PointsScoredFor = "";
    public String PointsScoredAgainst = "";

    /**
     * Header resources for stat columns 1 to 7. Column 0 is the team name, so the index is
     * position - 1.
     */
    private int[] columnHeaders = new int[] {R.string.standings_header_games_played,
            R.string.standings_header_won,
            R.string.standings_header_lost,
            R.string.standings_header_tie,
            R.string.standings_header_cfl_points,
            R.string.standings_header_cfl_for,
            R.string.standings_header_cfl_against};
    /**
     * Group titles per page: page 0 has two groups (west, east), and page 1 has one league-wide
     * group.
     */
    private int [][] groupNames = new int [][] {{R.string.west, R.string.east},
            {R.string.standings_header_cfl}};

    public StandingsCFL() {
        super("uniqueId");
    }

    /**
     * A null object gives an empty list, not null.
     */
    public static ArrayList<StandingsInterface> parseStandings(JSONObject jObject) {
        if (jObject != null) {
            return parseFootballStandings(jObject);
        }
        else {
            return new ArrayList<StandingsInterface>();
        }
    }

    public static ArrayList<StandingsInterface> getCachedFootballStandings(Context c) throws Exception {
        return getCache(c, StandingsCFL.class, null, null, null, null);
    }

    public static void deleteAllFootballStandings(Context c) {
        deleteAll(c, StandingsCFL.class);
    }

    public static ArrayList<StandingsInterface> getCachedFootballStandings(Context c, String where, String[] whereArgs) throws Exception {
        return getCache(c, StandingsCFL.class, null, where, whereArgs, null);
    }

    public static ArrayList<StandingsInterface> parseFootballStandings(JSONObject jObject) {
        ArrayList<StandingsInterface> teams = new ArrayList<StandingsInterface>();

        String categories = jObject.optString("categories");
        JSONArray dataJsonArray = jObject.optJSONArray("league");

        if (dataJsonArray != null && categories != null) {

            /*
             * Update names to match
             */
            categories = categories.replace("Events-Played", "EventsPlayed");
            categories = categories.replace("Standing-Points", "StandingPoints");
            categories = categories.replace("Points-Scored-For", "PointsScoredFor");
            categories = categories.replace("Points-Scored-Against", "PointsScoredAgainst");

            /*
             * Append the uniqueId field so we can use the existing parsing mechanism
             */
            categories += ", uniqueId";
            // The headers keep any space after each comma, so the last entry is " uniqueId".
            String[] headers = categories.split(",");

            for (int i = 0; i < dataJsonArray.length(); i++) {
                StandingsCFL team = new StandingsCFL();
                JSONObject dataJsonObject = dataJsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (dataJsonObject != null) {
                    String data = dataJsonObject.optString("data");
                    if (data != null) {
                        String[] splitData = data.split(",");
                        // The uniqueId value is the second and third raw values joined with no
                        // separator. For "x,y,z" the row becomes "x,y,z, yz", whose last element
                        // is " yz". The row is split again so this extra value lines up with the
                        // appended uniqueId header.
                        data += ", " + splitData[1] + splitData[2];
                        splitData = data.split(",");

                        team.initByArrayAndHeaders(splitData, headers);
                        teams.add(team);
                    }
                }
            }
        }
        return teams;
    }

    /**
     * Position 0 is the division tab and 1 the league tab; any other position gives an empty
     * string.
     */
    public static String getTabName(int position, Resources res) {
        String tabName = "";
        switch (position) {
            case 0: {
                tabName = res.getString(R.string.standings_by_division_button_label);
                break;
            }
            case 1: {
                tabName = res.getString(R.string.standings_by_league_button_label);
                break;
            }
        }
        return tabName;
    }

    public String getTeamName() {
        return City + " " + Team;
    }

    /**
     * getPoints and getDivisionRank treat non-numeric text, including an empty string, as 0.
     */
    public Integer getPoints() {
        try {
            return Integer.valueOf(StandingPoints);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public String getDivision() {
        return Division;
    }

    /**
     * This type holds no conference, conference rank or league rank, so these three getters always
     * return null.
     */
    public String getConference() {
        return null;
    }

    public Integer getDivisionRank() {
        try {
            return Integer.valueOf(Rank);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public Integer getConferenceRank() {
        return null;
    }

    public Integer getLeagueRank() {
        return null;
    }

    /**
     * Out-of-range pages give 0 groups; page 0 gives 2 and page 1 gives 1.
     */
    public int getNumberOfGroups(int page) {
        if (page < 0 || page >= groupNames.length) {
            return 0;
        }
        else {
            return groupNames[page].length;
        }
    }

    /**
     * Position 0 returns the group title for the page and group. Positions 1 to 7 return the stat
     * header at position - 1, so position 2 gives the won header. Any other position, or position
     * 0 on an unknown page, returns "does not exist".
     */
    public String getColumnHeader(int page, int group, int position, Resources res) {
        String label = "does not exist";
        /*position 0 is the team name, so start at 1*/
        if (position == 0) {
            if (page >= 0 && page < groupNames.length) {
                label = res.getString(groupNames[page][group]);
            }
        }
        else if (position <= columnHeaders.length) {
            label = res.getString(columnHeaders[position - 1]);
        }
        return label;
    }

    /**
     * Positions 1 to 7 map, in header order, to EventsPlayed, Wins, Loss, Ties, StandingPoints,
     * PointsScoredFor and PointsScoredAgainst. Each is parsed to Integer, with 0 for non-numeric
     * text. Position 0 is the team name, and positions above 7 or below 0 return "does not exist".
     */
    public Object getColumnStat(int position) {
        Object stat = "does not exist";
        /*position 0 is the team name, so start at 1*/
        if (position <= columnHeaders.length) {
            switch (position) {
                case 0 : {
                    stat = getTeamName();
                    break;
                }
                case 1 : {
                    try {
                        stat = Integer.valueOf(EventsPlayed);
                    } catch (NumberFormatException nfe) {
                        stat = 0;
                    }
                    break;
                }
                case 2 : {
                    try {
                        stat = Integer.valueOf(Wins);
                    } catch (NumberFormatException nfe) {
                        stat = 0;
                    }
                    break;
                }
                case 3 : {
                    try {
                        stat = Integer.valueOf(Loss);
                    } catch (NumberFormatException nfe) {
                        stat = 0;
                    }
                    break;
                }
                case 4 : {
                    try {
                        stat = Integer.valueOf(Ties);
                    } catch (NumberFormatException nfe) {
                        stat = 0;
                    }
                    break;
                }
                case 5 : {
                    try {
                        stat = Integer.valueOf(StandingPoints);
                    } catch (NumberFormatException nfe) {
                        stat = 0;
                    }
                    break;
                }
                case 6 : {
                    try {
                        stat = Integer.valueOf(PointsScoredFor);
                    } catch (NumberFormatException nfe) {
                        stat = 0;
                    }
                    break;
                }
                case 7 : {
                    try {
                        stat = Integer.valueOf(PointsScoredAgainst);
                    } catch (NumberFormatException nfe) {
                        stat = 0;
                    }
                    break;
                }
            }
        }
        return stat;
    }

    /**
     * Text form of getColumnStat, so the fallbacks show as "0" or "does not exist".
     */
    public String getColumnStatString(int position) {
        Object stat = getColumnStat(position);
        return String.valueOf(stat);
    }

}
