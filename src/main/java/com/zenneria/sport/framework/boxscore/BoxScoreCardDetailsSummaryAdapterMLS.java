/*
 * Builds the MLS box-score summary as four sections laid end to end in one flat list: goals,
 * disciplinary cards, substitutions and team game stats, each led by a header row. setBoxScoreData
 * must be called first; it caches the per-section counts, adds one placeholder row for each empty
 * event section, and computes the header positions and offsets that getEntryIndex uses to turn a
 * list position into a row type and an index within its section. getItemViewType and getView both
 * go through getEntryIndex. getView picks one of four layouts and reuses a recycled view only when
 * its root id matches that layout.
 */
package com.zenneria.sport.framework.boxscore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScoreMLS;
import com.zenneria.sport.framework.databases.BoxScorePlayInterface;

public class BoxScoreCardDetailsSummaryAdapterMLS extends BoxScoreCardDetailsAdapter {

    private BoxScoreInterface boxScore;
    
    /**
     * Entry counts per section, cached by setBoxScoreData; getCount and the header positions are
     * derived from them.
     */
    private int goals;
    private int cards;
    private int subs;
    private int stats;
    
    /**
     * Each is 1 when its section has no entries, else 0; game stats get no placeholder row.
     */
    private int placeholderGoal;
    private int placeholderCards;
    private int placeholderSubs;
    
    /**
     * Flat list positions of the four header rows; goalHeader is always 0.
     */
    private int goalHeader;
    private int cardHeader;
    private int subHeader;
    private int statHeader;
    
    /**
     * Position of each section's first entry; subtracting it from a position gives the index
     * within the section.
     */
    private int goalIndexOffset;
    private int cardIndexOffset;
    private int subIndexOffset;
    private int statIndexOffset;

    /**
     * resource holds the string id shown for a header row; 0 marks row types that have no fixed
     * string.
     */
    private enum ROW_TYPE {
        GOAL_HEADER(R.string.boxscore_summary_mls_score_summary_header),
        GOAL(R.string.boxscore_summary_mls_goal),
        DISCIPLINE_HEADER(R.string.boxscore_summary_mls_disciplinary_summary_header),
        DISCIPLINE(0),
        SUBSTITUTION_HEADER(R.string.boxscore_summary_mls_substitution_summary_header),
        SUBSTITUTION(R.string.boxscore_summary_mls_for),
        GAME_STATS_HEADER(0),
        GAME_STAT(0);
        
        public int resource;
        
        private ROW_TYPE(int resource) {
            this.resource = resource;
        }
    };
    /**
     * Pairs a row type with its index inside its section; header rows always carry index 0.
     */
    private class EntryIndex {
        public ROW_TYPE rowType;
        public int index;
        
        public EntryIndex(ROW_TYPE type, int i) {
            this.rowType = type;
            index = i;
        }
    }
    
    /**
     * TOTAL is not a layout: its ordinal, 4, is the number of view types.
     */
    private enum VIEW_TYPE { HEADER, STAT_HEADER, SUMMARY, STAT, TOTAL };
    
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE.TOTAL.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        EntryIndex entryIndex = getEntryIndex(position);
        // All three event section headers map to one view type because getView gives them the same
        // header layout.
        if (entryIndex.rowType.equals(ROW_TYPE.GOAL_HEADER) || entryIndex.rowType.equals(ROW_TYPE.DISCIPLINE_HEADER) || entryIndex.rowType.equals(ROW_TYPE.SUBSTITUTION_HEADER)) {
            result = VIEW_TYPE.HEADER.ordinal();
        }
        else if (entryIndex.rowType.equals(ROW_TYPE.GAME_STATS_HEADER)) {
            result = VIEW_TYPE.STAT_HEADER.ordinal();
        }
        else if (entryIndex.rowType.equals(ROW_TYPE.GOAL) || entryIndex.rowType.equals(ROW_TYPE.SUBSTITUTION) || entryIndex.rowType.equals(ROW_TYPE.DISCIPLINE)) {
            result = VIEW_TYPE.SUMMARY.ordinal();
        }
        else if (entryIndex.rowType.equals(ROW_TYPE.GAME_STAT)) {
            result = VIEW_TYPE.STAT.ordinal();
        }
        else {
            result = -1;
        }
        return result;
    }

    @Override
    public void setBoxScoreData(BoxScoreInterface boxScoreData) {
        boxScore = boxScoreData;
        // Each summary group is queried with 0 as its second argument, the same value getView
        // passes when fetching items.
        goals = boxScore.getSummaryGroupItemCount(BoxScoreMLS.MLS_SUMMARY_GROUPS.SCORING_SUMMARY.ordinal(), 0);
        cards = boxScore.getSummaryGroupItemCount(BoxScoreMLS.MLS_SUMMARY_GROUPS.DISCIPLINARY_SUMMARY.ordinal(), 0);
        subs = boxScore.getSummaryGroupItemCount(BoxScoreMLS.MLS_SUMMARY_GROUPS.SUBSTITUTION_SUMMARY.ordinal(), 0);
        stats = boxScore.getGameStatsCount();
        // if count is 0, we show placeholders. no placeholder for stats
        placeholderGoal = (goals == 0 ? 1 : 0);
        placeholderCards = (cards == 0 ? 1 : 0);
        placeholderSubs = (subs == 0 ? 1 : 0);
        // calculate indices
        goalHeader = 0;
        // Example: goals 2, cards 0, subs 3, stats 5 gives headers at 0, 3, 5 and 9, with the
        // single empty-cards placeholder at position 4.
        cardHeader = goalHeader + goals + placeholderGoal + 1;
        subHeader = cardHeader + cards + placeholderCards + 1;
        statHeader = subHeader + subs + placeholderSubs + 1;
        // With the same example the offsets are 1, 4, 6 and 10, so position 7 is substitution
        // index 1.
        goalIndexOffset = goalHeader + 1;
        cardIndexOffset = cardHeader + 1;
        subIndexOffset = subHeader + 1;
        statIndexOffset = statHeader + 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Four headers plus every entry and placeholder; the example gives 4 + 2 + 0 + 3 + 5 + 1 =
        // 15 rows, and a null box score gives none.
        return (boxScore == null) ? 0 : (4 + goals + cards + subs + stats + placeholderGoal + placeholderCards + placeholderSubs);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Walks the sections in list order using the boundaries from setBoxScoreData, so that method
     * must have run for the current data.
     */
    private EntryIndex getEntryIndex(int position) {
        EntryIndex result;
        if (position == goalHeader) {
            result = new EntryIndex(ROW_TYPE.GOAL_HEADER, 0);
        }
        else if (position > goalHeader && position < cardHeader) {
            result = new EntryIndex(ROW_TYPE.GOAL, position - goalIndexOffset);
        }
        else if (position == cardHeader) {
            result = new EntryIndex(ROW_TYPE.DISCIPLINE_HEADER, 0);
        }
        else if (position > cardHeader && position < subHeader) {
            result = new EntryIndex(ROW_TYPE.DISCIPLINE, position - cardIndexOffset);
        }
        else if (position == subHeader) {
            result = new EntryIndex(ROW_TYPE.SUBSTITUTION_HEADER, 0);
        }
        else if (position > subHeader && position < statHeader) {
            result = new EntryIndex(ROW_TYPE.SUBSTITUTION, position - subIndexOffset);
        }
        else if (position == statHeader) {
            result = new EntryIndex(ROW_TYPE.GAME_STATS_HEADER, 0);
        }
        else {
            // Every position past statHeader lands here; in the example position 12 becomes game
            // stat index 2.
            result = new EntryIndex(ROW_TYPE.GAME_STAT, position - statIndexOffset);
        }
        return result;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (boxScore != null) {
            EntryIndex entryIndex = getEntryIndex(position);
            // handle header rows
            if (entryIndex.rowType.equals(ROW_TYPE.GOAL_HEADER) || entryIndex.rowType.equals(ROW_TYPE.DISCIPLINE_HEADER) || entryIndex.rowType.equals(ROW_TYPE.SUBSTITUTION_HEADER)) {
                // A recycled view is kept only if its root id matches the header layout; anything
                // else is replaced by a fresh inflation.
                if (convertView != null && convertView.getId() == R.id.boxscore_summary_header_layout) {
                    v = convertView;
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_summary_header_layout, parent, false);
                }
                TextView text = (TextView) v.findViewById(R.id.boxscore_summary_header_text);
                // setText with an int treats it as a string resource id, here the section title
                // stored in ROW_TYPE.
                text.setText(entryIndex.rowType.resource);
            }
            // handle team stats
            else if (entryIndex.rowType.equals(ROW_TYPE.GAME_STATS_HEADER)) {
                if (convertView != null && convertView.getId() == R.id.boxscore_game_stats_header_layout) {
                    v = convertView;
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_game_stats_header_layout, parent, false);
                }
                // The away team's city goes in the right column and the home team's in the left,
                // both upper-cased.
                TextView text = (TextView) v.findViewById(R.id.boxscore_game_stats_right_team_text);
                String name = boxScore.getAwayTeamCity(parent.getResources());
                text.setText(name.toUpperCase());
                text = (TextView) v.findViewById(R.id.boxscore_game_stats_left_team_text);
                name = boxScore.getHomeTeamCity(parent.getResources());
                text.setText(name.toUpperCase());
            }
            else if (entryIndex.rowType.equals(ROW_TYPE.GAME_STAT)) {
                if (convertView != null && convertView.getId() == R.id.boxscore_game_stats_row_layout) {
                    v = convertView;
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_game_stats_row_layout, parent, false);
                }
                TextView text = (TextView) v.findViewById(R.id.boxscore_game_stats_left_value_text);
                // The same index fetches the home value, the away value and the title, so the
                // three stay on one stat line.
                String temp = boxScore.getGameStatsHome(entryIndex.index);
                text.setText(temp);
                text = (TextView) v.findViewById(R.id.boxscore_game_stats_right_value_text);
                temp = boxScore.getGameStatsAway(entryIndex.index);
                text.setText(temp);
                text = (TextView) v.findViewById(R.id.boxscore_game_stats_title_text);
                temp = boxScore.getGameStatsTitle(entryIndex.index, parent.getResources());
                text.setText(temp);
                // Odd stat indices are light gray and even ones white, so the first stat row is
                // white.
                if (entryIndex.index % 2 == 1) {
                    v.setBackgroundResource(R.color.very_light_gray);
                } else {
                    v.setBackgroundResource(android.R.color.white);
                }
            }
            // handle real rows
            else {
                if (convertView != null && convertView.getId() == R.id.boxscore_summary_row_layout) {
                    v = convertView;
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_summary_row_layout, parent, false);
                }
                // Stays empty unless the lookup for this row comes back null, in which case it
                // holds the section's no-entries message.
                String placeholder = "";
                BoxScorePlayInterface thisPlay = null;
                if (entryIndex.rowType.equals(ROW_TYPE.GOAL)) {
                    // An empty section still has one row at index 0; when the lookup gives null,
                    // that row shows the no-goals text.
                    thisPlay = boxScore.getSummaryGroupItem(BoxScoreMLS.MLS_SUMMARY_GROUPS.SCORING_SUMMARY.ordinal(), 0, entryIndex.index);
                    if (thisPlay == null) {
                        placeholder = parent.getContext().getString(R.string.boxscore_summary_mls_nogoals);
                    }
                }
                else if (entryIndex.rowType.equals(ROW_TYPE.DISCIPLINE)) {
                    thisPlay = boxScore.getSummaryGroupItem(BoxScoreMLS.MLS_SUMMARY_GROUPS.DISCIPLINARY_SUMMARY.ordinal(), 0, entryIndex.index);
                    if (thisPlay == null) {
                        placeholder = parent.getContext().getString(R.string.boxscore_summary_mls_nocards);
                    }
                }
                else if (entryIndex.rowType.equals(ROW_TYPE.SUBSTITUTION)) {
                    thisPlay = boxScore.getSummaryGroupItem(BoxScoreMLS.MLS_SUMMARY_GROUPS.SUBSTITUTION_SUMMARY.ordinal(), 0, entryIndex.index);
                    if (thisPlay == null) {
                        placeholder = parent.getContext().getString(R.string.boxscore_summary_mls_nosubs);
                    }
                }
                // All three text fields are written in both branches so no text from a recycled
                // row survives.
                if (thisPlay != null) {
                    TextView text = (TextView) v.findViewById(R.id.boxscore_summary_row_time_text);
                    text.setText(thisPlay.getBannerLeftText());
                    text = (TextView) v.findViewById(R.id.boxscore_summary_row_team_text);
                    text.setText(thisPlay.getBannerRightText());
                    text = (TextView) v.findViewById(R.id.boxscore_summary_row_summary_text);
                    text.setText(thisPlay.getTextLine1(parent.getContext().getResources()));
                }
                else {
                    TextView text = (TextView) v.findViewById(R.id.boxscore_summary_row_time_text);
                    text.setText(placeholder);
                    text = (TextView) v.findViewById(R.id.boxscore_summary_row_team_text);
                    text.setText("");
                    text = (TextView) v.findViewById(R.id.boxscore_summary_row_summary_text);
                    text.setText("");
                }
                // The index restarts at 0 in each section, so every section's shading begins with
                // white.
                if (entryIndex.index % 2 == 1) {
                    v.setBackgroundResource(R.color.very_light_gray);
                } else {
                    v.setBackgroundResource(android.R.color.white);
                }
            }
        }
        return v;
    }

}
