/*
 * Lays out a box score's plays as one flat list in which each period gets a header row followed by
 * its play rows. setBoxScoreData records each period's play count and the list position of that
 * period's header. getItemViewType and getView use headerLocationArray to turn a list position
 * back into a period and a play index. The first four periods are labeled as quarters and later
 * ones as overtimes, and play rows take their texts from BoxScorePlayInterface. setBoxScoreData
 * must run before rows are requested, because headerLocationArray stays null until then.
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

public class BoxScoreCardDetailsPlayByPlayAdapterCFL extends BoxScoreCardDetailsAdapter {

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
    private int quartersPlayed = 0;
    private int[] playCountArray;
    /**
     * Holds the list position of each period's header row in ascending order, so the plays of
     * period i fill the positions between entry i and entry i+1.
     */
    private int[] headerLocationArray;

    //----------------------------------------------------------------------
    //
    //   Public Methods
    //
    //----------------------------------------------------------------------

    public void setBoxScoreData(BoxScoreInterface boxScore) {
        // The box score must not be null, since getPeriods is called on it straight away.
        this.boxScore = boxScore;
        this.quartersPlayed = boxScore.getPeriods();
        playCountArray = new int[quartersPlayed];
        headerLocationArray = new int[quartersPlayed];

        // sum is the running list position, and each period takes one header row plus its plays;
        // with play counts 3 and 2 the headers land at 0 and 4, and sum ends at 7.
        int sum = 0;
        for (int i = 0; i < quartersPlayed; i++) {
            playCountArray[i] = boxScore.getPlaysCount(i);
            headerLocationArray[i] = sum;
            sum = sum + playCountArray[i] + 1;
        }
        // Makes the list query the count and the rows again now that the layout arrays are
        // rebuilt.
        this.notifyDataSetChanged();
    }

    //----------------------------------------------------------------------
    //
    //   Base Adapter Methods
    //
    //----------------------------------------------------------------------

    @Override
    public int getCount() {
        // Returning 0 before any data is set keeps the list from asking for rows while
        // headerLocationArray is unset.
        if (boxScore == null) {
            return 0;
        }
        // One header row per period plus every play, so play counts of 3 and 2 give 2 + 5 = 7
        // rows.
        int plays = quartersPlayed;
        for (int i = 0; i < quartersPlayed; i++) {
            plays += boxScore.getPlaysCount(i);
        }
        return plays;
    }

    @Override
    public int getViewTypeCount() {
        // TOTAL follows the two real row types, so its ordinal, 2, counts the view types, and
        // HEADER (0) and PLAY_DATA (1) both fall below it as the adapter contract requires.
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
     * A linear scan over the header positions, so any position that is not a header position
     * counts as a play row.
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
        // getView builds rows straight from the box score, so the adapter offers no item objects
        // and no distinct ids.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Maps a list position to a period and a play; with headers at 0 and 4, position 4 is the
     * period 1 header and position 2 is period 0 play 2 - 0 - 1 = 1. Position 5 is past the last
     * header, so it becomes period 1 play 0, and the result is null when there are no periods or
     * the position is negative.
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
                // The last period has no following header, so every position after its header
                // belongs to it.
                if (rawPosition > headerLocationArray[i]) {
                    return new EntryIndex(i, rawPosition - headerLocationArray[i] - 1, false);
                }
            }
        }
        return null;
    }

    private String getHeader(EntryIndex entry, Resources res) {
        String periodText = "";
        // More than five periods means more than one overtime, so they are numbered. A single
        // overtime is shown as plain "overtime".
        boolean overtimePlayed = headerLocationArray.length > 5;
        // Periods 0 to 2 use ordinal words, period 3 passes the number 4 into the xth format
        // string, and every later period is labeled as an overtime.
        if (entry.periodIndex == 0) {
            periodText = res.getString(R.string.first) + " " + res.getString(R.string.quarter);
        } else if (entry.periodIndex == 1) {
            periodText = res.getString(R.string.second) + " " + res.getString(R.string.quarter);
        } else if (entry.periodIndex == 2) {
            periodText = res.getString(R.string.third) + " " + res.getString(R.string.quarter);
        } else if (entry.periodIndex == 3) {
            int quart = entry.periodIndex + 1;
            periodText = String.format(res.getString(R.string.xth), quart) + " " + res.getString(R.string.quarter);
        } else if (entry.periodIndex == 4) {
            // With exactly five periods the single overtime is labeled plain overtime, while with
            // six or more it is numbered like the overtimes after it.
            if (overtimePlayed) {
                periodText = res.getString(R.string.first) + " " + res.getString(R.string.overtime);
            } else {
                periodText = res.getString(R.string.overtime);
            }
        } else if (entry.periodIndex == 5) {
            periodText = res.getString(R.string.second) + " " + res.getString(R.string.overtime);
        } else if (entry.periodIndex == 6) {
            periodText = res.getString(R.string.third) + " " + res.getString(R.string.overtime);
        } else if (entry.periodIndex > 6) {
            // overtimes start after the four quarters
            int otCount = entry.periodIndex - 3;
            // For period index 7 the overtime number is 7 - 3 = 4, which is formatted into the xth
            // string.
            periodText = String.format(res.getString(R.string.xth), otCount) + " " + res.getString(R.string.overtime);
        }

        return periodText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (boxScore == null) {
            return null;
        }
        // convertView is reused as is, because getItemViewType keeps headers and plays in separate
        // recycling pools and a recycled view therefore already has the right layout.
        View view = convertView;
        EntryIndex entry = getEntryIndex(position);
        // The result is null for a position that maps to no period, such as any position when the
        // box score has zero periods.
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
            // getPlay receives the zero-based period index and the zero-based play index within
            // that period.
            BoxScorePlayInterface play = boxScore.getPlay(entry.periodIndex, entry.playIndex);
            TextView category = (TextView) view.findViewById(R.id.boxscore_play_category_text);
            category.setText(play.getBannerCenterText(parent.getResources()));

            TextView position_data = (TextView) view.findViewById(R.id.boxscore_play_position_text);
            position_data.setText(play.getBannerLeftText());

            TextView team = (TextView) view.findViewById(R.id.boxscore_play_team_text);
            team.setText(play.getBannerRightText());

            TextView summaryLine1 = (TextView) view.findViewById(R.id.boxscore_play_summary_line_one_text);
            summaryLine1.setText(play.getTextLine1(parent.getResources()));

            // the second summary line is never shown
            view.findViewById(R.id.boxscore_play_summary_line_two_text).setVisibility(View.GONE);

            // alternate row background colors
            if (entry.playIndex % 2 == 1) {
                // playIndex restarts at 0 in each period, so every period's first play row is
                // white and odd-indexed plays are gray.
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
         * Each row's period index, its play index within the period (0 for headers) and whether it
         * is a header.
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
