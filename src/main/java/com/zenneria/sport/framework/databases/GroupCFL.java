/*
 * Lists, for each stats group, a title string resource and pages of column-header string
 * resources, and looks them up by zero-based group index. TOTAL is a sentinel with no pages whose
 * ordinal is the number of real groups, so it must stay the last constant, and every static lookup
 * rejects indexes at or past it. Seven groups are defined, each with two pages of six columns
 * whose first three are number, position and name.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

import com.zenneria.sport.framework.R;

public enum GroupCFL {
	
	/**
	 * Each inner array is one page of headers in display order. For example, getColumnHeader(0, 1,
	 * 4, res) picks page 1, column 4 of this group, which is the pass touchdowns string.
	 */
	PASSERS(R.string.stats_header_cfl_group_passing, new int[][] {
        	{
        		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
        		R.string.stats_header_cfl_pass_attempts, R.string.stats_header_cfl_pass_completions, R.string.stats_header_cfl_pass_percentage
        	},
        	{
        		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
        		R.string.stats_header_cfl_pass_gross_yards, R.string.stats_header_cfl_pass_touchdowns, R.string.stats_header_cfl_pass_interceptions
        	},
        }),
        RUSHERS(R.string.stats_header_cfl_group_rushing, new int[][] {
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_rush_attempts, R.string.stats_header_cfl_rush_yards, R.string.stats_header_cfl_rush_average_yards
	    	},
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_rush_touchdowns, R.string.stats_header_cfl_rush_longest, R.string.stats_header_cfl_rush_fumbles
	    	},
        }),
    	RECEIVERS(R.string.stats_header_cfl_group_receiving, new int[][] {
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_recv_receptions_total, R.string.stats_header_cfl_recv_receptions_yards, R.string.stats_header_cfl_recv_avg_yards_per
	    	},
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_recv_touchdowns, R.string.stats_header_cfl_recv_longest, R.string.stats_header_cfl_recv_fumbles
	    	},
    	}),
    	KICKERS(R.string.stats_header_cfl_group_kicking, new int[][] {
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_kick_field_goal_attempts, R.string.stats_header_cfl_kick_field_goals_made, R.string.stats_header_cfl_kick_field_goals_made_percentage
	    	},
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_kick_field_goals_longest, R.string.stats_header_cfl_kick_extra_points_made, R.string.stats_header_cfl_kick_field_goals_yards
	    	},
    	}),
    	PUNTERS(R.string.stats_header_cfl_group_punting, new int[][] {
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_punts_total, R.string.stats_header_cfl_punts_yards_gross, R.string.stats_header_cfl_punts_average
	    	},
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_punts_longest, R.string.stats_header_cfl_punts_singles, R.string.stats_header_cfl_punts_yards_net
	    	},
    	}),
    	DEFENCE(R.string.stats_header_cfl_group_defence, new int[][] {
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_def_tackles, R.string.stats_header_cfl_def_sacks, R.string.stats_header_cfl_def_interceptions
	    	},
	    	{
		    	R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_def_fumbles_forced, R.string.stats_header_cfl_def_passes_defenced, R.string.stats_header_cfl_def_tackles_for_loss
	    	},
    	}),
    	SPECIAL_TEAMS(R.string.stats_header_cfl_group_special, new int[][] {
	    	{
	    		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_special_kick_return, R.string.stats_header_cfl_special_kick_return_yards, R.string.stats_header_cfl_special_punt_return
	    	},
	    	{
	    		R.string.stats_header_number, R.string.stats_header_position, R.string.stats_header_name,
		    	R.string.stats_header_cfl_special_punt_return_yards, R.string.stats_header_cfl_special_team_tackles, R.string.stats_header_cfl_special_touchdown
	    	},
    	}),
    	/**
    	 * Sentinel only: its empty table gives it zero pages, and its position marks the end of
    	 * the real groups.
    	 */
    	TOTAL(R.string.stats_header_default, new int[][] {
    		
    	});
    
    /**
     * String resource id of the group title; this private field is separate from the inherited
     * Enum.name() method.
     */
    private int name;
    /**
     * Indexed as [page][column]; rows may differ in length, and getTotalColumns reports the length
     * for each page.
     */
    private int[][] columnHeaders;
    
    private GroupCFL(int name, int[][] columnHeaders) {
        this.name = name;
        this.columnHeaders = columnHeaders;
    }
    
    /**
     * Returns 7 here, one for each constant before TOTAL.
     */
    public static int getNumberOfGroups() {
        return TOTAL.ordinal();
    }

    /**
     * Returns the empty string for an index outside 0 to getNumberOfGroups() - 1 instead of
     * throwing.
     */
    public static String getGroupName(int group, Resources res) {
        if(group >= 0 && group < TOTAL.ordinal()) {
            GroupCFL[] groupCFLs = GroupCFL.values();
            return res.getString(groupCFLs[group].name);
        } else {
            return "";
        }
    }

	/**
	 * Checks group, page and column in turn and resolves the resource only when all three are in
	 * range. Any miss returns the literal text "does not exist" instead of throwing or returning
	 * null.
	 */
	public static String getColumnHeader(int group, int page, int column, Resources res) {
		if (group >= 0 && group < TOTAL.ordinal()) {
			GroupCFL groupCFL = GroupCFL.values()[group];
			if (page >= 0 && page < groupCFL.columnHeaders.length) {
				if (column >= 0 && column < groupCFL.columnHeaders[page].length) {
            		return res.getString(groupCFL.columnHeaders[page][column]);
            	}
            }
        }
        return "does not exist";
    }

    /**
     * Returns null for indexes outside the real groups, TOTAL's own ordinal included, so callers
     * must check the result.
     */
    public static GroupCFL getGroup(int group) {
        if(group >= 0 && group < TOTAL.ordinal()) {
            GroupCFL[] groups = GroupCFL.values();
            return groups[group];
        } else {
            return null;
        }
    }

    public int getTotalPages() {
        return columnHeaders.length;
    }

    /**
     * Pages 0 and 1 give 6 here; page 2 or higher gives 0.
     */
    public int getTotalColumns(int page) {
        if(page < getTotalPages()) {
            return columnHeaders[page].length;
        } else {
            return 0;
        }
    }    
}
