/*
 * Flattens a player card's stat groups into one list that cannot be tapped. Each group that has
 * rows takes a title position, a header position, then one position per row. getTitlePositions
 * computes and caches where each group starts, and getItem and getItemViewType both map a position
 * back through that table to a group and a slot. getItem returns the title string, the header
 * labels or a row's stat strings, and getView binds these into a title TextView or a
 * TeamCardStatsRow. update swaps the card and clears the cached table so that it is rebuilt.
 */
package com.zenneria.sport.framework.team;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.PlayerCardInterface;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeamCardStatsAdapter extends BaseAdapter {

    private static final int GROUP_TITLE_VIEW_TYPE  = 0;
    private static final int GROUP_HEADER_VIEW_TYPE = 1;
    private static final int GROUP_ROW_VIEW_TYPE    = 2;

    /**
     * Matches the first run of digits, so an ordinal such as "12th" becomes "12".
     */
    private static  Pattern mPattern = Pattern.compile("\\d+");
    private Context mContext;
    private PlayerCardInterface mPlayerCard;
    /**
     * Null means not yet computed; it is built on first use and reset by update.
     */
    private ArrayList<Integer> mTitlePositions;

    public TeamCardStatsAdapter(Context context,
            PlayerCardInterface playerCard) {
        mContext = context;
        mPlayerCard = playerCard;
        mTitlePositions = null;
    }

    @Override
    public int getCount() {
        // Counts groups with at least one row; each of them adds a title and a header. Example:
        // groups with 3, 0 and 2 rows give 5 + 2 * 2 = 9 positions.
        int viewsPerGroup = 0;

        for (int i = 0; i < mPlayerCard.getPlayerCardGroupCount(); ++i) {
            if (mPlayerCard.getPlayerCardGroupRowCount(i) > 0)
                viewsPerGroup++;
        }
        return mPlayerCard.getPlayerCardGroupRowCountTotal() + viewsPerGroup * 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3; // 0 = group title, 1 = group header, 2 = group row
    }

    @Override
    public Object getItem(int position) {
        int numGroups = mPlayerCard.getPlayerCardGroupCount();
        ArrayList<Integer> titlePositions = getTitlePositions();

        // The table holds one start per group, so i stops at the group whose start is at or below
        // position and whose next start is above it, or else at the last group. Example: row
        // counts 3, 0, 2 give starts 0, 5, 5; position 5 fails the test for groups 0 and 1 and
        // lands in group 2, skipping the empty group.
        if ((numGroups > 0) && (titlePositions.size() > 0)) {
            int i;
            for (i = 0; i < numGroups; ++i) {
                if (i + 1 == numGroups) {
                    break;
                }
                if ((position >= titlePositions.get(i))
                        && (position < titlePositions.get(i + 1))) {
                    break;
                }
            }

            int groupTitlePosition = titlePositions.get(i);
            int groupHeaderPosition = groupTitlePosition + 1;
            int groupRowPosition = groupHeaderPosition + 1;

            ArrayList<String> arrayGroupData = new ArrayList<String>();

            // return group title
            if (position == groupTitlePosition) {
                return mPlayerCard.getPlayerCardGroupTitle(i, mContext.getResources());
            }
            // return group header
            else if (position == groupHeaderPosition) {
                for (int j = 0; j < mPlayerCard.getPlayerCardGroupColumnCount(i,
                         mContext.getResources()); ++j) {
                    arrayGroupData.add(mPlayerCard.getPlayerCardGroupColumnHeader(i, j,
                            mContext.getResources()));
                }

                return arrayGroupData;
            }
            // return group row
            else if ((position >= groupRowPosition)
                    && (position < groupRowPosition + mPlayerCard.getPlayerCardGroupRowCount(i))) {
                // A first column reading League Rank or a second column reading NHL Totals marks a
                // special row; both checks ignore case.
                boolean hasLeagueRank = false;
                boolean isTotal = false;

                String statTest = mPlayerCard.getPlayerCardGroupRowColumnStat(i,
                        position - groupRowPosition, 0, mContext.getResources());
                if (statTest.equalsIgnoreCase("League Rank")) {
                    hasLeagueRank = true;
                }

                statTest = mPlayerCard.getPlayerCardGroupRowColumnStat(i,
                        position - groupRowPosition, 1, mContext.getResources());
                if (statTest.equalsIgnoreCase("NHL Totals")) {
                    isTotal = true;
                }

                for (int j = 0; j < mPlayerCard.getPlayerCardGroupColumnCount(i,
                        mContext.getResources()); ++j) {
                    String statStr = mPlayerCard.getPlayerCardGroupRowColumnStat(i,
                            position - groupRowPosition, j, mContext.getResources());

                    // League rank data is in an ordinal format. Keep
                    // only the number from it
                    if (hasLeagueRank && j >= 2) {
                        // Columns from index 2 on keep only their first run of digits; text with
                        // no digits is left as it is.
                        Matcher matcher = mPattern.matcher(statStr);
                        if (matcher.find()) {
                            statStr = matcher.group(0);
                        }
                    }

                    // NHL League Rank should be hard coded
                    if (hasLeagueRank && j == 0) {
                        // Column 0 of a league rank row and column 1 of a totals row are replaced
                        // by localized strings.
                        statStr = mContext.getString(R.string.team_card_nhl_league_rank);
                    }

                    if (isTotal && j == 1) {
                        statStr = mContext.getString(R.string.team_card_nhl_totals);
                    }

                    arrayGroupData.add(statStr);
                }

                return arrayGroupData;
            }
        }

        // Reached when there are no groups or the position falls outside every range; setStats
        // shows dashes for this null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<Integer> titlePositions = getTitlePositions();

        // Check if position is a group title or group header
        if (titlePositions.size() > 0) {
            // Each start t marks a title at t and a header at t + 1; an empty group repeats the
            // next group's start, so duplicates give the same answer.
            for (int i = 0; i < titlePositions.size(); ++i) {
                if (position == titlePositions.get(i)) {
                    return GROUP_TITLE_VIEW_TYPE;
                } else if (position == titlePositions.get(i) + 1) {
                    return GROUP_HEADER_VIEW_TYPE;
                }
            }
        }

        return GROUP_ROW_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (viewType == GROUP_TITLE_VIEW_TYPE) {
            // The list only recycles views of the same view type, so a title view is the inflated
            // TextView and the other two types are TeamCardStatsRow.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.team_card_statistics_group_title, null);
            }

            ((TextView) convertView).setText((String) getItem(position));
        } else {
            if (convertView == null) {
                convertView = new TeamCardStatsRow(mContext);
            }

            TeamCardStatsRow row = (TeamCardStatsRow) convertView;
            row.setStats((ArrayList<String>) getItem(position));

            // Color and background are set on every bind, since a recycled row keeps what it was
            // last given.
            if (viewType == GROUP_HEADER_VIEW_TYPE) {
                row.setTextColor(mContext.getResources().getColor(R.color.statistics_header_text));
                row.setTypeface(Typeface.BOLD);
                row.setBackgroundResource(R.drawable.global_bkg_a_tile);
            } else { // viewType = GROUP_ROW
                row.setTextColor(mContext.getResources().getColor(R.color.primary));
                // Stripes follow the absolute list position, not the row's index within its group:
                // the first group's rows at 2, 3 and 4 come out tinted, white, tinted.
                if (position % 2 == 0) {
                    row.setBackgroundResource(R.color.primaryTenPercOpaque);
                } else {
                    row.setBackgroundResource(R.color.white);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With every item disabled, the list shows no selection and ignores taps.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public void update(PlayerCardInterface playerCard) {
        mPlayerCard = playerCard;
        mTitlePositions = null;
        notifyDataSetChanged();
    }

    private ArrayList<Integer> getTitlePositions() {
        // Entry 0 is the first group's start, and each later entry is derived from the previous
        // group's row count, so only the first numGroups minus one groups are read.
        if (mTitlePositions == null) {
            mTitlePositions = new ArrayList<Integer>();
            int numGroups = mPlayerCard.getPlayerCardGroupCount();
            if (numGroups > 0) {
                mTitlePositions.add(0);

                if (numGroups > 1) {
                    int currPos = 0;
                    for (int i = 0; i < numGroups - 1; ++i) {
                        int groupSize = mPlayerCard.getPlayerCardGroupRowCount(i);
                        // An empty group takes no positions, so the next group starts at the same
                        // place. Example: counts 3, 0, 2 give 0, then 0 + 3 + 2 = 5, then 5 again.
                        if (groupSize == 0) {
                            mTitlePositions.add(currPos);
                        } else if (groupSize > 0) {
                            currPos += groupSize + 2;
                            mTitlePositions.add(currPos);
                        }
                    }
                }
            }
        }

        return mTitlePositions;
    }
}
