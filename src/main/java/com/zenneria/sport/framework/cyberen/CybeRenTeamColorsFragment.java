/*
 * Full-screen team-colour flipper. The ViewFlipper animates only while the fragment is resumed,
 * and the host's tab bar is hidden from onCreate until onDestroy. The host activity must be a
 * Framework, or the casts fail.
 */
package com.zenneria.sport.framework.cyberen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;

public class CybeRenTeamColorsFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.team_color_flipper_layout, container, false);
	}

	/**
	 * The flipper is found through the activity, so this fragment's view must already be attached
	 * to it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((ViewFlipper) getActivity().findViewById(R.id.teamColorViewFlipper)).startFlipping();
	}

	@Override
	public void onPause() {
		super.onPause();
		((ViewFlipper) getActivity().findViewById(R.id.teamColorViewFlipper)).stopFlipping();
	}

	/**
	 * Hides the tab bar for this fragment's whole life; onDestroy shows it again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Framework) getActivity()).hideTabBar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((Framework) getActivity()).showTabBar();
	}
}
