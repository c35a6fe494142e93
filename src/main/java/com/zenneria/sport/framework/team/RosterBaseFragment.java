/*
 * Base for the roster list screens. A subclass inflates its layout and sets mRosterListView in
 * onCreateView. Then onActivityCreated attaches an empty RosterAdapter and a row click handler,
 * and the subclass feeds rows through mAdapter.updateItems. Tapping a row asks the hosting
 * Framework activity to load TeamCardPagerFragment in the main view, passing the row position and
 * isTeamRoster in a bundle. The pager reads the same cached roster and opens at that index, so the
 * list and the pager must see the rows in the same order.
 */
package com.zenneria.sport.framework.team;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.localization.LocalizationMapping;

import java.util.ArrayList;

public abstract class RosterBaseFragment extends Fragment {
    /**
     * Null until onActivityCreated, which the fragment lifecycle runs before onResume, where
     * subclasses first call updateItems.
     */
    protected RosterAdapter mAdapter;
    protected ListView mRosterListView;

    protected class RosterAdapter extends BaseAdapter {
        /**
         * Held by reference, not copied, and must not be null, since getCount calls size on it.
         */
        private ArrayList<RosterInterface> mRosterListAdapter = null;

        private final LayoutInflater mInflater;
        private Typeface tf;

        public RosterAdapter(Context context, ArrayList<RosterInterface> teamRosterList) {
            this.mRosterListAdapter = teamRosterList;
            mInflater = LayoutInflater.from(context);
            // Loaded once per adapter and applied only to the number column.
            tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Roboto-BoldCondensed.ttf");
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so the click handler's id always equals its position.
            return position;
        }

        @Override
        public int getCount() {
            return mRosterListAdapter.size();
        }

        @Override
        public RosterInterface getItem(int position) {
            return mRosterListAdapter.get(position);
        }

        public ArrayList<RosterInterface> getRoster() {
            return mRosterListAdapter;
        }

        public void updateItems(ArrayList<RosterInterface> rosterListArray) {
            // Swaps the list reference and redraws; later edits to the caller's list only show
            // after another notifyDataSetChanged.
            mRosterListAdapter = rosterListArray;
            this.notifyDataSetChanged();
        }

        // return a view to represent the row.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RosterInterface currentRosterObject = getItem(position);

            // A recycled view is reused only if its id is the row layout's id; anything else is
            // replaced by a freshly inflated row.
            if ((convertView == null)
                    || (convertView.getId() != R.id.team_roster_row_layout)) {
                convertView = mInflater.inflate(R.layout.team_roster_row, null);
            }

            TextView mNumber = (TextView) convertView.findViewById(
                    R.id.team_roster_player_number);
            TextView positionView = (TextView) convertView.findViewById(
                    R.id.team_roster_player_position);
            TextView nameView = (TextView) convertView.findViewById(
                    R.id.team_roster_player_name);

            if (currentRosterObject.getNumber() != null) {
                mNumber.setText(currentRosterObject.getNumber());
                mNumber.setTypeface(tf);
                mNumber.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the number's space, so names stay aligned with
                // rows that do have a number.
                mNumber.setVisibility(View.INVISIBLE);
            }

            try {
                // The position code is mapped to a localized string id; if any step of that lookup
                // throws NullPointerException, the raw position code is shown upper-cased instead.
                positionView.setText(ZenneriaApplication.getInstance().getString(
                        LocalizationMapping.getStringId(currentRosterObject.getPosition())).
                        toUpperCase());
            } catch (NullPointerException e) {
                positionView.setText(currentRosterObject.getPosition().toUpperCase());
            }

            nameView.setText(currentRosterObject.getFullName());

            return convertView;
        }
    }

    public static final String BUNDLE_KEY_ROSTER_TYPE = "ROSTER_TYPE";
    public static final String BUNDLE_KEY_CURSOR_POSITION = "CURSOR_POSITION";

    /**
     * Set by subclasses in onCreate; false for the cheerleader roster.
     */
    protected boolean isTeamRoster;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new RosterAdapter(this.getActivity(),
                new ArrayList<RosterInterface>());
        mRosterListView.setAdapter(mAdapter);
        mRosterListView.setCacheColorHint(getResources().getColor(R.color.primary));
        mRosterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    DebugUtils.Log.i("TeamRosterFragment", "tapped on list item at position "
                            + position + " with id " + id + ".");

                    // Resolved by name to the pager class and cast to the Class<Fragment> type
                    // that loadFragmentInMainView takes.
                    Class<Fragment> teamCardPager = (Class<Fragment>) java.lang.Class
                            .forName(TeamCardPagerFragment.class.getName());

                    Bundle bundle = new Bundle();
                    bundle.putInt(BUNDLE_KEY_CURSOR_POSITION, position);
                    // The host activity must be a Framework; otherwise the cast below throws
                    // ClassCastException, which only reaches the generic catch and its stack
                    // trace.
                    bundle.putBoolean(BUNDLE_KEY_ROSTER_TYPE, isTeamRoster);

                    ((Framework) getActivity()).loadFragmentInMainView(teamCardPager, true,
                            bundle);
                } catch (Fragment.InstantiationException e) {
                    DebugUtils.Log.i("TeamRosterFragment", "InstantiationException caught");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
