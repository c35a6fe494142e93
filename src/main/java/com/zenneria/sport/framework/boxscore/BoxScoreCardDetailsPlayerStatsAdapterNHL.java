/*
 * Feeds a list of NHL player stat tables, one per stat group in the box score, each shown as a
 * header row of eight column titles followed by one row per player. setBoxScoreData must run
 * first: it loads the grouped player lists into the inherited statsArray, sizes the per-group
 * highlight and sort arrays, and notifies the list. getCount adds one header to each group's
 * player count. getItemViewType and getView both use the inherited getRowIndex to turn a flat list
 * position into a group, a header-or-row type and an index within that group. Header cells carry
 * column and group tags and share one click listener, and player rows tint the cell of their
 * group's highlighted column.
 */
package com.zenneria.sport.framework.boxscore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScorePlayerStatsInterface;

import java.util.ArrayList;

public class BoxScoreCardDetailsPlayerStatsAdapterNHL extends BoxScoreCardDetailsPlayerStatsAdapter {

    /**
     * Starts with an empty outer list so getCount returns 0 and the list shows nothing until
     * setBoxScoreData supplies real groups.
     */
    public BoxScoreCardDetailsPlayerStatsAdapterNHL() {
        super();
        statsArray = new ArrayList<ArrayList<BoxScorePlayerStatsInterface>>();
    }

    @Override
    public void setBoxScoreData(BoxScoreInterface boxScoreData) {
        boxScore = boxScoreData;
        // A null box score skips all array setup, so statsArray, highlightColumn and sortAscending
        // keep whatever they held before, and the list is still notified below.
        if (boxScore != null) {
            // One highlight slot and one sort flag per stat group, indexed by group; the sort
            // flags start false, as Java initialises boolean arrays.
            highlightColumn = new COLUMN[boxScore.getNumberOfStatGroups()];
            sortAscending = new boolean[boxScore.getNumberOfStatGroups()];
            statsArray = boxScore.getPlayerStatistics();
            // Default highlight alternates by group parity, so three groups get COL_5, COL_6,
            // COL_5.
            for (int i = 0; i < highlightColumn.length; ++i) {
                if (i % 2 == 0) {
                    highlightColumn[i] = COLUMN.COL_5;
                }
                else {
                    highlightColumn[i] = COLUMN.COL_6;
                }
            }
        }
        // Runs even when the box score is null, so the list re-queries getCount and redraws.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // TOTAL is the last constant, so its ordinal is the number of real view types before it.
        return VIEW_TYPE.TOTAL.ordinal();
    }
    
    @Override
    public int getItemViewType(int position) {
        RowIndex rowIndex = getRowIndex(position);
        // Stays -1 for any other type; -1 is Adapter.IGNORE_ITEM_VIEW_TYPE, so such a view is not
        // kept for recycling.
        int viewType = -1;
        if (rowIndex.viewType == VIEW_TYPE.STATS_HEADER) {
            viewType = VIEW_TYPE.STATS_HEADER.ordinal();
        } 
        else if (rowIndex.viewType == VIEW_TYPE.STATS_ROW) {
            viewType = VIEW_TYPE.STATS_ROW.ordinal();
        }
        return viewType;
    }
    
    @Override
    public int getCount() {
        int count = 0;
        // Each group takes its players plus one header row; groups of 10 and 8 players give 11 + 9
        // = 20 positions.
        for (ArrayList<BoxScorePlayerStatsInterface> playerArray : statsArray) {
            count += playerArray.size() + 1;
        }
        
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        // No backing object is exposed per position, and getItemId simply echoes the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        RowIndex rowIndex = getRowIndex(position);
        // With no box score or no mapping for the position, no view is built and null is returned.
        if (boxScore != null && rowIndex != null) {
            if (rowIndex.viewType == VIEW_TYPE.STATS_HEADER) {
                final int group = rowIndex.groupIndex;
                // ListView passes back only a view of the same view type, so a non-null
                // convertView here is already a header layout.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_player_stats_card_group_header, null);
                }
                TextView stat1 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_1);
                TextView stat2 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_2);
                TextView stat3 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_3);
                TextView stat4 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_4);
                TextView stat5 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_5);
                TextView stat6 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_6);
                TextView stat7 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_7);
                TextView stat8 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_8);
                // Each header cell is tagged with its column and its group, so a click handler can
                // read both from the tapped view alone.
                stat1.setTag(R.id.stats_column, COLUMN.COL_1);
                stat2.setTag(R.id.stats_column, COLUMN.COL_2);
                stat3.setTag(R.id.stats_column, COLUMN.COL_3);
                stat4.setTag(R.id.stats_column, COLUMN.COL_4);
                stat5.setTag(R.id.stats_column, COLUMN.COL_5);
                stat6.setTag(R.id.stats_column, COLUMN.COL_6);
                stat7.setTag(R.id.stats_column, COLUMN.COL_7);
                stat8.setTag(R.id.stats_column, COLUMN.COL_8);
                stat1.setTag(R.id.stats_group, group);
                stat2.setTag(R.id.stats_group, group);
                stat3.setTag(R.id.stats_group, group);
                stat4.setTag(R.id.stats_group, group);
                stat5.setTag(R.id.stats_group, group);
                stat6.setTag(R.id.stats_group, group);
                stat7.setTag(R.id.stats_group, group);
                stat8.setTag(R.id.stats_group, group);
                View layout = convertView.findViewById(R.id.stats_header_column_layout);
                // Groups 0 and 1 get the b tile behind their header columns; every later group
                // gets the a tile.
                switch (group) {
                    case 0:
                    case 1:
                        layout.setBackgroundResource(R.drawable.global_bkg_b_tile);
                        break;
                    default:
                        layout.setBackgroundResource(R.drawable.global_bkg_a_tile);
                        break;
                }
                stat1.setOnClickListener(columnClickListener);
                stat2.setOnClickListener(columnClickListener);
                stat3.setOnClickListener(columnClickListener);
                stat4.setOnClickListener(columnClickListener);
                stat5.setOnClickListener(columnClickListener);
                stat6.setOnClickListener(columnClickListener);
                stat7.setOnClickListener(columnClickListener);
                stat8.setOnClickListener(columnClickListener);
                
                // Each column title is looked up by group and column ordinal, so every group can
                // show its own set of headings.
                String text = boxScore.getStatColumnHeader(group, COLUMN.COL_1.ordinal(), parent.getResources());
                setTextAndVisibility(stat1, text);
                text = boxScore.getStatColumnHeader(group, COLUMN.COL_2.ordinal(), parent.getResources());
                setTextAndVisibility(stat2, text);
                text = boxScore.getStatColumnHeader(group, COLUMN.COL_3.ordinal(), parent.getResources());
                setTextAndVisibility(stat3, text);
                text = boxScore.getStatColumnHeader(group, COLUMN.COL_4.ordinal(), parent.getResources());
                setTextAndVisibility(stat4, text);
                text = boxScore.getStatColumnHeader(group, COLUMN.COL_5.ordinal(), parent.getResources());
                setTextAndVisibility(stat5, text);
                text = boxScore.getStatColumnHeader(group, COLUMN.COL_6.ordinal(), parent.getResources());
                setTextAndVisibility(stat6, text);
                text = boxScore.getStatColumnHeader(group, COLUMN.COL_7.ordinal(), parent.getResources());
                setTextAndVisibility(stat7, text);
                text = boxScore.getStatColumnHeader(group, COLUMN.COL_8.ordinal(), parent.getResources());
                setTextAndVisibility(stat8, text);
                v = convertView;
            }
            else if (rowIndex.viewType == VIEW_TYPE.STATS_ROW) {
                final int group = rowIndex.groupIndex;
                final int row = rowIndex.arrayIndex;
                // groupIndex picks the group's player list and arrayIndex the player inside it,
                // counted from 0 after the header.
                BoxScorePlayerStatsInterface playerData = statsArray.get(group).get(row);
                // inflate it
                if (convertView == null) {
                    // Passing the parent with false lets the parent's layout params apply without
                    // attaching the row here; the list attaches it.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_player_stats_card_row, parent, false);
                }

                // A null player entry skips all binding, so a recycled view keeps what it last
                // showed.
                if (playerData != null) {
                    String stat = playerData.getStatColumnString(COLUMN.COL_1.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_1, stat);
                    stat = playerData.getStatColumnString(COLUMN.COL_2.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_2, stat);
                    stat = playerData.getStatColumnString(COLUMN.COL_3.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_3, stat);
                    stat = playerData.getStatColumnString(COLUMN.COL_4.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_4, stat);
                    stat = playerData.getStatColumnString(COLUMN.COL_5.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_5, stat);
                    stat = playerData.getStatColumnString(COLUMN.COL_6.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_6, stat);
                    stat = playerData.getStatColumnString(COLUMN.COL_7.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_7, stat);
                    stat = playerData.getStatColumnString(COLUMN.COL_8.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_8, stat);
    
                    // Row parity inside a group picks the shade: rows 0 and 2 are plain, rows 1
                    // and 3 tinted.
                    boolean alt = false;
                    if (row % 2 == 1) {
                        alt = true;
                    }
                    // The row root is cast to LinearLayout, so the row layout must have one at its
                    // root; child i is matched against the highlight column's ordinal.
                    for (int i = 0; i < ((LinearLayout) convertView).getChildCount(); i++) {
                        // The highlighted column wins over the alternating tint; a null highlight
                        // leaves only the tint rules, and the last branch clears any background
                        // left by a recycled row.
                        if (getHighlightColumn(group) != null && i == getHighlightColumn(group).ordinal()) {
                            ((LinearLayout) convertView).getChildAt(i).setBackgroundResource(R.color.primaryQuarterOpaque);
                        }
                        else if (alt) {
                            //set alternating rows semi-transparent
                            ((LinearLayout) convertView).getChildAt(i).setBackgroundResource(R.color.primaryTenPercOpaque);
                        }
                        else {
                            ((LinearLayout) convertView).getChildAt(i).setBackgroundResource(0);
                        }
                    }
                }
                v = convertView;
            }
        }
        
        return v;
    }
 
}
