/*
 * Lays out a horizontal row of stat cells: two fixed columns from the inflated layout, then
 * equal-weight columns that setStats adds when a row has more values than cells. Cells are never
 * removed; those beyond the current values are hidden, so a recycled row can show a shorter list.
 * The styling methods apply to every cell rather than to the row itself.
 */
package com.zenneria.sport.framework.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;

import java.util.ArrayList;

public class TeamCardStatsRow extends LinearLayout {
    // Member vars
    private ArrayList<TextView> mStatColumnViews;

    public TeamCardStatsRow(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.team_card_statistics_row, this);
        setOrientation(HORIZONTAL);

        // Index 0 is the season view and index 1 the team or game view; setStats relies on both
        // being present.
        mStatColumnViews = new ArrayList<TextView>();
        TextView statView = (TextView) findViewById(R.id.team_card_statistics_season);
        mStatColumnViews.add(statView);

        statView = (TextView) findViewById(R.id.team_card_statistics_team_or_game);
        mStatColumnViews.add(statView);
    }

    public int getNumStatColumns() {
        return mStatColumnViews.size();
    }

    public void setStats(ArrayList<String> statColumns) {
        // A null list puts dashes in every existing cell and leaves visibility as it was.
        if (statColumns == null) {
            for (int i = 0; i < mStatColumnViews.size(); ++i) {
                mStatColumnViews.get(i).setText("--");
            }
        } else {
            // Columns are only ever added, never removed. On reuse with fewer stats, the extra
            // columns are hidden.
            if (statColumns.size() > mStatColumnViews.size()) {
                // Zero width with weight 1 splits the row's spare width equally among the added
                // cells.
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;

                // Example: a reused row with 2 cells and 5 values adds cells 2, 3 and 4.
                for (int i = mStatColumnViews.size(); i < statColumns.size(); ++i) {
                    TextView statView = (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.team_card_statistics_entry, null);
                    addView(statView, lp);
                    mStatColumnViews.add(statView);
                }
            }

            int minSize = Math.min(mStatColumnViews.size(), statColumns.size());
            for (int i = 0; i < minSize; ++i) {
                mStatColumnViews.get(i).setText(statColumns.get(i));
                mStatColumnViews.get(i).setVisibility(VISIBLE);
            }
            for (int i = minSize; i < mStatColumnViews.size(); ++i) {
                mStatColumnViews.get(i).setVisibility(GONE);
            }

            // Overrides the loop above for the first two cells, hiding either one when its value
            // is empty; a non-null list needs at least two entries here.
            if (statColumns.get(0).length() == 0) {
                mStatColumnViews.get(0).setVisibility(GONE);
            } else {
                mStatColumnViews.get(0).setVisibility(VISIBLE);
            }

            if (statColumns.get(1).length() == 0) {
                mStatColumnViews.get(1).setVisibility(GONE);
            } else {
                mStatColumnViews.get(1).setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setBackgroundResource(int resource) {
        for (int i = 0; i < mStatColumnViews.size(); ++i) {
            mStatColumnViews.get(i).setBackgroundResource(resource);
        }
    }

    public void setTextColor(int color) {
        for (int i = 0; i < mStatColumnViews.size(); ++i) {
            mStatColumnViews.get(i).setTextColor(color);
        }
    }

    public void setTypeface(int style) {
        for (int i = 0; i < mStatColumnViews.size(); ++i) {
            // A null typeface keeps the default family and applies only the style.
            mStatColumnViews.get(i).setTypeface(null, style);
        }
    }
}
