/*
 * Shows the team roster list and keeps it filled from the cached roster. On resume it registers a
 * receiver for the roster-updated broadcast. It then either pushes the cached roster into the
 * inherited adapter or, when nothing is cached, starts a roster request. The receiver repeats the
 * cache read when the broadcast arrives, and onPause unregisters it, so updates reach the list
 * only while the fragment is resumed.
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
import com.zenneria.sport.framework.networkservices.RequestTeamRoster;

import java.util.ArrayList;

public class TeamRosterFragment extends RosterBaseFragment {
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// getString throws IllegalStateException once the fragment is detached; the catch
				// below turns that into a log line.
				if (intent.getAction().equals(
						getString(R.string.ACTION_TEAM_ROSTER_UPDATED))) {

					ArrayList<RosterInterface> roster = CachedRequestManager
							.getTeamRoster();
					if (roster != null) {
						mAdapter.updateItems(roster);
					}
				}
			} catch (IllegalStateException e) {
				// Catch any potential crashes that could occur if a response
				// is received after the fragment has detached from its activity.
				DebugUtils.Log
						.i("TeamRosterFragment",
								"IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the inherited isTeamRoster flag before any view is created.
		isTeamRoster = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.team, container, false);
		mRosterListView = (ListView) v.findViewById(R.id.team_roster_list_view);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Catching IllegalArgumentException covers a pause without a matching registration.
			getActivity().unregisterReceiver(broadcastReceiver);
		} catch (IllegalArgumentException e) {
			Log.i("TeamRosterFragment", "Receiver was already unregistered");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(
				getString(R.string.ACTION_TEAM_ROSTER_UPDATED));
		// Registering before the cache check means a roster broadcast sent once the request
		// completes is not missed.
		getActivity().registerReceiver(broadcastReceiver, filter);

		ArrayList<RosterInterface> roster = CachedRequestManager.getTeamRoster();

		if (roster == null) {
			RequestTeamRoster.start(getActivity());
		} else {
			mAdapter.updateItems(roster);
		}
	}
}
