/*
 * Lays out an NHL box score as one flat list with a header row per period followed by that
 * period's plays. setBoxScoreData reads getPeriods and getPlaysCount to record each header's list
 * position. getItemViewType and getView map a list position back to a period and a play through
 * headerLocationArray. Headers name the first three periods and then overtimes, with the overtime
 * wording set by isPlayoffs and the period count, and with a shootout label in the regular season.
 * Play rows show banner texts and a first summary line, plus a second line only when it has text.
 */
package com.zenneria.sport.framework.boxscore;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScorePlayInterface;

public class BoxScoreCardDetailsPlayByPlayAdapterNHL extends BoxScoreCardDetailsAdapter {

    //----------------------------------------------------------------------
    //
    //   Constants and Enums
    //
    //----------------------------------------------------------------------

    private enum ROW_TYPE {
        HEADER,
        PLAY_DATA,
        TOTAL,
    }

    //----------------------------------------------------------------------
    //
    //   Local Member Variables
    //
    //----------------------------------------------------------------------

    private BoxScoreInterface boxScore;
    /**
     * This is the number of periods reported by the box score, and it sizes both arrays below.
     */
    private int periodsPlayed = 0;
    private int[] playCountArray;
    /**
     * Holds the list position of each period's header in ascending order, so period i's plays sit
     * between entries i and i+1.
     */
    private int[] headerLocationArray;

    /**
     * In playoffs, a getPeriods value above this number makes the periods after the third numbered
     * overtimes instead of one plain overtime.
     */
    private final int FIRST_OVERTIME_PERIOD_NUMBER = 4;

    //----------------------------------------------------------------------
    //
    //   Public Methods
    //
    //----------------------------------------------------------------------

    public void setBoxScoreData(BoxScoreInterface boxScore) {
        // The box score must not be null, since getPeriods is called on it straight away.
        this.boxScore = boxScore;
        this.periodsPlayed = boxScore.getPeriods();
        playCountArray = new int[periodsPlayed];
        headerLocationArray = new int[periodsPlayed];

        // Each period takes one header plus its plays, so play counts 3 and 2 put the headers at 0
        // and 4.
        int sum = 0;
        for (int i = 0; i < periodsPlayed; i++) {
            playCountArray[i] = boxScore.getPlaysCount(i);
            headerLocationArray[i] = sum;
            sum = sum + playCountArray[i] + 1;
        }
        this.notifyDataSetChanged();
    }

    //----------------------------------------------------------------------
    //
    //   Base Adapter Methods
    //
    //----------------------------------------------------------------------

    @Override
    public int getCount() {
        // Before any data is set the list has no rows, so headerLocationArray is not read while
        // unset.
        if (boxScore == null) {
            return 0;
        }
        // One header per period plus every play, so play counts 3 and 2 give 2 + 5 = 7 rows.
        int plays = periodsPlayed;
        for (int i = 0; i < periodsPlayed; i++) {
            plays += boxScore.getPlaysCount(i);
        }
        return plays;
    }

    @Override
    public int getViewTypeCount() {
        // TOTAL's ordinal, 2, is the number of real row types, with HEADER at 0 and PLAY_DATA at
        // 1.
        return ROW_TYPE.TOTAL.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ROW_TYPE.HEADER.ordinal();
        } else {
            return ROW_TYPE.PLAY_DATA.ordinal();
        }
    }

    /**
     * Any position that is not a header position is treated as a play row.
     */
    private boolean isHeader(int position) {
        for (int header : headerLocationArray) {
            if (header == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        // getView reads plays from the box score directly, so there are no item objects or
        // distinct ids.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * With headers at 0 and 4, position 2 maps to period 0 play 1 and position 5, past the last
     * header, to period 1 play 0. The result is null when there are no periods or the position is
     * negative.
     */
    private EntryIndex getEntryIndex(int rawPosition) {
        for (int i = 0; i < headerLocationArray.length; i++) {
            if (headerLocationArray[i] == rawPosition) {
                return new EntryIndex(i, 0, true);
            } else if (headerLocationArray.length > i + 1) {
                if (rawPosition > headerLocationArray[i] && rawPosition < headerLocationArray[i + 1]) {
                    return new EntryIndex(i, rawPosition - headerLocationArray[i] - 1, false);
                }
            } else {
                if (rawPosition > headerLocationArray[i]) {
                    return new EntryIndex(i, rawPosition - headerLocationArray[i] - 1, false);
                }
            }
        }
        return null;
    }

    /**
     * Periods 0 to 2 are always named periods, and a later period's label depends on isPlayoffs
     * and on the total period count from the box score.
     */
    private String getHeader(EntryIndex entry, Resources res) {
        String periodText = "";
        if (entry.periodIndex == 0) {
            periodText = res.getString(R.string.first) + " " + res.getString(R.string.period);
        } else if (entry.periodIndex == 1) {
            periodText = res.getString(R.string.second) + " " + res.getString(R.string.period);
        } else if (entry.periodIndex == 2) {
            periodText = res.getString(R.string.third) + " " + res.getString(R.string.period);
        } else if (boxScore.isPlayoffs()) {
            // With six playoff periods, index 3 is the first overtime, index 5 the third, and any
            // index from 6 passes index - 2 to xth, so index 6 gives 4.
            if (boxScore.getPeriods() > FIRST_OVERTIME_PERIOD_NUMBER) {
                if (entry.periodIndex == 3) {
                    periodText = res.getString(R.string.first) + " " + res.getString(R.string.overtime);
                } else if (entry.periodIndex == 4) {
                    periodText = res.getString(R.string.second) + " " + res.getString(R.string.overtime);
                } else if (entry.periodIndex == 5) {
                    periodText = res.getString(R.string.third) + " " + res.getString(R.string.overtime);
                } else {
                    periodText = String.format(res.getString(R.string.xth), entry.periodIndex - 2) + " " + res.getString(R.string.overtime);
                }
            } else {
                // With four or fewer playoff periods, any period after the third is labeled plain
                // overtime.
                periodText = res.getString(R.string.overtime);
            }
        } else { // regular season: overtime, then shootout
            // In the regular season index 3 is overtime and index 4 is shootout, while any later
            // index keeps the empty label.
            if (entry.periodIndex == 3) {
                periodText = res.getString(R.string.overtime);
            } else if (entry.periodIndex == 4) {
                periodText = res.getString(R.string.shootout);
            }
        }
        return periodText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (boxScore == null) {
            return null;
        }
        View view = convertView;
        EntryIndex entry = getEntryIndex(position);
        if (entry == null) {
            return null;
        } else if (entry.isHeader) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_play_header_layout, parent, false);
            }
            TextView header = (TextView) view.findViewById(R.id.boxscore_play_header_text);
            header.setText(getHeader(entry, parent.getResources()));
        } else {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_play_row_layout, parent, false);
            }
            // When getPlay returns null the text views are left as they are, and only the
            // background below is set.
            BoxScorePlayInterface play = boxScore.getPlay(entry.periodIndex, entry.playIndex);
            if (play != null) {
                TextView category = (TextView) view.findViewById(R.id.boxscore_play_category_text);
                category.setText(play.getBannerCenterText(parent.getResources()));

                TextView position_data = (TextView) view.findViewById(R.id.boxscore_play_position_text);
                position_data.setText(play.getBannerLeftText());

                TextView team = (TextView) view.findViewById(R.id.boxscore_play_team_text);
                team.setText(play.getBannerRightText());

                TextView summaryLine1 = (TextView) view.findViewById(R.id.boxscore_play_summary_line_one_text);
                summaryLine1.setText(play.getTextLine1(parent.getResources()));

                TextView summaryLine2 = (TextView) view.findViewById(R.id.boxscore_play_summary_line_two_text);
                // The second line is hidden when getTextLine2 returns null or empty text. It is
                // made visible again otherwise, because a recycled row may have hidden it.
                String textLine2 = play.getTextLine2(parent.getResources());
                // show the secondary text if we have two lines
                if (textLine2 == null || textLine2.equalsIgnoreCase("")) {
                    summaryLine2.setVisibility(View.GONE);
                } else {
                    summaryLine2.setVisibility(View.VISIBLE);
                    summaryLine2.setText(textLine2);
                }
            }

            // alternate row background colors
            if (entry.playIndex % 2 == 1) {
                // playIndex restarts at 0 in each period, so shading starts over with every
                // period.
                view.setBackgroundResource(R.color.very_light_gray);
            } else {
                view.setBackgroundResource(android.R.color.white);
            }
        }
        return view;
    }

    //----------------------------------------------------------------------
    //
    //   Private Classes
    //
    //----------------------------------------------------------------------

    private class EntryIndex {
        /**
         * Each row's period index, its play index within that period (0 for headers) and whether
         * it is a header.
         */
        public int periodIndex;
        public int playIndex;
        public boolean isHeader;

        EntryIndex(int per, int play, boolean header) {
            periodIndex = per;
            playIndex = play;
            isHeader = header;
        }
    }
}
