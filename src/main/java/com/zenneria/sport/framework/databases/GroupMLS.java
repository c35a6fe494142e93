/*
 * Uses the same lookup scheme as GroupCFL for two groups, players and keepers, both titled with
 * the default header string. TOTAL is again a sentinel, and its ordinal, 2, is the group count.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

import com.zenneria.sport.framework.R;

public enum GroupMLS {
    PLAYERS(R.string.stats_header_default, new int[][] {
    	{
    		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
    		R.string.stats_header_games_played, R.string.stats_header_mls_average_minutes_per_game, R.string.stats_header_mls_goals, R.string.stats_header_mls_assists
    	},
    	{
    		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
    		R.string.stats_header_mls_penalty_kick_goals_attempts, R.string.stats_header_mls_fouls_committed, R.string.stats_header_mls_yellow_cards, R.string.stats_header_mls_red_cards
    	},
    }),
    /**
     * Page 1 has six columns and page 0 has seven, so getTotalColumns(1) on KEEPERS gives 6 and
     * getColumnHeader(1, 1, 6, res) returns "does not exist".
     */
    KEEPERS(R.string.stats_header_default, new int[][] {
    	{
    		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
    		R.string.stats_header_games_played, R.string.stats_header_mls_average_minutes_per_game, R.string.stats_header_mls_shots, R.string.stats_header_mls_saves
    	},
    	{
    		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
    		R.string.stats_header_mls_goals_against, R.string.stats_header_mls_goals_against_average, R.string.stats_header_mls_save_percentage
    	},
    }),
    TOTAL(R.string.stats_header_default, new int[][] {
    	
    });
    
    private int name;
    private int[][] columnHeaders;
    
    private GroupMLS(int name, int[][] columnHeaders) {
        this.name = name;
        this.columnHeaders = columnHeaders;
    }

    public static int getNumberOfGroups() {
        return TOTAL.ordinal();
    }

    public static String getGroupName(int group, Resources res) {
        if(group >= 0 && group < TOTAL.ordinal()) {
            GroupMLS[] groupMLSs = GroupMLS.values();
            return res.getString(groupMLSs[group].name);
        } else {
            return "";
        }
    }

	/**
	 * Range checks run in the order group, page, column; getColumnHeader(0, 0, 6, res) gives the
	 * assists string, the last column of the players' first page.
	 */
	public static String getColumnHeader(int group, int page, int column, Resources res) {
		if (group >= 0 && group < TOTAL.ordinal()) {
			GroupMLS groupMLS = GroupMLS.values()[group];
			if (page >= 0 && page < groupMLS.columnHeaders.length) {
				if (column >= 0 && column < groupMLS.columnHeaders[page].length) {
            		return res.getString(groupMLS.columnHeaders[page][column]);
            	}
            }
        }
        return "does not exist";
    }

    public static GroupMLS getGroup(int group) {
        if(group >= 0 && group < TOTAL.ordinal()) {
            GroupMLS[] groups = GroupMLS.values();
            return groups[group];
        } else {
            return null;
        }
    }

    public int getTotalPages() {
        return columnHeaders.length;
    }

    /**
     * Pages at or past 2 give 0; any other page gives its own length, 7 or 6.
     */
    public int getTotalColumns(int page) {
        if(page < getTotalPages()) {
            return columnHeaders[page].length;
        } else {
            return 0;
        }
    }
}
