/*
 * Feeds a grouped player-statistics table to an Android list. Each group is shown as one header
 * row followed by its player rows, and getRowIndex and getCount map these onto flat list
 * positions. A PlayerStatisticsInterface supplies the group count, column headers, cell strings
 * and sortable values for one page. updateItems stores the data and sorts each group by its
 * highlighted column. A header click toggles or switches the sort for its group, re-sorts,
 * repaints, and pushes the highlight to adapters registered through addAdapter. Any header or cell
 * whose text is "does not exist" is hidden.
 */
package com.zenneria.sport.framework.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.PlayerStatisticsInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatisticsAdapter extends BaseAdapter {
    /**
     * TOTAL is not a row kind: its ordinal, 2, serves as the number of view types in
     * getViewTypeCount.
     */
    protected enum VIEW_TYPE {
        STATS_HEADER,
        STATS_ROW,
        TOTAL
    }
    
    /**
     * Ordinals 0 to 7 of COL_1 to COL_8 are the column indexes passed to the interface, and they
     * also match child positions in a player row; TOTAL is a terminator, not a column.
     */
    private enum COLUMN {
        COL_1,
        COL_2,
        COL_3,
        COL_4,
        COL_5,
        COL_6,
        COL_7,
        COL_8,
        TOTAL
    }
    
    /**
     * Result of mapping a flat list position: the row kind, the group it belongs to, and its index
     * inside that group's list (0 for a header).
     */
    private class RowIndex {
        public VIEW_TYPE viewType;
        public int groupIndex;
        public int arrayIndex;

        private RowIndex(VIEW_TYPE viewType, int groupIndex, int arrayIndex) {
            this.viewType = viewType;
            this.groupIndex = groupIndex;
            this.arrayIndex = arrayIndex;
        }
    }
    
    private int page;
    private PlayerStatisticsInterface groupInterface;
    private ArrayList<ArrayList<PlayerStatisticsInterface>> statsArray;
    private OnColumnClickListener columnClickListener;
    /**
     * One entry per group; null means nothing is highlighted and updateItems leaves that group
     * unsorted.
     */
    private COLUMN[] highlightColumn;
    /**
     * Per-group sort flag; it starts false, which sort order treats as descending.
     */
    private boolean[] sortAscending;
    /**
     * Adapters whose highlight is synced when a header column is clicked here.
     */
    private ArrayList<StatisticsAdapter> statsAdapters;

    public StatisticsAdapter(int page, PlayerStatisticsInterface groupInterface) {
        columnClickListener = new OnColumnClickListener();

        this.page = page;
        this.groupInterface = groupInterface;
        // Both per-group arrays are sized by the interface, and updateItems indexes the stats
        // lists by the same count, so the data passed in needs at least that many groups.
        highlightColumn = new COLUMN[groupInterface.getNumberOfGroups()];
        sortAscending = new boolean[groupInterface.getNumberOfGroups()];
        statsArray = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
        statsAdapters = new ArrayList<StatisticsAdapter>();
        for(int i = 0; i < highlightColumn.length; i++) {
            Integer defaultHighlightColumn = groupInterface.getDefaultHighlightColumn(i, page);
            if(defaultHighlightColumn != null) {
                // The default index is turned into a COLUMN by ordinal, so 0 gives COL_1; an index
                // outside 0 to 8 throws ArrayIndexOutOfBoundsException.
                highlightColumn[i] = COLUMN.values()[defaultHighlightColumn];
            } else {
                highlightColumn[i] = null;
            }
        }
    }

    public void setHighlightColumn(int groupIndex, COLUMN column) {
        highlightColumn[groupIndex] = column;
    }

    private COLUMN getHighlightColumn(int groupIndex) {
        return highlightColumn[groupIndex];
    }

    /**
     * Each group takes its size plus one positions. With group sizes 3 and 2: position 0 is group
     * 0's header, 1 to 3 are its rows 0 to 2, 4 is group 1's header, 5 and 6 are its rows 0 and 1,
     * and position 7 returns null.
     */
    private RowIndex getRowIndex(int position) {
        int totalItems = 0;
        RowIndex rowIndex = null;
        for(int i = 0; i < statsArray.size(); i++) {
            if(position == totalItems) {
                rowIndex = new RowIndex(VIEW_TYPE.STATS_HEADER, i, 0);
                break;
            }
            int groupSize = statsArray.get(i).size();
            // The extra one counts the header just skipped, so arrayIndex is position minus the
            // groups before minus one. For position 5 in the example, 5 < 4 + 2 + 1 gives
            // arrayIndex 5 - 4 - 1 = 0.
            if(position < (totalItems + groupSize) + 1) {
                int arrayIndex = position - totalItems - 1;
                rowIndex = new RowIndex(VIEW_TYPE.STATS_ROW, i, arrayIndex);
                break;
            }

            // Plus one for the group header that's not in the array.
            totalItems += groupSize + 1;
        }
        
        return rowIndex;
    }

    public void addAdapter(StatisticsAdapter statsAdapter) {
        statsAdapters.add(statsAdapter);
    }

    /**
     * The outer list is kept by reference, and the sort reorders each group's list in place, so
     * any other holder of the same lists sees the new order.
     */
    public void updateItems(ArrayList<ArrayList<PlayerStatisticsInterface>> statsArray) {
        this.statsArray = statsArray;

        // A group with no highlighted column keeps the order it arrived in.
        for(int i = 0; i < groupInterface.getNumberOfGroups(); i++) {
            COLUMN highlightColumn = this.highlightColumn[i];
            if(highlightColumn != null) {
                sortPlayerStats(statsArray.get(i), sortAscending[i], i, page, highlightColumn.ordinal());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: headers and player rows.
        return VIEW_TYPE.TOTAL.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same position mapping as getView, so the view type always agrees with the row
        // that is drawn.
        RowIndex rowIndex = getRowIndex(position);
        
        if(rowIndex.viewType == VIEW_TYPE.STATS_HEADER) {
            return VIEW_TYPE.STATS_HEADER.ordinal();
        } else if(rowIndex.viewType == VIEW_TYPE.STATS_ROW) {
            return VIEW_TYPE.STATS_ROW.ordinal();
        }

        return -1;
    }

    @Override
    public int getCount() {
        // Counts one header per group plus its rows. Groups of 3 and 2 give 7, matching the
        // positions getRowIndex accepts.
        int totalItems = 0;
        for(ArrayList<PlayerStatisticsInterface> playerStats : statsArray) {

            // Plus one for the group header that's not in the array.
            totalItems += playerStats.size() + 1;
        }

        return totalItems;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when the position falls past the last group.
        View listItem = null;

        RowIndex rowIndex = getRowIndex(position);

        // The position may fall outside all groups.
        if (rowIndex != null) {
            if (rowIndex.viewType == VIEW_TYPE.STATS_HEADER) {
                final int groupIndex = rowIndex.groupIndex;
                if (convertView == null) {
                    LayoutInflater vi = LayoutInflater.from(parent.getContext());
                    convertView = vi.inflate(R.layout.stats_group_header, null);
                }
                TextView groupHeaderType = (TextView)convertView.findViewById(R.id.stats_header_group_type);

                TextView column1 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_1);
                TextView column2 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_2);
                TextView column3 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_3);
                TextView column4 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_4);
                TextView column5 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_5);
                TextView column6 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_6);
                TextView column7 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_7);
                TextView column8 = (TextView) convertView.findViewById(R.id.stats_header_player_stat_column_8);

                // The column and group tags are read back by OnColumnClickListener to learn which
                // column of which group was clicked.
                column1.setTag(R.id.stats_column, COLUMN.COL_1);
                column2.setTag(R.id.stats_column, COLUMN.COL_2);
                column3.setTag(R.id.stats_column, COLUMN.COL_3);
                column4.setTag(R.id.stats_column, COLUMN.COL_4);
                column5.setTag(R.id.stats_column, COLUMN.COL_5);
                column6.setTag(R.id.stats_column, COLUMN.COL_6);
                column7.setTag(R.id.stats_column, COLUMN.COL_7);
                column8.setTag(R.id.stats_column, COLUMN.COL_8);

                column1.setTag(R.id.stats_group, groupIndex);
                column2.setTag(R.id.stats_group, groupIndex);
                column3.setTag(R.id.stats_group, groupIndex);
                column4.setTag(R.id.stats_group, groupIndex);
                column5.setTag(R.id.stats_group, groupIndex);
                column6.setTag(R.id.stats_group, groupIndex);
                column7.setTag(R.id.stats_group, groupIndex);
                column8.setTag(R.id.stats_group, groupIndex);

                // One listener instance is shared by all header cells of this adapter.
                column1.setOnClickListener(columnClickListener);
                column2.setOnClickListener(columnClickListener);
                column3.setOnClickListener(columnClickListener);
                column4.setOnClickListener(columnClickListener);
                column5.setOnClickListener(columnClickListener);
                column6.setOnClickListener(columnClickListener);
                column7.setOnClickListener(columnClickListener);
                column8.setOnClickListener(columnClickListener);

                String header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_1.ordinal(), parent.getResources());
                setTextAndVisibility(column1, header);

                // The sentinel hides column 2's header for NBA, matching the player rows, which
                // hide the same cell.
                if(FrameworkApplication.mSport.equalsIgnoreCase("NBA")) {
                    // Column 2 is hidden for NBA
                    header = "does not exist";
                } else {
                    header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_2.ordinal(), parent.getResources());
                }
                setTextAndVisibility(column2, header);

                header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_3.ordinal(), parent.getResources());
                setTextAndVisibility(column3, header);

                header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_4.ordinal(), parent.getResources());
                setTextAndVisibility(column4, header);

                header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_5.ordinal(), parent.getResources());
                setTextAndVisibility(column5, header);

                header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_6.ordinal(), parent.getResources());
                setTextAndVisibility(column6, header);

                header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_7.ordinal(), parent.getResources());
                setTextAndVisibility(column7, header);

                header = groupInterface.getColumnHeader(groupIndex, page, COLUMN.COL_8.ordinal(), parent.getResources());
                setTextAndVisibility(column8, header);

                // An empty group name hides the group title. Otherwise it is set visible again,
                // because a recycled header may have been hidden.
                if(groupInterface.getGroupName(groupIndex, parent.getResources()).equalsIgnoreCase("")) {
                    convertView.findViewById(R.id.stats_header_group_type).setVisibility(View.GONE);
                } else {
                    groupHeaderType.setVisibility(View.VISIBLE);
                    groupHeaderType.setText(groupInterface.getGroupName(groupIndex, parent.getResources()));
                }

                listItem = convertView;
            } else if (rowIndex.viewType == VIEW_TYPE.STATS_ROW) {
                final int groupIndex = rowIndex.groupIndex;
                int index = rowIndex.arrayIndex;
                final PlayerStatisticsInterface stats = statsArray.get(groupIndex).get(index);
                // A recycled view is reused only when its id equals R.id.stats_player; otherwise a
                // fresh player row is inflated.
                if (convertView == null || convertView.getId() != R.id.stats_player) {

                    // Inflate layout
                    LayoutInflater vi = LayoutInflater.from(parent.getContext());
                    convertView = vi.inflate(R.layout.stats_player_row, parent, false);
                }

                // For a null entry the view is returned with whatever cell contents and
                // backgrounds it already had.
                if (stats != null) {
                    // Get column_1
                    String columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_1.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_1, columnStat);

                    // NBA hides column 2. NHL maps position strings matching the compare resources
                    // to their local abbreviations. Other sports show the raw value.
                    if(FrameworkApplication.mSport.equalsIgnoreCase("NBA")) {
                        columnStat = "does not exist";
                    } else if (FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {//for NHL to check right and left wing position
                        columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_2.ordinal());
                        if (columnStat.equalsIgnoreCase(parent.getContext().getString(R.string.rightwing_abv_compare))){
                            columnStat = parent.getContext().getString(R.string.rightwing_abv_local);
                        }else if (columnStat.equalsIgnoreCase(parent.getContext().getString(R.string.leftwing_abv_compare))){
                            columnStat = parent.getContext().getString(R.string.leftwing_abv_local);
                        }
                    }else {
                        columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_2.ordinal());
                    }
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_2, columnStat);

                    // Get column_3
                    columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_3.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_3, columnStat);

                    // Get column_4
                    columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_4.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_4, columnStat);

                    // Get column_5
                    columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_5.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_5, columnStat);

                    // Get column_6
                    columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_6.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_6, columnStat);

                    // Get column_7
                    columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_7.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_7, columnStat);

                    // Get column_8
                    columnStat = stats.getColumnStatString(groupIndex, page, COLUMN.COL_8.ordinal());
                    setTextAndVisibility(convertView, R.id.stats_player_stat_column_8, columnStat);

                    // Highlight if odd
                    boolean isOdd;
                    // Shading uses the index within the group, so it restarts after every header:
                    // index 0 is plain, 1 is shaded, 2 is plain.
                    if((index % 2) == 1) {
                        isOdd = true;
                    } else {
                        isOdd = false;
                    }
                    // Child i is treated as column ordinal i. The highlighted column wins over
                    // odd-row shading, and background 0 clears colours left on a recycled row.
                    for(int i = 0; i < ((LinearLayout)convertView).getChildCount(); i++) {
                        if((getHighlightColumn(groupIndex) != null) && i == getHighlightColumn(groupIndex).ordinal()) {
                            ((LinearLayout)convertView).getChildAt(i).setBackgroundResource(R.color.primaryQuarterOpaque);
                        } else if (isOdd) {
                            ((LinearLayout)convertView).getChildAt(i).setBackgroundResource(R.color.primaryTenPercOpaque);
                        } else {
                            ((LinearLayout)convertView).getChildAt(i).setBackgroundResource(0);
                        }
                    }
                }
                listItem = convertView;
            }
        }

        return listItem;
    }

    /**
     * Looks up the cell by id inside the row and applies the sentinel rule below.
     */
    private void setTextAndVisibility(View convertView, int statId, String stat) {
        TextView statTxtView = (TextView) convertView.findViewById(statId);
        setTextAndVisibility(statTxtView, stat);
    }

    /**
     * The match against "does not exist" ignores case. Visibility is set back to VISIBLE on every
     * other value, because recycled views may have been hidden earlier.
     */
    private void setTextAndVisibility(TextView statTxtView, String stat) {
        if(stat.equalsIgnoreCase("does not exist")) {
            statTxtView.setVisibility(View.GONE);
        } else {
            statTxtView.setVisibility(View.VISIBLE);
            statTxtView.setText(stat);
        }
    }

    /**
     * Sorts one group's list in place by the given column and direction; a null column leaves the
     * list unchanged.
     */
    private void sortPlayerStats(ArrayList<PlayerStatisticsInterface> stats, final boolean isAscending, final int groupIndex, final int page, final Integer columnIndex) {

        if (columnIndex != null) {
            // Get direction
            final int direction;
            // Columns 0 to 2 invert direction, so with isAscending false they sort in natural
            // order (numbers, positions or names A to Z). Stat columns with the same flag sort
            // largest first.
            if(isAscending) {
                direction = 1;
            } else {
                direction = -1;
            }

            // Sort array by column
            Collections.sort(stats, new Comparator<PlayerStatisticsInterface>() {
                @Override
                public int compare(PlayerStatisticsInterface object1, PlayerStatisticsInterface object2) {
                    int compareResult = 0;

                    // Column 2 compares names, column 1 positions and column 0 numbers. Other
                    // columns compare the page-specific stat values.
                    switch(columnIndex) {
                        case 2:
                            compareResult = (direction * -1) * object1.getName().compareTo(object2.getName());
                            break;
                        case 1:
                            compareResult = (direction * -1) * object1.getPosition().compareTo(object2.getPosition());
                            break;
                        case 0:
                            compareResult = (direction * -1) * object1.getNumber().compareTo(object2.getNumber());
                            break;
                        default:
                            // Compare appropriate stat
                            Object column1 = object1.getColumnStat(groupIndex, page, columnIndex);
                            Object column2 = object2.getColumnStat(groupIndex, page, columnIndex);

                            // Values are compared only when both sides are String, Integer or
                            // Float of the same type. Other pairs count as equal, and
                            // Collections.sort is stable, so they keep their relative order.
                            if(column1 instanceof String && column2 instanceof String) {
                                compareResult = direction * ((String)column1).compareTo((String)column2);
                            } else if(column1 instanceof Integer && column2 instanceof Integer) {
                                compareResult = direction * ((Integer)column1).compareTo((Integer)column2);
                            } else if(column1 instanceof Float && column2 instanceof Float) {
                                compareResult = direction * ((Float)column1).compareTo((Float)column2);
                            }
                            break;
                    }

                    return compareResult;
                }
            });
        }
    }

    /**
     * Handles header-cell clicks using the column and group tags set in getView.
     */
    private class OnColumnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Update toggle sort state
            final int groupIndex = (Integer)v.getTag(R.id.stats_group);
            final COLUMN column = (COLUMN)v.getTag(R.id.stats_column);
            // Clicking the highlighted column again flips its direction. Clicking a new column
            // highlights it and starts from descending (false).
            if(column.equals(getHighlightColumn(groupIndex))) {
                sortAscending[groupIndex] = !sortAscending[groupIndex];
            } else {
                sortAscending[groupIndex] = false;
                StatisticsAdapter.this.setHighlightColumn(groupIndex, column);
            }

            // Sort player stats
            sortPlayerStats(statsArray.get(groupIndex), sortAscending[groupIndex], groupIndex, page, column.ordinal());

            // Notify data change on same adapter (repaint).
            StatisticsAdapter.this.notifyDataSetChanged();

            // Sync the highlight on the linked adapters
            for(int i = 0; i < statsAdapters.size(); i++) {
                StatisticsAdapter statsAdapter = statsAdapters.get(i);
                // Columns 1 to 3 sort by number, position and name, which do not depend on the
                // page, so only those highlights carry over; any other click clears the linked
                // adapter's highlight for that group. Linked adapters are only repainted here;
                // their sort flags are left as they were.
                if(column == COLUMN.COL_1 || column == COLUMN.COL_2 || column == COLUMN.COL_3) {
                    statsAdapter.setHighlightColumn(groupIndex, column);
                } else {
                    statsAdapter.setHighlightColumn(groupIndex, null);
                }
                statsAdapter.notifyDataSetChanged();
            }
        }
    }
}
