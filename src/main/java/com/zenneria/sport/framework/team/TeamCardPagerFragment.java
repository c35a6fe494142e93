/*
 * Pages through roster cards for either the team or the cheerleader roster, opening at the row
 * tapped in the list. Both choices arrive as fragment arguments under RosterBaseFragment's keys. A
 * ViewFlipper shows a progress page until the matching cached roster is non-null. It then loads
 * that roster into the pager, moves to the saved index and shows the content page. That switch
 * happens in one of three places: onCreateView when the cache is already filled, the receiver when
 * an update arrives, or onResume when the roster was cached while the receiver was unregistered.
 */
package com.zenneria.sport.framework.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.networkservices.RequestCheerleaderRoster;
import com.zenneria.sport.framework.networkservices.RequestTeamRoster;

import java.util.ArrayList;

public class TeamCardPagerFragment extends Fragment {
    /**
     * Ordinals are used as ViewFlipper child indexes, so this order must match the order of the
     * flipper's children in the layout: progress page first, content second.
     */
    private enum PAGE {
        PROGRESS_BAR, CONTENT
    }

    private ViewFlipper mFlipper;
    private ViewPager mPager;
    private ViewPagerAdapter mAdapter;
    /**
     * Index into the roster that the pager opens at; it is the list position of the tapped row.
     */
    private int mCursorPosition;
    private boolean mIsTeamRoster;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The filter accepts both update actions, so mIsTeamRoster decides which one this
                // fragment acts on, and the other is ignored.
                if (mIsTeamRoster && intent.getAction().equals(getString(R.string.ACTION_TEAM_ROSTER_UPDATED))) {
                    ArrayList<RosterInterface> teamRoster = CachedRequestManager.getTeamRoster();
                    if (teamRoster != null) {
                        mAdapter.updateItems(teamRoster);
                        // Called after updateItems so that the index exists in the new data.
                        mPager.setCurrentItem(mCursorPosition);
                        mFlipper.setDisplayedChild(PAGE.CONTENT.ordinal());
                    }
                } else if (!mIsTeamRoster && intent.getAction().equals(getString(R.string.ACTION_CHEERLEADER_ROSTER_UPDATED))) {
                    ArrayList<RosterInterface> cheerleaderRoster =
                            CachedRequestManager.getCheerleaderRoster();
                    if (cheerleaderRoster != null) {
                        mAdapter.updateItems(cheerleaderRoster);
                        mPager.setCurrentItem(mCursorPosition);
                        mFlipper.setDisplayedChild(PAGE.CONTENT.ordinal());
                    }
                }
            } catch (IllegalStateException e) {
                DebugUtils.Log.i("TeamCardPagerFragment",
                        "IllegalStateException hit. Likely due to fragment not being attached to activity.");
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Bundle getters default to 0 and false, so missing keys open the cheerleader roster at
        // its first card; getArguments itself must not return null here.
        mCursorPosition = bundle.getInt(RosterBaseFragment.BUNDLE_KEY_CURSOR_POSITION);
        mIsTeamRoster = bundle.getBoolean(RosterBaseFragment.BUNDLE_KEY_ROSTER_TYPE);

        View view = inflater.inflate(R.layout.team_card_master, container, false);
        mPager = (ViewPager) view.findViewById(R.id.team_card_master_view_pager);
        mFlipper = (ViewFlipper) view.findViewById(R.id.team_card_view_flipper);

        mAdapter = new ViewPagerAdapter();
        mPager.setAdapter(mAdapter);

        ArrayList<RosterInterface> roster;

        if (mIsTeamRoster) {
            roster = CachedRequestManager.getTeamRoster();
        } else {
            roster = CachedRequestManager.getCheerleaderRoster();
        }

        // A cached roster shows the content page at once. Otherwise a request starts and the
        // progress page stays until an update broadcast arrives, or onResume finds it cached.
        if (roster != null) {
            mAdapter.updateItems(roster);
            mPager.setCurrentItem(mCursorPosition);
            mFlipper.setDisplayedChild(PAGE.CONTENT.ordinal());
        } else {
            // make the request for the roster
            if (mIsTeamRoster) {
                RequestTeamRoster.start(getActivity());
            } else {
                RequestCheerleaderRoster.start(getActivity());
            }
            mFlipper.setDisplayedChild(PAGE.PROGRESS_BAR.ordinal());

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(getString(R.string.ACTION_TEAM_ROSTER_UPDATED));
        filter.addAction(getString(R.string.ACTION_CHEERLEADER_ROSTER_UPDATED));
        getActivity().registerReceiver(mReceiver, filter);
        // Only runs while the progress page is up; it picks up a roster that reached the cache
        // while the fragment was paused, when no broadcast could be received.
        if (mFlipper.getDisplayedChild() == PAGE.PROGRESS_BAR.ordinal()) {
            ArrayList<RosterInterface> roster = mIsTeamRoster
                    ? CachedRequestManager.getTeamRoster() : CachedRequestManager.getCheerleaderRoster();
            if (roster != null) {
                mAdapter.updateItems(roster);
                mPager.setCurrentItem(mCursorPosition);
                mFlipper.setDisplayedChild(PAGE.CONTENT.ordinal());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Throws IllegalArgumentException when the receiver is not currently registered.
            getActivity().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            DebugUtils.Log.i("TeamCardPagerFragment", "Receiver was already unregistered");
        }
    }
}
