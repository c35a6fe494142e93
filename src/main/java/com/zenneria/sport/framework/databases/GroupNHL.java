/*
 * Describes the NHL statistics table layout as an enum: each real group holds a name string
 * resource and a 2-D array of column header resources, with one inner array per page. The static
 * helpers address a group by its ordinal, accept only ordinals below TOTAL's, and turn resource
 * ids into text through the Resources passed in. TOTAL acts as the end marker, so groups declared
 * before it are counted and reachable, while anything declared after it is not.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

import com.zenneria.sport.framework.R;

public enum GroupNHL {
	/**
	 * Each of the three groups has two pages of eight columns, and every page starts with the
	 * number, position and name columns.
	 */
	FORWARDS(R.string.stats_header_nhl_group_forwards, new int[][] {
			{ R.string.stats_header_number, R.string.stats_header_position,
					R.string.stats_header_name,
					R.string.stats_header_games_played,
					R.string.stats_header_nhl_player_goals,
					R.string.stats_header_nhl_player_assists,
					R.string.stats_header_nhl_player_points,
					R.string.stats_header_nhl_player_penalty_minutes },
			{ R.string.stats_header_number, R.string.stats_header_position,
					R.string.stats_header_name,
					R.string.stats_header_nhl_player_power_play_goals,
					R.string.stats_header_nhl_player_shorthanded_goals,
					R.string.stats_header_nhl_player_shots_on_goal,
					R.string.stats_header_nhl_player_game_winning_goals,
					R.string.stats_header_nhl_player_plus_minus } }),
	DEFENCEMEN(R.string.stats_header_nhl_group_defencemen,
			new int[][] {
					{ R.string.stats_header_number,
							R.string.stats_header_position,
							R.string.stats_header_name,
							R.string.stats_header_games_played,
							R.string.stats_header_nhl_player_goals,
							R.string.stats_header_nhl_player_assists,
							R.string.stats_header_nhl_player_points,
							R.string.stats_header_nhl_player_penalty_minutes },
					{ R.string.stats_header_number,
							R.string.stats_header_position,
							R.string.stats_header_name,
							R.string.stats_header_nhl_player_power_play_goals,
							R.string.stats_header_nhl_player_shorthanded_goals,
							R.string.stats_header_nhl_player_shots_on_goal,
							R.string.stats_header_nhl_player_game_winning_goals,
							R.string.stats_header_nhl_player_plus_minus } }),
	GOALIES(R.string.stats_header_nhl_group_goalies,
			new int[][] {
					{ R.string.stats_header_number,
							R.string.stats_header_position,
							R.string.stats_header_name,
							R.string.stats_header_nhl_goalie_games_played_in,
							R.string.stats_header_nhl_goalie_games_started,
							R.string.stats_header_nhl_goalie_goals_against_average,
							R.string.stats_header_nhl_goalie_save_percentage,
							R.string.stats_header_nhl_goalie_shutouts },
					{ R.string.stats_header_number,
							R.string.stats_header_position,
							R.string.stats_header_name,
							R.string.stats_header_nhl_goalie_wins,
							R.string.stats_header_nhl_goalie_losses,
							R.string.stats_header_nhl_goalie_overtime_losses,
							R.string.stats_header_nhl_goalie_minutes_played,
							R.string.stats_header_nhl_goalie_saves_made } }),
	/**
	 * TOTAL has no pages, so getTotalPages on it returns 0; its ordinal, 3, is the group count.
	 */
	TOTAL(R.string.stats_header_default, new int[0][]);

	/**
	 * String resource id of the group's title, not the text itself.
	 */
	private int name;
	/**
	 * Indexed as [page][column]; each entry is a string resource id.
	 */
	private int[][] columnHeaders;

	GroupNHL(int name, int[][] titleHeaders) {
		this.name = name;
		this.columnHeaders = titleHeaders;
	}

	public static int getNumberOfGroups() {
		return TOTAL.ordinal();
	}

	/**
	 * Out-of-range groups, including TOTAL and negative values, give an empty string rather than
	 * an exception.
	 */
	public static String getGroupName(int group, Resources res) {
		if (group >= 0 && group < TOTAL.ordinal()) {
			GroupNHL[] groups = GroupNHL.values();
			return res.getString(groups[group].name);
		} else {
			return "";
		}
	}

	// ----------------------------------------------------------
	public static String getColumnHeader(int group, int subGroup,
			int columnIndex, Resources res) {
		// All three indexes are range-checked before any array access; for example group 2, page
		// 1, column 3 resolves the goalie wins header, while column 8 on any page falls through to
		// the fallback text.
		if (group >= 0 && group < TOTAL.ordinal()) {
			GroupNHL[] groups = GroupNHL.values();
			GroupNHL g = groups[group];
			if (subGroup >= 0 && subGroup < g.columnHeaders.length) {
				if (columnIndex >= 0
						&& columnIndex < g.columnHeaders[subGroup].length)
					return res.getString(g.columnHeaders[subGroup][columnIndex]);
			}
		}

		// Literal text returned for any index outside the table.
		return "does not exist";
	}

	// ----------------------------------------------------------
	public static GroupNHL getGroup(int group) {
		// Returns null for TOTAL or any ordinal outside the real groups, so callers must check for
		// null.
		if (group >= 0 && group < TOTAL.ordinal()) {
			GroupNHL[] groups = GroupNHL.values();
			return groups[group];
		} else {
			return null;
		}
	}

	// ----------------------------------------------------------
	public int getTotalPages() {
		return columnHeaders.length;
	}

	// ----------------------------------------------------------
	public int getTotalColumns(int index) {
		// An index at or past the page count yields 0; for example FORWARDS with index 2 returns
		// 0, while index 1 returns 8.
		if (index < getTotalPages()) {
			return columnHeaders[index].length;
		} else {
			return 0;
		}
	}
}
