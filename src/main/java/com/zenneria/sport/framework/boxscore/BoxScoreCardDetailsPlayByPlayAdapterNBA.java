/*
 * Builds a flat play-by-play list for a BoxScoreNBA, with one header row per period followed by
 * that period's plays. setBoxScoreData takes the nested per-period play lists from getPlayByPlay
 * and stores each header's list position in headerLocationArray. It also computes the total row
 * count once. getItemViewType and getView map a list position back to a period and a play through
 * that array. Play rows show the clock, the team when there is one and the play text, and rows
 * whose indexes fall outside the stored lists get blank texts.
 */
package com.zenneria.sport.framework.boxscore;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScoreNBA;

import java.util.ArrayList;

public class BoxScoreCardDetailsPlayByPlayAdapterNBA extends BoxScoreCardDetailsAdapter {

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

    private BoxScoreNBA boxScore = null;
    /**
     * Holds one inner list of plays per period, in period order.
     */
    private ArrayList<ArrayList<BoxScoreNBA.Play>> playByPlayArray;
    /**
     * Holds the list position of each period header in ascending order, so period i's plays sit
     * between entries i and i+1.
     */
    private int[] headerLocationArray;
    /**
     * Counts the header rows plus the play rows and is recomputed on each setBoxScoreData call.
     */
    private int count;

    //----------------------------------------------------------------------
    //
    //   Public Methods
    //
    //----------------------------------------------------------------------

    public int getCount() {
        // The list has no rows until setBoxScoreData runs, so nothing reads headerLocationArray
        // while it is unset.
        if (boxScore == null) {
            return 0;
        }
        return count;
    }

    /**
     * getView reads plays straight from playByPlayArray, so there are no item objects or distinct
     * ids.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (boxScore == null) {
            return null;
        }
        // Recycled views come from the pool for the same view type, so a header view never
        // receives the play layout or the reverse.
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
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_play_row_nba_layout, parent, false);
            }
            // Guards against indexes outside the stored lists, in which case the row is given
            // empty texts below.
            if (entry.periodIndex < playByPlayArray.size() && entry.playIndex < playByPlayArray.get(entry.periodIndex).size()) {
                BoxScoreNBA.Play play = playByPlayArray.get(entry.periodIndex).get(entry.playIndex);

                // set the game time
                TextView time = (TextView) view.findViewById(R.id.boxscore_play_time_text);
                time.setText(play.clock);

                // set the team
                if (play.team.length() == 0) {
                    // A play with an empty team string hides the team column.
                    TextView team = (TextView) view.findViewById(R.id.boxscore_play_team_text);
                    team.setVisibility(View.GONE);
                } else {
                    TextView team = (TextView) view.findViewById(R.id.boxscore_play_team_text);
                    team.setText(play.team);
                    // The team column is set back to visible because a recycled view may have been
                    // hidden by an earlier play that had no team.
                    team.setVisibility(View.VISIBLE);
                }

                // set the play description
                TextView summary = (TextView) view.findViewById(R.id.boxscore_play_summary_text);
                summary.setText(play.play);
            } else {
                // Clearing every text keeps a recycled row from showing another play's data.
                TextView timeOfPlay = (TextView) view.findViewById(R.id.boxscore_play_time_text);
                timeOfPlay.setText("");
                TextView team = (TextView) view.findViewById(R.id.boxscore_play_team_text);
                team.setText("");
                TextView summary = (TextView) view.findViewById(R.id.boxscore_play_summary_text);
                summary.setText("");
            }

            // alternate row background colors
            if (entry.playIndex % 2 == 1) {
                // playIndex restarts at 0 in each period, so shading starts over with every
                // period.
                view.setBackgroundResource(R.color.primaryTenPercOpaque);
            } else {
                view.setBackgroundResource(android.R.color.white);
            }
        }
        return view;
    }

    public int getViewTypeCount() {
        // TOTAL's ordinal, 2, is the number of real row types, with HEADER at 0 and PLAY_DATA at
        // 1.
        return ROW_TYPE.TOTAL.ordinal();
    }

    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ROW_TYPE.HEADER.ordinal();
        } else {
            return ROW_TYPE.PLAY_DATA.ordinal();
        }
    }

    //----------------------------------------------------------------------
    //
    //   Private Methods
    //
    //----------------------------------------------------------------------

    private boolean isHeader(int position) {
        // Any position not found among the header positions is treated as a play row.
        for (int header : headerLocationArray) {
            if (header == position) {
                return true;
            }
        }
        return false;
    }

    private String getHeader(EntryIndex entry, Resources res) {
        String periodText = "";
        // More than five periods means numbered overtimes. Exactly one overtime is shown as plain
        // "overtime".
        boolean overtimePlayed = headerLocationArray.length > 5;
        // Periods 0 to 2 use ordinal words, period 3 passes 4 into the xth format string, and
        // every later period is an overtime.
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
            // Exactly five periods means one overtime, labeled plain overtime, while six or more
            // number it as the first overtime.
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
            // For period index 7 the overtime number is 7 - 3 = 4.
            periodText = String.format(res.getString(R.string.xth), otCount) + " " + res.getString(R.string.overtime);
        }

        return periodText;
    }

    /**
     * With play lists of sizes 3 and 2 the headers sit at 0 and 4, so position 2 maps to period 0
     * play 1 and position 5 to period 1 play 0. The result is null when headerLocationArray is
     * empty or the position is negative.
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
     * The cast lets only a BoxScoreNBA through, and any other BoxScoreInterface throws
     * ClassCastException here.
     */
    public void setBoxScoreData(BoxScoreInterface boxScore) {
        this.boxScore = (BoxScoreNBA) boxScore;
        count = 0;
        playByPlayArray = this.boxScore.getPlayByPlay();
        // With a null or empty play list, count stays 0 and getCount reports no rows.
        if (playByPlayArray != null && playByPlayArray.size() > 0) {
            headerLocationArray = new int[playByPlayArray.size()];
            for (int i = 0; i < headerLocationArray.length; i++) {
                if (i == 0) {
                    headerLocationArray[i] = 0;
                } else {
                    // Each header sits one past the previous header plus that period's plays, so
                    // sizes 3 and 2 give headers at 0 and 0 + 3 + 1 = 4.
                    headerLocationArray[i] = playByPlayArray.get(i - 1).size() + headerLocationArray[i - 1] + 1;
                }
                // Adds one header and the plays per period, so sizes 3 and 2 give (1 + 3) + (1 +
                // 2) = 7.
                count = count + 1 + playByPlayArray.get(i).size();
            }
        }
        this.notifyDataSetChanged();
    }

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
