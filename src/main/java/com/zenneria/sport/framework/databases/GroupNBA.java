/*
 * Holds one stats group, players, with two pages of eight header resources each, plus the TOTAL
 * sentinel, whose ordinal, 1, is the group count. Lookups behave as in the other group tables.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

import com.zenneria.sport.framework.R;

public enum GroupNBA {
    /**
     * The second column of both pages uses the default header string where the other tables put
     * position; getColumnHeader(0, 0, 3, res) gives the points per game string.
     */
    PLAYERS(R.string.stats_header_default, new int[][] {
    	{
    		R.string.stats_header_number, R.string.stats_header_default, R.string.stats_header_name,
    		R.string.stats_header_nba_points_per_game, R.string.stats_header_nba_field_goal_percentage, R.string.stats_header_nba_rebounds_per_game, R.string.stats_header_nba_assists_per_game, R.string.stats_header_nba_minutes_per_game
    	},
    	{
    		R.string.stats_header_number, R.string.stats_header_default, R.string.stats_header_name,
    		R.string.stats_header_games_played, R.string.stats_header_nba_free_throw_percentage, R.string.stats_header_nba_three_point_percentage, R.string.stats_header_nba_shots_per_game, R.string.stats_header_nba_blocks_per_game
    	},
    }),
    TOTAL(R.string.stats_header_default, new int[][] {
    	
    });
    
    private int name;
    private int[][] columnHeaders;
    
    private GroupNBA(int name, int[][] columnHeaders) {
        this.name = name;
        this.columnHeaders = columnHeaders;
    }

    public static int getNumberOfGroups() {
        return TOTAL.ordinal();
    }

    /**
     * Only group 0 resolves; any other index returns the empty string.
     */
    public static String getGroupName(int group, Resources res) {
        if(group >= 0 && group < TOTAL.ordinal()) {
            GroupNBA[] groupNBAs = GroupNBA.values();
            return res.getString(groupNBAs[group].name);
        } else {
            return "";
        }
    }

	/**
	 * A group other than 0, a page outside 0 to 1, or a column outside 0 to 7 returns "does not
	 * exist".
	 */
	public static String getColumnHeader(int group, int page, int column, Resources res) {
		if (group >= 0 && group < TOTAL.ordinal()) {
			GroupNBA groupNBA = GroupNBA.values()[group];
			if (page >= 0 && page < groupNBA.columnHeaders.length) {
				if (column >= 0 && column < groupNBA.columnHeaders[page].length) {
            		return res.getString(groupNBA.columnHeaders[page][column]);
            	}
            }
        }
        return "does not exist";
    }

    public static GroupNBA getGroup(int group) {
        if(group >= 0 && group < TOTAL.ordinal()) {
            GroupNBA[] groups = GroupNBA.values();
            return groups[group];
        } else {
            return null;
        }
    }

    public int getTotalPages() {
        return columnHeaders.length;
    }

    /**
     * Gives 8 for pages 0 and 1 and 0 for any higher page.
     */
    public int getTotalColumns(int page) {
        if(page < getTotalPages()) {
            return columnHeaders[page].length;
        } else {
            return 0;
        }
    }
}
