/*
 * Turns a league standings JSON object into one StandingsMLS per team and answers a standings
 * table's header and cell queries. parseSoccerStandings rewrites the header list taken from
 * "categories", appends a built id to each team's "data" row, and hands both arrays to the
 * inherited initByArrayAndHeaders. The static cache methods read and clear stored rows through the
 * inherited getCache and deleteAll. A table type picks a group row (0 by conference, 1 whole
 * league), and column indices run from 0 for the team or group name to 1–5 for the stats, shared
 * by getColumnHeader and getColumnStat.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import com.zenneria.sport.framework.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandingsMLS extends CachedJsonObject implements StandingsInterface {
	/**
	 * Field names match the category headers after the rename in parseSoccerStandings. An unset
	 * field stays empty, so getPoints and getConferenceRank throw NumberFormatException for it,
	 * while getColumnStat reports 0.
	 */
	public String City = "", Team = "", Rank = "", Conference = "", Points = "", GamesPlayed = "", Wins = "", Losses = "", Ties = "";
	
	// interface items
	public String uniqueId;
	
	// these are used in the formatting layout
	private int[] columnHeaders = {
			R.string.standings_header_mls_points, R.string.standings_header_games_played, R.string.standings_header_won, R.string.standings_header_lost,
			R.string.standings_header_tie
	};
	
	/**
	 * Row index is the table type used by getTabName, getNumberOfGroups and getColumnHeader: row 0
	 * holds two conference groups and row 1 a single league group.
	 */
	private int[][] groupNames = new int[][] {
			new int[] { R.string.eastern, R.string.western },
			new int[] { R.string.standings_header_mls }
	};
	
	public StandingsMLS() {
		super("uniqueId");
	}
	
	public static ArrayList<StandingsInterface> parseStandings(JSONObject standings) {
		if (standings != null)
			return parseSoccerStandings(standings);
		else
			return new ArrayList<StandingsInterface>();
	}
	
	public static ArrayList<StandingsInterface> getCachedSoccerStandings(Context context) throws Exception {
		return getCache(context, StandingsMLS.class, null, null, null, null);
	}

	public static void deleteAllSoccerStandings(Context context) {
		deleteAll(context, StandingsMLS.class);
	}

	public static ArrayList<StandingsInterface> getCachedSoccerStandings(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, StandingsMLS.class, null, selection, selectionArgs, null);
	}
	
	public static ArrayList<StandingsInterface> parseSoccerStandings(JSONObject standings) {
		ArrayList<StandingsInterface> teamStandings = new ArrayList<StandingsInterface>();
		String preHeaders = standings.optString("categories");
		JSONArray teamsJsonArray = standings.optJSONArray("league");
		if (teamsJsonArray != null && preHeaders != null) {
			// the header has a space in it but the field name does not
			preHeaders = preHeaders.replace("Games Played", "GamesPlayed");
			// Appending uniqueId makes the header list one longer than the categories, matching
			// the extra value added to each data row below; split(",") keeps the space, so the
			// last header is " uniqueId".
			String headers = preHeaders + ", uniqueId";
			String[] headerArray = headers.split(",");
			
			for (int i=0; i<teamsJsonArray.length(); i++) {
				StandingsMLS standing = new StandingsMLS();
				JSONObject dataJsonObject = teamsJsonArray.optJSONObject(i);
				if (dataJsonObject != null) {
					String data = dataJsonObject.optString("data");
					if (data != null) {
						String[] d = data.split(",");
						// The row must hold at least three values, or d[2] throws
						// ArrayIndexOutOfBoundsException. For "a,b,c" the row becomes "a,b,c, bc",
						// so the second and third values joined sit in the last slot, level with
						// the added header.
						data = data + ", " + d[1] + d[2];  // to make the unique id
						String[] dataArray = data.split(",");
						standing.initByArrayAndHeaders(dataArray, headerArray);
						teamStandings.add(standing);
					}
				}
			}
		}

		return teamStandings;
	}
	
	/**
	 * Types 0 and 1 label the same tables as the two rows of groupNames; any other type gives an
	 * empty label.
	 */
	public static String getTabName(int type, Resources res) {
		String name;
		switch(type) {
			case 0: name = res.getString(R.string.standings_by_conference_button_label); break;
			case 1: name = res.getString(R.string.standings_by_league_button_label); break;
			default: name = ""; break;
		}
		return name;
	}

	@Override
	public String getTeamName() {
		return Team;
	}

	@Override
	public Integer getPoints() {
		return Integer.valueOf(Points);
	}
	
	@Override
	public String getDivision() {
		return null;
	}

	@Override
	public String getConference() {
		return Conference;
	}

	/**
	 * No division or league rank is kept for this league; only Rank is parsed, and it is read as
	 * the conference rank.
	 */
	@Override
	public Integer getDivisionRank() {
		return null;
	}

	@Override
	public Integer getLeagueRank() {
		return null;
	}

	@Override
	public Integer getConferenceRank() {
		return Integer.valueOf(Rank);
	}

	@Override
	public int getNumberOfGroups(int type) {
		if (type >=0 && type < groupNames.length)
			return groupNames[type].length;
		else
			return 0;
	}

	@Override
	public String getColumnHeader(final int type, final int group, int columnIndex, final Resources res) {
		// Column 0 is the group name for the table type; an out-of-range type falls through to
		// COLUMN_DNE, and group must be a valid index for the chosen row or order array.
		if (columnIndex == 0) {
			if (type >= 0 && type < groupNames.length) {
				// check to see if we have a conference order for this array.
				final String[] conferenceOrder = res.getStringArray(R.array.mls_conference_order);

				// With a non-empty mls_conference_order, type 0 groups follow that array: group
				// i's entry is mapped to a display string, and an entry other than the two keys
				// below yields null.
				if (type == 0 && conferenceOrder != null && conferenceOrder.length > 0) {
					// map the conference names in the order array to their display strings
					final Map<String, String> columnNameMap = Collections.unmodifiableMap(new HashMap<String, String>() {{
						put("Western Conference", res.getString(R.string.western));
						put("Eastern Conference", res.getString(R.string.eastern));
					}});

					return columnNameMap.get(conferenceOrder[group]);
				} else {
					return res.getString(groupNames[type][group]);
				}
			}
		} else if (columnIndex <= columnHeaders.length) {
			// Stat columns are one-based: column 1 reads columnHeaders[0], so column n's header
			// sits over getColumnStat(n).
			return res.getString(columnHeaders[columnIndex - 1]);
		}
		
		return StandingsInterface.COLUMN_DNE;
	}

	@Override
	public Object getColumnStat(int columnIndex) {
		// Non-numeric stat text becomes 0 instead of throwing; columns past 5 return COLUMN_DNE.
		if (columnIndex <= columnHeaders.length) {
			switch(columnIndex) {
				case 0: return getTeamName();	//Team
				case 1: try { return Integer.valueOf(this.Points); } catch (NumberFormatException e) { return 0; } //Points
				case 2: try { return Integer.valueOf(this.GamesPlayed); } catch (NumberFormatException e) { return 0; } //Games played
				case 3: try { return Integer.valueOf(this.Wins); } catch (NumberFormatException e) { return 0; } //Games won
				case 4: try { return Integer.valueOf(this.Losses); } catch (NumberFormatException e) { return 0; } //Games lost
				case 5: try { return Integer.valueOf(this.Ties); } catch (NumberFormatException e) { return 0; } //Games Tie
				default: break;
			}
		}
		return StandingsInterface.COLUMN_DNE;
	}

	@Override
	public String getColumnStatString(int columnIndex) {
		// The COLUMN_DNE marker passes through unchanged, and numbers print without padding.
		return String.valueOf(this.getColumnStat(columnIndex));
	}
}
