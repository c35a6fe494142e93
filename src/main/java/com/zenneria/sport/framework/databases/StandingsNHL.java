/*
 * Builds per-team hockey standings from the "league" array of a JSON object and answers header and
 * cell queries for a standings table. No category header list is read: each "data" row is split on
 * commas and passed whole to the inherited initStandingsArray. Group labels start as fixed text.
 * Each instance replaces them from resource arrays on its first getColumnHeader call, so later
 * group-name lookups follow the resource order. Table types 0, 1 and 2 mean division, conference
 * and whole league. Columns 1 to 7 hold games played, wins, losses, overtime losses, points, goals
 * for and goals against.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import com.zenneria.sport.framework.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandingsNHL extends CachedJsonObject implements StandingsInterface {
	/**
	 * Indexed by table type, in the same order as the rows of groupNames.
	 */
	private static int[] tabNames = new int[] {
		R.string.standings_by_division_button_label,
		R.string.standings_by_conference_button_label,
		R.string.standings_by_league_button_label
	};
	
	/**
	 * Empty by default. getPoints and the three rank getters call Integer.valueOf directly, so an
	 * empty or non-numeric value throws NumberFormatException.
	 */
	public String location = "", teamName = "", conference = "", division = "", gp = "", w = "", l = "", otl = "", p = "", gf = "", ga = "";
	public String leagueRanking = "", conferenceRanking = "", divisionRanking = ""; 
	
	// these are used in the formatting layout
	private int[] columnHeaders = {
		R.string.standings_header_games_played, R.string.standings_header_won, R.string.standings_header_lost,
		R.string.standings_header_over_time, R.string.standings_header_points,
		R.string.standings_header_goals_for, R.string.standings_header_goals_against
	};
	
	/**
	 * These labels are overwritten in getColumnHeader. Row lengths are fixed here, so
	 * getNumberOfGroups gives 6, 2 and 1 whatever the resource arrays hold.
	 */
	private String[][] groupNames = new String[][] {
			new String[] { "NORTHWEST", "CENTRAL", "PACIFIC", "ATLANTIC", "NORTHEAST", "SOUTHEAST" },
			new String[] { "WESTERN", "EASTERN" },
			new String[] { "NHL" }
	};
	
	/**
	 * Kept per instance, so each StandingsNHL copies the resource order once, on its own first
	 * header call.
	 */
	private boolean groupNamesOrdered = false;
	
	public StandingsNHL() {
		super("teamName");
	}
	
	public static ArrayList<StandingsInterface> parseStandings(JSONObject standings) {
		if (standings != null)
			return parseHockeyStandings(standings);
		else
			return new ArrayList<StandingsInterface>();
	}
	
	public static ArrayList<StandingsInterface> getCachedHockeyStandings(Context context) throws Exception {
		return getCache(context, StandingsNHL.class, null, null, null, null);
	}

	public static void deleteAllHockeyStandings(Context context) {
		deleteAll(context, StandingsNHL.class);
	}

	public static ArrayList<StandingsInterface> getCachedHockeyStandings(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, StandingsNHL.class, null, selection, selectionArgs, null);
	}
	
	public static ArrayList<StandingsInterface> parseHockeyStandings(JSONObject standings) {
		ArrayList<StandingsInterface> teamStandings = new ArrayList<StandingsInterface>();
		JSONArray teamsJsonArray = standings.optJSONArray("league");
		if (teamsJsonArray != null) {			
			for (int i=0; i<teamsJsonArray.length(); i++) {
				StandingsNHL standing = new StandingsNHL();
				JSONObject dataJsonObject = teamsJsonArray.optJSONObject(i);
				if (dataJsonObject != null) {
					String data = dataJsonObject.optString("data");
					if (data != null) {
						String[] d = data.split(",");
						// No id is appended to the row as in the other leagues; the split tokens
						// go in as they are.
						standing.initStandingsArray(d);
						teamStandings.add(standing);
					}
				}
			}
		}
		
		return teamStandings;
	}
	
	public static String getTabName(int type, Resources res) {
		return type < tabNames.length ? res.getString(tabNames[type]) : "";
	}

	@Override
	public String getTeamName() {
		return location + " " + teamName;
	}

	@Override
	public Integer getPoints() {
		return Integer.valueOf(p);
	}
	
	@Override
	public String getDivision() {
		return division;
	}

	@Override
	public String getConference() {
		return conference;
	}

	@Override
	public Integer getDivisionRank() {
		return Integer.valueOf(divisionRanking);
	}

	@Override
	public Integer getConferenceRank() {
		return Integer.valueOf(conferenceRanking);
	}
	
	@Override
	public Integer getLeagueRank() {
		return Integer.valueOf(leagueRanking);
	}

	@Override
	public int getNumberOfGroups(int type) {
		if (type >=0 && type < groupNames.length)
			return groupNames[type].length;
		else
			return 0;
	}

	@Override
	public String getColumnHeader(int type, int group, int columnIndex, Resources res) {
		// we need to get the proper ordering for the groups
		if (!groupNamesOrdered) {
			// divisionOrder may hold at most 6 entries and conferenceOrder at most 2, or the copy
			// throws ArrayIndexOutOfBoundsException; shorter arrays leave the trailing
			// placeholders in place.
			String[] divisionOrder = res.getStringArray(R.array.nhl_division_order);
			for (int i=0; i < divisionOrder.length; i++) {
				groupNames[0][i] = divisionOrder[i];
			}
			
			String[] conferenceOrder = res.getStringArray(R.array.nhl_conference_order);
			for (int i=0; i < conferenceOrder.length; i++) {
				groupNames[1][i] = conferenceOrder[i];
			}
			
			groupNames[2][0] = res.getString(R.string.standings_header_nhl);
			// Set only after all three rows are copied, so a copy that throws is tried again on
			// the next call.
			groupNamesOrdered = true;
		}
		
		if (columnIndex == 0) {
			if (type >= 0 && type < groupNames.length) {
				// The stored string is returned directly; these labels need no resource lookup.
				return groupNames[type][group];
			}
		} else if (columnIndex <= columnHeaders.length) {
			// Stat columns are one-based: column n's header is columnHeaders[n - 1], matching
			// getColumnStat(n).
			return res.getString(columnHeaders[columnIndex - 1]);
		}
		
		return StandingsInterface.COLUMN_DNE;
	}

	@Override
	public Object getColumnStat(int columnIndex) {
		// Columns 1 to 7 parse to integers, non-numeric text gives 0, and columns past 7 return
		// COLUMN_DNE.
		if (columnIndex <= columnHeaders.length) {
			switch(columnIndex) {
				case 0: return getTeamName(); //team
				case 1: try { return Integer.valueOf(this.gp); } catch (NumberFormatException e) { return 0; } //games played
				case 2: try { return Integer.valueOf(this.w); } catch (NumberFormatException e) { return 0; } //wins
				case 3: try { return Integer.valueOf(this.l); } catch (NumberFormatException e) { return 0; } //losses
				case 4: try { return Integer.valueOf(this.otl); } catch (NumberFormatException e) { return 0; } //over time loss
				case 5: try { return Integer.valueOf(this.p); } catch (NumberFormatException e) { return 0; } //points
				case 6: try { return Integer.valueOf(this.gf); } catch (NumberFormatException e) { return 0; } //goals for
				case 7: try { return Integer.valueOf(this.ga); } catch (NumberFormatException e) { return 0; } //goals against
				default: break;
			}
		}
		return StandingsInterface.COLUMN_DNE;
	}
	
	@Override
	public String getColumnStatString(int columnIndex) {
		return String.valueOf(this.getColumnStat(columnIndex));
	}
}
