/*
 * Builds per-team basketball standings from a league JSON object and answers a standings table's
 * header and cell queries. parseBasketballStandings renames the "%" category to PCT, appends a
 * built id header and value, and passes both arrays to the inherited initByArrayAndHeaders; cached
 * rows come back through the inherited getCache. Three table types share one index across tabNames
 * and groupNames: 0 by division, 1 by conference, 2 whole league. Column 0 is the team or group
 * name and columns 1 to 5 are wins, losses, percentage, games behind and last ten, with
 * getColumnStatString giving columns 3 to 5 fixed formats.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import com.zenneria.sport.framework.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandingsNBA extends CachedJsonObject implements StandingsInterface {
	/**
	 * Indexed by table type, in the same order as the rows of groupNames.
	 */
	private static int[] tabNames = new int[] {
		R.string.standings_by_division_button_label,
		R.string.standings_by_conference_button_label,
		R.string.standings_by_league_button_label
	};
	
	/**
	 * Names match the headers after the "%" to PCT rename. Empty or non-numeric W, DRank or CRank
	 * makes getPoints, getDivisionRank or getConferenceRank throw NumberFormatException.
	 */
	public String City = "", Team = "", CRank = "", DRank = "", Conference = "", Division = "", W = "", L = "", PCT = "", GB = "", L10 = "";
	
	// interface items
	public String uniqueId;
	
	// these are used in the formatting layout
	private int[] columnHeaders = {
			R.string.standings_header_won, R.string.standings_header_lost, R.string.standings_header_percentage, R.string.standings_header_games_behind,
			R.string.standings_header_last_ten
	};
	
	/**
	 * Row 0 has six division groups, row 1 two conferences, and row 2 one league group;
	 * getNumberOfGroups returns these lengths.
	 */
	private int[][] groupNames = new int[][] {
			new int[] { R.string.atlantic, R.string.central, R.string.southeast, R.string.northwest, R.string.southwest, R.string.pacific },
			new int[] { R.string.eastern, R.string.western },
			new int[] { R.string.standings_header_nba }
	};
	
	public StandingsNBA() {
		super("uniqueId");
	}
	
	public static ArrayList<StandingsInterface> parseStandings(JSONObject standings) {
		if (standings != null)
			return parseBasketballStandings(standings);
		else
			return new ArrayList<StandingsInterface>();
	}
	
	public static ArrayList<StandingsInterface> getCachedBasketballStandings(Context context) throws Exception {
		return getCache(context, StandingsNBA.class, null, null, null, null);
	}

	public static void deleteAllBasketballStandings(Context context) {
		deleteAll(context, StandingsNBA.class);
	}

	public static ArrayList<StandingsInterface> getCachedBasketballStandings(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, StandingsNBA.class, null, selection, selectionArgs, null);
	}
	
	public static ArrayList<StandingsInterface> parseBasketballStandings(JSONObject standings) {
		ArrayList<StandingsInterface> teamStandings = new ArrayList<StandingsInterface>();
		String preHeaders = standings.optString("categories");
		JSONArray teamsJsonArray = standings.optJSONArray("league");
		if (teamsJsonArray != null && preHeaders != null) {
			// the % header maps to the PCT field
			preHeaders = preHeaders.replace("%", "PCT");
			// The added header pairs with the id value appended to each data row; after split(",")
			// it reads " uniqueId".
			String headers = preHeaders + ", uniqueId";
			String[] headerArray = headers.split(",");
			
			for (int i=0; i<teamsJsonArray.length(); i++) {
				StandingsNBA standing = new StandingsNBA();
				JSONObject dataJsonObject = teamsJsonArray.optJSONObject(i);
				if (dataJsonObject != null) {
					String data = dataJsonObject.optString("data");
					if (data != null) {
						String[] d = data.split(",");
						// At least two values are needed, or d[1] throws
						// ArrayIndexOutOfBoundsException; "a,b,..." gains ", ab" as its last
						// value, level with the last header.
						data = data + ", " + d[0] + d[1];  // to make the unique id
						String[] dataArray = data.split(",");		
						standing.initByArrayAndHeaders(dataArray, headerArray);
						teamStandings.add(standing);
					}
				}
			}
		}
		
		return teamStandings;
	}
	
	public static String getTabName(int type, Resources res) {
		// Types 0 to 2 get a label, and larger types get "".
		return type < tabNames.length ? res.getString(tabNames[type]) : "";
	}

	@Override
	public String getTeamName() {
		return City + " " + Team;
	}

	@Override
	public Integer getPoints() {
		// Wins serve as this league's points value.
		return Integer.valueOf(W);
	}
	
	@Override
	public String getDivision() {
		return Division;
	}

	@Override
	public String getConference() {
		return Conference;
	}

	@Override
	public Integer getDivisionRank() {
		return Integer.valueOf(DRank);
	}

	@Override
	public Integer getLeagueRank() {
		return null;
	}

	@Override
	public Integer getConferenceRank() {
		return Integer.valueOf(CRank);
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
		if (columnIndex == 0) {
			// For a valid type, column 0 returns the group's name; a group outside the row throws
			// ArrayIndexOutOfBoundsException.
			if (type >= 0 && type < groupNames.length)
				return res.getString(groupNames[type][group]);
		} else if (columnIndex <= columnHeaders.length) {
			return res.getString(columnHeaders[columnIndex - 1]);
		}
		
		return StandingsInterface.COLUMN_DNE;
	}
	
	@Override
	public Object getColumnStat(int columnIndex) {
		if (columnIndex <= columnHeaders.length) {
			switch(columnIndex) {
				case 0: return getTeamName(); //Team
				case 1: try { return Integer.valueOf(this.W); } catch (NumberFormatException e) { return 0; } //Games won
				case 2: try { return Integer.valueOf(this.L); } catch (NumberFormatException e) { return 0; } //Games lost
				// PCT is divided by 100, so "62.5" gives 0.625; unparsable text gives 0f.
				case 3: try { return Float.valueOf(this.PCT) / 100f; } catch (NumberFormatException e) { return 0f; } // Percentage
				case 4: try { return Float.valueOf(this.GB); } catch (NumberFormatException e) { return 0f; } //Games behind
				case 5: {
					// Pads a one-digit win count, so "7-3" becomes "07-3". "10-0" and text without
					// exactly one dash come back unchanged.
					String[] fields = this.L10.split("-");
					if (fields.length == 2 && fields[0].length() <2)
						return String.format("0%s", this.L10);
					else
						return this.L10; //Last Ten
				}
				default: break;
			}
		}
		return StandingsInterface.COLUMN_DNE;
	}
	
	@Override
	public String getColumnStatString(int columnIndex) {
		String string = "";
		Object temp = this.getColumnStat(columnIndex);
		
		// Column 3 prints at least one integer digit and exactly three decimals: 0.625 gives
		// "0.625" and 0.5 gives "0.500".
		if (columnIndex == 3) {
			// Percentage
			try {
				DecimalFormat f = new DecimalFormat("#0.000");
				f.setMinimumFractionDigits(3);
				string = f.format(temp);
			} catch (NumberFormatException e) {}
		} else if (columnIndex == 4) {
			// Games behind
			try {
				// Column 4 keeps one decimal: 3.5 gives "3.5" and 0 gives "0.0".
				DecimalFormat f = new DecimalFormat("#0.0");
				f.setMinimumFractionDigits(1);
				string = f.format(temp);
			} catch (NumberFormatException e) {}
		} else if (columnIndex == 5) {
			// Last ten
			string = L10;
		} else {
			// Other columns print getColumnStat's value. Column 5 above returns L10 without the
			// zero padding getColumnStat adds.
			string = String.valueOf(temp);
		}
		
		return string;
	}
}
