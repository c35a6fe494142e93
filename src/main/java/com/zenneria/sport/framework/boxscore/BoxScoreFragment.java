package com.zenneria.sport.framework.boxscore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.FrameworkAds;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.networkservices.RequestBoxScore;
import com.zenneria.sport.framework.networkservices.RequestSchedule;
import com.zenneria.sport.framework.schedule.GameBox;

/**
 * Base box score screen. Subclasses must assign boxScoreCardPagerAdapter in onCreate, before
 * onCreateView hands it to the pager.
 */
public abstract class BoxScoreFragment extends Fragment {
	/**
	 * Child indexes of the view flipper.
	 */
	private static final int FLIPPER_LOADING_VIEW = 0;
	private static final int FLIPPER_CONTENT_VIEW = 1;
	
	/**
	 * Created on the thread that builds the fragment, so the refresh runnable runs on that thread.
	 */
	private Handler handler = new Handler();
	protected String game_id;
	private GameBox gameBox;
	protected ScheduleInterface schedule;
	protected BoxScoreInterface boxScore;
	protected BoxScoreCardPagerAdapter boxScoreCardPagerAdapter;
	
	private ViewFlipper flipper;
	private View progressBar;
	
	private LinearLayout cardIndicators;
	private ViewPager pager;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Get game id.
		if(savedInstanceState != null)
		{
			game_id = savedInstanceState.getString("game_id");
		}
		if(game_id == null)
		{	
			Bundle args = getArguments();
			if(args != null) 
			{
				game_id = args.getString("game_id");
			}
		}
		((Framework)getActivity()).hideTabBar();
	}
	
	@Override
	public void onDestroy()
	{
		// Undoes hideTabBar from onCreate; the host activity must be a Framework.
		super.onDestroy();
		((Framework)getActivity()).showTabBar();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View boxScoreView = inflater.inflate(R.layout.boxscore_layout, container, false);
		
		progressBar = boxScoreView.findViewById(R.id.boxscore_section_header_progress_bar);
		// Shown only when content is already visible and a refetch is needed; the flipper's
		// loading view covers the first load.
		progressBar.setVisibility(View.GONE);
		
		gameBox = (GameBox)boxScoreView.findViewById(R.id.score_box);
		
		flipper = (ViewFlipper)boxScoreView.findViewById(R.id.boxscore_view_flipper);
		flipper.setDisplayedChild(FLIPPER_LOADING_VIEW);
		
		cardIndicators = (LinearLayout)boxScoreView.findViewById(R.id.boxscore_pager_indicators);
		pager = (ViewPager)boxScoreView.findViewById(R.id.boxscore_view_pager);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Highlights the indicator at the selected position. With no indicators, which is
				// the case for a single card, the loop does nothing.
				for(int i = 0; i < cardIndicators.getChildCount(); i++)
				{
					ImageView imageView = (ImageView)cardIndicators.getChildAt(i);
					if(position == i)
					{
						imageView.setImageResource(R.drawable.icn_pagemark_a);
					}
					else
					{
						imageView.setImageResource(R.drawable.icn_pagemark);
					}
				}
			}
		});
		
		pager.setAdapter(boxScoreCardPagerAdapter);
		
		// Return the view to be displayed.
		return boxScoreView;
	}
	
	/**
	 * Stops any component that needs to stop when the fragment is in the background
	 */
	@Override
	public void onPause()
	{
		// Removing pending callbacks stops box score polling while paused.
		super.onPause();
		
		// Stop boxscore.
		handler.removeCallbacks(mUpdateBoxscoreRunnable);

		// Cancel updating the gameboxes.
		gameBox.stopUpdating();
		
		
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is logged and ignored.
		try
		{
			// Unregister the broadcast receiver.
			getActivity().unregisterReceiver(mReceiver);
		}
		catch(IllegalArgumentException e)
		{
			Log.i("FeatureFragment", "Receiver already unregistered");
		}
	}
	
	/**
	 * Gets a callback once the onResume function of an Activity has been called.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		FrameworkAds.startInterstitial(getActivity(), "boxscore_opened");
		
		// Start updating the gameboxes.
		gameBox.startUpdating();
		
		// Register the broadcast receiver to receive updates for schedule and scores.
		IntentFilter filter = new IntentFilter(getString(R.string.ACTION_BOX_SCORE_UPDATED));
		filter.addAction(getString(R.string.ACTION_SCHEDULE_UPDATED));
		// Registered here and unregistered in onPause, so broadcasts only arrive while resumed.
		getActivity().registerReceiver(mReceiver, filter);

		// Since we're just coming back from being paused, update the schedule, scoreboxes, and boxscore
		if(game_id != null && game_id.length() > 0)
		{
			// The schedule is checked first because a box score request needs it. Once the
			// schedule broadcast arrives, the receiver asks for the box score.
			boxScore = CachedRequestManager.getBoxScore(game_id);
			schedule = CachedRequestManager.getSchedule(game_id);
			if(schedule == null)
			{
				RequestSchedule.start(getActivity());
				// If the content is already showing and the schedule must be retrieved, show the progress bar. 
				if(flipper.getDisplayedChild() == FLIPPER_CONTENT_VIEW)
				{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			else if(boxScore == null)
			{
				GameBox gameBox = (GameBox)getView().findViewById(R.id.score_box);
				gameBox.setDisplayedGame(schedule, null);
				RequestBoxScore.start(getActivity(), schedule);
				// If the content is already showing and a boxscore must be retrieved, show the progress bar. 
				if(flipper.getDisplayedChild() == FLIPPER_CONTENT_VIEW)
				{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				GameBox gameBox = (GameBox)getView().findViewById(R.id.score_box);
				gameBox.setDisplayedGame(schedule, null);
				updateCards();	
				flipper.setDisplayedChild(FLIPPER_CONTENT_VIEW);
				progressBar.setVisibility(View.GONE);
				// Start updating the boxscore.
				if(!boxScore.isFinal())
				{
					// Polls at the resource interval in milliseconds, but only while the game is
					// not final.
					handler.postDelayed(mUpdateBoxscoreRunnable, getResources().getInteger(R.integer.boxscore_update_frequency));
				}	
			}
		}
	}
	
	/**
	 * Indicators are rebuilt only when the card count changes, and none are shown for a single
	 * card.
	 */
	private void updateCards()
	{
		// Update the card contents. 
		boxScoreCardPagerAdapter.setBoxScoreData(getActivity(), boxScore);
		
		// By default, we want to show the game play card.
		int count = boxScoreCardPagerAdapter.getCount();
		int current_item = 0;
		if(pager != null)
		{
			current_item = pager.getCurrentItem();
		}

		// Update the card indicators.
		if(cardIndicators.getChildCount() != boxScoreCardPagerAdapter.getCount())
		{
			cardIndicators.removeAllViews();
			if(count > 1)
			{
				for(int i = 0; i < count; i++)
				{
					// Uses the application context for the indicator views.
					ImageView image = new ImageView(getActivity().getApplicationContext());
					if(i == current_item)
					{
						image.setImageResource(R.drawable.icn_pagemark_a);
					}
					else
					{
						image.setImageResource(R.drawable.icn_pagemark);
					}
					cardIndicators.addView(image);
				}
			}
		}
	}
	
	// Broadcast receiver to receive updates to the schedule and scores.
	BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// getString throws IllegalStateException when the fragment is detached; that case
				// is caught below.
				if(intent.getAction().equals(getString(R.string.ACTION_BOX_SCORE_UPDATED)))
				{
					boxScore = CachedRequestManager.getBoxScore(game_id);
					if(boxScore != null)
					{
						updateCards();
						
						progressBar.setVisibility(View.GONE);
						flipper.setDisplayedChild(FLIPPER_CONTENT_VIEW);
						if(!boxScore.isFinal())
						{
							// Each box score broadcast for an unfinished game schedules another
							// refresh.
							handler.postDelayed(mUpdateBoxscoreRunnable, getResources().getInteger(R.integer.boxscore_update_frequency));
						}		
					}	
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_SCHEDULE_UPDATED)))
				{
					schedule = CachedRequestManager.getSchedule(game_id);
					// Requests a box score if none is cached yet or the game is not final.
					if(schedule != null && (boxScore == null || !boxScore.isFinal()))
					{
						// If the boxscore for this game has not yet come in or hasn't finished yet,
						// request the latest boxscore.  In case the game is ending at this moment, 
						// we want the latest boxscore data.
						RequestBoxScore.start(getActivity(), schedule);
					}

					// Update the appropriate gamebox.
					if(schedule != null)
					{
						GameBox gameBox = (GameBox)getView().findViewById(R.id.score_box);
						gameBox.setDisplayedGame(schedule, null);
					}
				} 
			}
			catch(IllegalStateException e)
			{
				DebugUtils.Log.i("BoxScoreFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};
	
	// Runnable used to regularly update the boxscore for an in-progress game.
	// It will automatically stop updating when the game is final.
	Runnable mUpdateBoxscoreRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// If nothing is cached, starts a request without re-posting; the next refresh is
			// posted when the box score broadcast arrives.
			boxScore = CachedRequestManager.getBoxScore(game_id);
			if(boxScore == null)
			{
				RequestBoxScore.start(getActivity(), schedule);
			}
			else if(!boxScore.isFinal())
			{
				handler.postDelayed(mUpdateBoxscoreRunnable, getResources().getInteger(R.integer.boxscore_update_frequency));
			}
		}
	};
}
