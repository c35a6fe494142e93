/*
 * Shows league standings as two or three swipeable list pages, with a row of radio-button tabs
 * kept in step with a horizontal pager and a view flipper that switches between a progress page
 * and the content. onCreateView picks the adapters and tab labels from the static sport code: CFL
 * and MLS get two pages and a hidden middle tab, while NBA and NHL get three pages with the middle
 * tab checked. onResume registers a receiver for the standings-updated action, then either fills
 * the adapters from the cached standings map or shows progress and starts that sport's standings
 * request. The receiver later reads the same cache, and onPause unregisters it.
 */
package com.zenneria.sport.framework.standings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.StandingsCFL;
import com.zenneria.sport.framework.databases.StandingsInterface;
import com.zenneria.sport.framework.databases.StandingsMLS;
import com.zenneria.sport.framework.databases.StandingsNBA;
import com.zenneria.sport.framework.databases.StandingsNHL;
import com.zenneria.sport.framework.networkservices.RequestStandingsCFL;
import com.zenneria.sport.framework.networkservices.RequestStandingsMLS;
import com.zenneria.sport.framework.networkservices.RequestStandingsNBA;
import com.zenneria.sport.framework.networkservices.RequestStandingsNHL;
import com.flurry.android.FlurryAgent;
import com.lameapps.widget.HorizontalPager;

import java.util.ArrayList;
import java.util.HashMap;

public class StandingsFragment extends Fragment
{
	/**
	 * Child indices of the view flipper: the progress page sits at index 0 and the lists at index
	 * 1.
	 */
	private static final int PROGRESS_PAGE = 0;
	private static final int CONTENT_PAGE = 1;

	private ViewFlipper flipper;
	private HorizontalPager mHorizontalPager;
	private RadioGroup mStandingsTabSelector;

	private ListView mListView1;
	private ListView mListView2;
	private ListView mListView3;

	private StandingsAdapter mPage1Adapter;
	private StandingsAdapter mPage2Adapter;
	private StandingsAdapter mPage3Adapter = null;

	/**
	 * Page indices inside the horizontal pager, which also tell each adapter which page it serves.
	 */
	private final int PAGE_0 = 0;
	private final int PAGE_1 = 1;
	private final int PAGE_2 = 2;

	// ********************************************************************
	// LifeCycle Methods
	// ********************************************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View standingsLayout = inflater.inflate(R.layout.standings_layout, container, false);

		flipper = (ViewFlipper) standingsLayout.findViewById(R.id.standings_flipper);

		// Tab and View Pager initializations
		mStandingsTabSelector = (RadioGroup) standingsLayout.findViewById(R.id.standings_screen_selector_radio_group);
		// This listener is set before the sport branches below, so checking the middle tab for NBA
		// or NHL fires it and moves the pager to page 1.
		mStandingsTabSelector.setOnCheckedChangeListener(new StandingsTabCheckedChangeListener());

		mHorizontalPager = (HorizontalPager) standingsLayout.findViewById(R.id.standings_horizontal_pager);
		mHorizontalPager.addOnScrollListener(new StandingsHorizontalPagerChangedListener());

		// Adapter/List initializations
		mListView1 = (ListView) standingsLayout.findViewById(R.id.standings_listview_1);
		mListView2 = (ListView) standingsLayout.findViewById(R.id.standings_listview_2);
		mListView3 = (ListView) standingsLayout.findViewById(R.id.standings_listview_3);

		// The null check guards equalsIgnoreCase. If the sport matches none of the four codes, no
		// adapters are built and they stay null.
		if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL")) {
			mPage1Adapter = new StandingsAdapter(PAGE_0, new StandingsCFL(), StandingsAdapter.COLUMN.COL_6);
			mPage2Adapter = new StandingsAdapter(PAGE_1, new StandingsCFL(), StandingsAdapter.COLUMN.COL_6);

			// Set tab names
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_0))).setText(StandingsCFL.getTabName(PAGE_0, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).setVisibility(View.GONE);
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_2))).setText(StandingsCFL.getTabName(PAGE_1, getResources()));
		}
		else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS")){
			mPage1Adapter = new StandingsAdapter(PAGE_0, new StandingsMLS(), StandingsAdapter.COLUMN.COL_2);
			mPage2Adapter = new StandingsAdapter(PAGE_1, new StandingsMLS(), StandingsAdapter.COLUMN.COL_2);

			// Set tab names
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_0))).setText(StandingsMLS.getTabName(PAGE_0, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).setVisibility(View.GONE);
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_2))).setText(StandingsMLS.getTabName(PAGE_1, getResources()));
		}
		else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA")){
			mPage1Adapter = new StandingsAdapter(PAGE_0, new StandingsNBA(), StandingsAdapter.COLUMN.COL_2);
			mPage2Adapter = new StandingsAdapter(PAGE_1, new StandingsNBA(), StandingsAdapter.COLUMN.COL_2);
			// Only the second page gets a separator position, and only for NBA and NHL.
			mPage2Adapter.setSeparatorPosition(8);
			mPage3Adapter = new StandingsAdapter(PAGE_2, new StandingsNBA(), StandingsAdapter.COLUMN.COL_2);

			// Set tab names
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_0))).setText(StandingsNBA.getTabName(PAGE_0, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).setText(StandingsNBA.getTabName(PAGE_1, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_2))).setText(StandingsNBA.getTabName(PAGE_2, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).setChecked(true);
		}
		else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")){
			mPage1Adapter = new StandingsAdapter(PAGE_0, new StandingsNHL(), StandingsAdapter.COLUMN.COL_6);
			mPage2Adapter = new StandingsAdapter(PAGE_1, new StandingsNHL(), StandingsAdapter.COLUMN.COL_6);
			mPage2Adapter.setSeparatorPosition(8);
			mPage3Adapter = new StandingsAdapter(PAGE_2, new StandingsNHL(), StandingsAdapter.COLUMN.COL_6);

			// Set tab names
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_0))).setText(StandingsNHL.getTabName(PAGE_0, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).setText(StandingsNHL.getTabName(PAGE_1, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_2))).setText(StandingsNHL.getTabName(PAGE_2, getResources()));
			((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).setChecked(true);
		}

		mListView1.setAdapter(mPage1Adapter);
		mListView2.setAdapter(mPage2Adapter);
		// Without a third adapter, the third list is taken out of the pager, leaving pages 0 and
		// 1. The tab listeners rely on this layout when the middle tab is hidden.
		if(mPage3Adapter != null)
			mListView3.setAdapter(mPage3Adapter);
		else if (mPage3Adapter == null)
			mHorizontalPager.removeView(mListView3);


		return standingsLayout;
	}

	@Override
	public void onResume() {
		super.onResume();

		// An analytics event is logged on every resume, not just on the first open.
		FlurryAgent.onEvent(getString(R.string.flurry_standings_screen_opened));

		// Register ACTION_STANDINGS_UPDATED Intent Filter
		IntentFilter filter = new IntentFilter(getString(R.string.ACTION_STANDINGS_UPDATED));
		// Registration here is paired with the unregister in onPause, so updates arrive only while
		// the fragment is resumed.
		getActivity().registerReceiver(broadcastReceiver, filter);

		// Set visibility/get data to display
		HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> arraysHashmap = CachedRequestManager.getStandings();

		// A null map means no standings are cached yet. The progress view is looked up in the
		// activity, not in this fragment's layout. The lists fill in later when the receiver gets
		// the update broadcast.
		if(arraysHashmap == null){
			flipper.setDisplayedChild(PROGRESS_PAGE);
			getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);

			if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL"))
				RequestStandingsCFL.start(getActivity());
			else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
				RequestStandingsMLS.start(getActivity());
			else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA"))
				RequestStandingsNBA.start(getActivity());
			else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
				RequestStandingsNHL.start(getActivity());
		}
		else {
			flipper.setDisplayedChild(CONTENT_PAGE);
			getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
			// The map is read with the boxed ints 0, 1 and 2, so the cache must store Integer
			// keys. A key of another numeric type would not match and would return null.
			mPage1Adapter.updateItems(arraysHashmap.get(0));
			mPage2Adapter.updateItems(arraysHashmap.get(1));
			if(mPage3Adapter != null)
				mPage3Adapter.updateItems(arraysHashmap.get(2));
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The exception is caught because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		try{
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		catch(IllegalArgumentException e){
			Log.i("StandingsFragment", "Receiver was already unregistered");
		}
	}

	// ********************************************************************
	// Class Methods
	// ********************************************************************

	private class StandingsTabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(final RadioGroup group, final int checkedId)
		{
			// Figure out the current page we are on
			final int currentPage = mHorizontalPager.getCurrentPage();

			// Comparing against the current page skips a redundant page change. For example, a
			// check made by onViewScrollFinished after a swipe finds the pager already on that
			// page.
			if(checkedId == R.id.standings_tab_0 && currentPage != PAGE_0){
				mHorizontalPager.setCurrentPage(PAGE_0);
			}
			else if(checkedId == R.id.standings_tab_1 && currentPage != PAGE_1){
				mHorizontalPager.setCurrentPage(PAGE_1);
			}
			else if(checkedId == R.id.standings_tab_2 && currentPage != PAGE_2){
				// With the middle tab hidden, the right tab stands for the second and last pager
				// page. For example, tapping the right tab for CFL calls setCurrentPage(1), not
				// setCurrentPage(2).
				if(((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).getVisibility() != View.GONE)
					mHorizontalPager.setCurrentPage(PAGE_2);
				else
					mHorizontalPager.setCurrentPage(PAGE_1);
			}
		}
	}

	/**
	 * Maps the pager's settled page back to a checked tab, the reverse of the tab listener.
	 */
	private class StandingsHorizontalPagerChangedListener implements HorizontalPager.OnScrollListener{

		@Override
		public void onScroll(int scrollx) {
			// Don't care about the implementatin of this method
		}
		@Override
		public void onViewScrollFinished(int currentPage){
			// Checking a tab re-enters the tab listener, which sees the pager already on that page
			// and does nothing.
			if(currentPage == PAGE_0){
				mStandingsTabSelector.check(R.id.standings_tab_0);
			}
			else if(currentPage == PAGE_1 && ((RadioButton) (mStandingsTabSelector.findViewById(R.id.standings_tab_1))).getVisibility() != View.GONE){
				// For MLS, a swipe to page 1 finds the middle tab hidden and falls through to the
				// else branch, which checks the right tab. Page 2 also lands there when three
				// pages exist.
				mStandingsTabSelector.check(R.id.standings_tab_1);
			}
			else{
				mStandingsTabSelector.check(R.id.standings_tab_2);
			}
		}

		@Override
		public void onInterceptGesture() {
		}
	}

	// ********************************************************************
	// BroadcastReceivers and Handlers
	// ********************************************************************
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try {
				// getString throws IllegalStateException when the fragment is detached, and the
				// catch below absorbs it.
				if(intent.getAction().equals(getString(R.string.ACTION_STANDINGS_UPDATED))){
					HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> arraysHashmap = CachedRequestManager.getStandings();

					// If the cache is still null, the flipper stays on the progress page and only
					// the progress view is hidden by the line after this block.
					if(arraysHashmap != null){
						getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
						mPage1Adapter.updateItems(arraysHashmap.get(0));
						mPage2Adapter.updateItems(arraysHashmap.get(1));
						if(mPage3Adapter != null)
							mPage3Adapter.updateItems(arraysHashmap.get(2));
						// The flipper switches to the content page only after all the adapters
						// have their items.
						flipper.setDisplayedChild(CONTENT_PAGE);
					}
					// The progress view is hidden whether or not data arrived, so a failed fetch
					// leaves the empty progress page without a spinner.
					getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
				}
			} catch (IllegalStateException e) {
				DebugUtils.Log.i("StandingsFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};
}
