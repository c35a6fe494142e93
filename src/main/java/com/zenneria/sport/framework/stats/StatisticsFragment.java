/*
 * Shows the current sport's player statistics as two lists inside a HorizontalPager, each backed
 * by a StatisticsAdapter for page 0 or 1 over the same kind of statistics interface. The two
 * adapters are linked so that a column click in one carries the highlight to the other, and the
 * pager listener aligns the other list's scroll position when a gesture is intercepted. onResume
 * registers the update receiver and either shows cached stats or shows the progress child and
 * starts the sport's request. The receiver fills both lists when the update broadcast arrives, and
 * onPause unregisters it. A null or unrecognised sport falls back to NHL.
 */
package com.zenneria.sport.framework.stats;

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
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.PlayerStatisticsCFL;
import com.zenneria.sport.framework.databases.PlayerStatisticsInterface;
import com.zenneria.sport.framework.databases.PlayerStatisticsMLS;
import com.zenneria.sport.framework.databases.PlayerStatisticsNBA;
import com.zenneria.sport.framework.databases.PlayerStatisticsNHL;
import com.zenneria.sport.framework.networkservices.RequestPlayerStatisticsCFL;
import com.zenneria.sport.framework.networkservices.RequestPlayerStatisticsMLS;
import com.zenneria.sport.framework.networkservices.RequestPlayerStatisticsNBA;
import com.zenneria.sport.framework.networkservices.RequestPlayerStatisticsNHL;
import com.flurry.android.FlurryAgent;
import com.lameapps.widget.HorizontalPager;

import java.util.ArrayList;

public class StatisticsFragment extends Fragment {
    /**
     * Only onInterceptGesture does work; the scroll callbacks are empty.
     */
    private class StatisticsHorizontalPagerChangedListener implements HorizontalPager.OnScrollListener {

        @Override
        public void onScroll(int scrollPosition) {

        }

        @Override
        public void onViewScrollFinished(int currentPage) {

        }

        @Override
        public void onInterceptGesture() {
            // Keep both lists at the same scroll position
            if(mHorizontalPager.getCurrentPage() == 0){

                int position = mListView1.getFirstVisiblePosition();
                View v = mListView1.getChildAt(0);
                // An empty list has no child at index 0, so the offset defaults to 0.
                int top = (v == null) ? 0 : v.getTop();

                mListView2.setSelectionFromTop(position, top);
            }else{

                int position = mListView2.getFirstVisiblePosition();
                View v = mListView2.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();

                mListView1.setSelectionFromTop(position, top);
            }
        }

    }
    
    /**
     * Child indexes inside the ViewFlipper: the progress child and the list content.
     */
    private final static int PROGRESS_PAGE = 0;
    private final static int CONTENT_PAGE = 1;

    private HorizontalPager mHorizontalPager;
    private ListView mListView1;
    private ListView mListView2;
    private StatisticsAdapter mPage1Adapter;
    private StatisticsAdapter mPage2Adapter;
    private ViewFlipper flipper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.stats_layout, container, false);
        flipper = (ViewFlipper) rootView.findViewById(R.id.stats_flipper);
        
        mListView1 = (ListView) rootView.findViewById(R.id.stats_listview_1);
        mListView2 = (ListView) rootView.findViewById(R.id.stats_listview_2);

        // Pick the statistics type for the current sport
        if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL")) {
            mPage1Adapter = new StatisticsAdapter(0, new PlayerStatisticsCFL());
            mPage2Adapter = new StatisticsAdapter(1, new PlayerStatisticsCFL());
        } else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
            mPage1Adapter = new StatisticsAdapter(0, new PlayerStatisticsNHL());
            mPage2Adapter = new StatisticsAdapter(1, new PlayerStatisticsNHL());
        } else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA")) {
            mPage1Adapter = new StatisticsAdapter(0, new PlayerStatisticsNBA());
            mPage2Adapter = new StatisticsAdapter(1, new PlayerStatisticsNBA());
        } else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS")) {
            mPage1Adapter = new StatisticsAdapter(0, new PlayerStatisticsMLS());
            mPage2Adapter = new StatisticsAdapter(1, new PlayerStatisticsMLS());
        } else {
            mPage1Adapter = new StatisticsAdapter(0, new PlayerStatisticsNHL());
            mPage2Adapter = new StatisticsAdapter(1, new PlayerStatisticsNHL());
        }

        // Each adapter registers the other, so a header click on either page syncs the highlight
        // both ways.
        mPage1Adapter.addAdapter(mPage2Adapter);
        mPage2Adapter.addAdapter(mPage1Adapter);

        mListView1.setAdapter(mPage1Adapter);
        mListView2.setAdapter(mPage2Adapter);

        
        mHorizontalPager = (HorizontalPager) rootView.findViewById(R.id.statistics_horizontal_pager);
        mHorizontalPager.addOnScrollListener(new StatisticsHorizontalPagerChangedListener());
        mHorizontalPager.setCurrentPage(0);

        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();

        FlurryAgent.onEvent(getString(R.string.flurry_statistics_screen_opened));
        
        // The receiver is registered on every resume and unregistered in onPause.
        final IntentFilter filter = new IntentFilter(getString(R.string.ACTION_STATISTICS_UPDATED));
        getActivity().registerReceiver(broadcastReceiver, filter);

        // A null result means nothing is cached yet, so a request is started and the list is
        // filled later by the broadcast receiver.
        ArrayList<ArrayList<PlayerStatisticsInterface>> stats = CachedRequestManager.getStats();
        if(stats == null) {
            flipper.setDisplayedChild(PROGRESS_PAGE);
            
            // The progress view is looked up in the hosting activity, not in this fragment's own
            // layout.
            getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);
            if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL")) {
                RequestPlayerStatisticsCFL.start(getActivity());
            } else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
                RequestPlayerStatisticsNHL.start(getActivity());
            } else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA")) {
                RequestPlayerStatisticsNBA.start(getActivity());
            } else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS")) {
                RequestPlayerStatisticsMLS.start(getActivity());
            } else {
                RequestPlayerStatisticsNHL.start(getActivity());
            }
        } else {
            flipper.setDisplayedChild(CONTENT_PAGE);
            
            getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
            // Both adapters receive the same list objects, and each one sorts them in place in
            // updateItems.
            mPage1Adapter.updateItems(stats);
            mPage2Adapter.updateItems(stats);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; here it is logged and ignored.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // If receiver is unregistered before passed in to onPause, this will be thrown.
            Log.i("StatisticsFragment", "Receiver was already unregistered");
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is checked against the same string resource used to build the filter
                // in onResume.
                if(intent.getAction().equals(getString(R.string.ACTION_STATISTICS_UPDATED))) {
                    ArrayList<ArrayList<PlayerStatisticsInterface>> stats = CachedRequestManager.getStats();
                    // When the cache is still empty, the progress child stays shown until a later
                    // broadcast.
                    if(stats != null) {
                    	getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
                    	mPage1Adapter.updateItems(stats);
                    	mPage2Adapter.updateItems(stats);
                    	
                    	flipper.setDisplayedChild(CONTENT_PAGE);
                    }
                }
            } catch (IllegalStateException e) {
                // getString throws IllegalStateException when the fragment is not attached to an
                // activity; the broadcast is then dropped and only logged.
                DebugUtils.Log.i("StatisticsFragment", "IllegalStateException hit. Likely due to" +
                        " fragment not being attached to activity.");
            }
        }
    };
}
