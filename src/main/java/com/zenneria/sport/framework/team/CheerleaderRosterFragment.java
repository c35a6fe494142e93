/*
 * Shows the cheerleader roster in the list that RosterBaseFragment sets up, using the cached
 * roster when one exists and starting a network request when it does not. A broadcast receiver is
 * registered in onResume and removed in onPause. While it is registered, it reloads the list from
 * the cache each time the cheerleader roster update action arrives, so updates only reach the list
 * while the fragment is resumed. Setting isTeamRoster to false makes a tapped row open the card
 * pager on the cheerleader roster.
 */
package com.zenneria.sport.framework.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.networkservices.RequestCheerleaderRoster;

import java.util.ArrayList;

public class CheerleaderRosterFragment extends RosterBaseFragment {
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getString throws IllegalStateException once the fragment is detached from its
                // activity, and the catch below absorbs that.
                if (intent.getAction().equals(getString(R.string.ACTION_CHEERLEADER_ROSTER_UPDATED))) {
                    ArrayList<RosterInterface> cheerleaderRoster = CachedRequestManager.getCheerleaderRoster();
                    if ( cheerleaderRoster != null)
                    {
                        mAdapter.updateItems(cheerleaderRoster);
                    }
                }
            } catch (IllegalStateException e) {
                DebugUtils.Log.i("CheerleaderRosterFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed to the card pager as the roster type when a row is tapped; false makes the pager
        // read the cheerleader cache.
        isTeamRoster = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cheerleaders, container, false);

        // Must be set here because the base onActivityCreated attaches the adapter to this list
        // view.
        mRosterListView = (ListView) v.findViewById(R.id.team_roster_list_view);

        return v;
    }

    public void onPause() {
        super.onPause();
        try {
            // Throws IllegalArgumentException when the receiver is not currently registered.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            Log.i("CheerleaderRosterFragment", "Receiver was already unregistered");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter(
                getString(R.string.ACTION_CHEERLEADER_ROSTER_UPDATED));
        // Registered before the cache check, so an update sent for the request started below is
        // not missed.
        getActivity().registerReceiver(broadcastReceiver, filter);
        ArrayList<RosterInterface> cheerleaderRoster = CachedRequestManager.getCheerleaderRoster();
        if (cheerleaderRoster == null) {
            // make the request for cheerleader roster
            RequestCheerleaderRoster.start(getActivity());
        } else {
            mAdapter.updateItems(cheerleaderRoster);
        }
    }
}
