/*
 * Shows the team schedule as swipeable month pages above a flipper of game boxes, and builds share
 * text for the game those boxes display. onResume registers mReceiver for schedule-update
 * broadcasts and then either loads the cached schedule or starts a schedule request. loadData
 * passes the cached list to CalendarPagerAdapter, which rebuilds the shared Months list that both
 * the pager and this fragment index by page position. onPause stops the game boxes, saves the page
 * and day, and unregisters the receiver. The isFirstLoad flag makes the jump to the current month
 * happen once, after the first non-empty data arrives.
 */
package com.zenneria.sport.framework.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.utils.ProgressManager;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.networkservices.RequestSchedule;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class CalendarFragment extends Fragment  {

	static final String TAG = "CalendarFragment";
	Handler handler = new Handler();
	
	//Private Views
	private View _mainView;

	/**
	 * Large spinner, visible from view creation until loadData finds a schedule.
	 */
	private ProgressBar mLargePM = null;
	
	private ImageView mFrameScheduleBottom;
	/**
	 * Small progress indicator, hidden under the "schedule" key once data loads.
	 */
	ProgressManager mSmallPM;
	 
	/**
	 * Filled and sorted by CalendarPagerAdapter.updateData; an index here is the same as a pager
	 * page index, which the selection save and restore code relies on.
	 */
	ArrayList<ScheduleLayout> Months= new ArrayList<ScheduleLayout>();
    
	/**
	 * Cleared only after Months holds at least one month and the current month has been selected.
	 */
	private boolean isFirstLoad = true;
	
	private CalendarPagerAdapter pagerAdapter;
	private ViewPager mPager;
	private int mCurrentPage = 0; //which (calendar) page index is selected
	private int mSelectedDay = 0; //which day of the month last in focus
	
	/**
	 * Created once when the class loads; SelectCurrentMonth resets it to the current time before
	 * comparing. selectGameDay reads a fresh Calendar instead.
	 */
	private static final GregorianCalendar now = new GregorianCalendar();
	
	/**
	 * Set from the broadcast's "fromCache" extra, false when absent.
	 */
	private boolean isFromCache;
	
	
	/**
	 * Holds the GameBox views; onPause, onResume and the share action cast its children to
	 * GameBox.
	 */
	ViewFlipper mGameDayBoxFlipper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DebugUtils.Log.i("Zenneria TabRenderer","In onCreateView for fragment");
		
		// Any exception during setup is only printed and the view is still returned, so fields
		// assigned after the failing step stay null.
		try
		{
			_mainView = inflater.inflate(R.layout.calendar_layout, container, false);
			

			((GameBox)_mainView.findViewById(R.id.game_day_box)).setOnClickListener(new View.OnClickListener() {
				// Passes the tap to the box's own onClick; game_day_box2 is wired the same way
				// below.
				@Override
				public void onClick (View v)
				{
					((GameBox)v).onClick();
				}
			});
			((GameBox)_mainView.findViewById(R.id.game_day_box2)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v)
				{
					((GameBox)v).onClick();
				}
			});
			
			mSmallPM = new ProgressManager((ProgressBar) _mainView.findViewById(R.id.progress));
			
			
			mLargePM = (ProgressBar)_mainView.findViewById(R.id.progress_bar);
			mLargePM.setVisibility(View.VISIBLE);
				
			mPager = (ViewPager)_mainView.findViewById(R.id.calendar_pager);
			
			// The adapter has no pages until updateData runs, because getCount is the size of its
			// month list.
			pagerAdapter = new CalendarPagerAdapter(this);
			mPager.setAdapter(pagerAdapter);
			
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					//force redraw on pages that are on either side of the currently displayed one
					if (pagerAdapter != null)
					{
						// getItem reads Months while getCount reads the adapter's month list, so
						// both must have the same length. At position 0 only page 1 is redrawn,
						// and on the last page only the page before it.
						if (position > 0)
							pagerAdapter.getItem(position - 1).mCalendar.invalidate();
						if (position + 1 < pagerAdapter.getCount())
							pagerAdapter.getItem(position + 1).mCalendar.invalidate();
					}
				}

				@Override
				public void onPageSelected(int position) {
				}				
			});
			
			mGameDayBoxFlipper = ((ViewFlipper)_mainView.findViewById(R.id.GameDayFlipper));
			
	        mFrameScheduleBottom = (ImageView)_mainView.findViewById(R.id.frame_schedule_bottom);
        	// Stays hidden until loadData finds a schedule.
        	mFrameScheduleBottom.setVisibility(View.GONE);

			// Fades between game boxes when the flipper changes child.
			mGameDayBoxFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			mGameDayBoxFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
				
		

		return _mainView;
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.share_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		boolean result = false;
		if (item.getItemId() == R.id.share_menu_share_selected)
		{
			// Only the GameBox now shown in the flipper is shared. The method returns true only
			// when that box has a game.
			ScheduleInterface sch = ((GameBox)mGameDayBoxFlipper.getCurrentView()).getDisplayedGame();
			
			if (sch != null)
			{
				// Stale cached box score for the game; may be null, in which case the schedule's
				// own scores are used.
				BoxScoreInterface box = CachedRequestManager.getStaleBoxScore(sch.getGameId());
	
				String timeString = sch.getLocalGameTime(getResources());
				String dateFormatter = "";
				// A TBA time picks a date format meant for games with no set time.
				if (timeString.equals(getResources().getString(R.string.tba)))
					dateFormatter = getResources().getString(R.string.sharing_tba_date_time_format);
				else
					dateFormatter = getActivity().getString(R.string.sharing_date_time_format);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatter);
				String thisTeamName = getActivity().getString(R.string.team_name);
				String thatTeamName = sch.getOpponentTeamName();
				String dateString = dateFormat.format(sch.getLocalizedDate(getResources()));
				String shareSubject;
	
				String shareString;
				String homeScore = "";
				String awayScore = "";
				String period = "";
				
				String gameState = sch.getGameState(getResources());
				// Box score totals and period are used unless there is no box score or the state
				// is "6" or "7"; in that case the period stays empty.
				if (box != null && !gameState.equalsIgnoreCase("6") && !gameState.equalsIgnoreCase("7"))
				{
					awayScore = box.getAwayScoreTotal();
					homeScore = box.getHomeScoreTotal();
					period = box.getCurrentPeriodForDisplay(getResources());
				}
				else
				{
					awayScore = sch.getAwayScore();
					homeScore = sch.getHomeScore();
				}
				
				// A "home" location gives a "vs" subject and any other location gives "at".
				if (sch.getLocation().equalsIgnoreCase("home"))
				{
					shareSubject = thisTeamName + " " + getString(R.string.vs) + " " + thatTeamName;
				}
				else
				{
					shareSubject = thisTeamName + " " + getString(R.string.at) + " " + thatTeamName;	
				}
				// Templates are checked in order: TBA time first, then state "1" or "2", then any
				// state other than "3" or "4" gets the past template, and "3" or "4" get the live
				// one. For example, state "3" with a set time gives the live template with an
				// empty period if there is no box score.
				if (timeString.equals(getResources().getString(R.string.tba)))
				{
					shareString = getString(R.string.share_tba_game);
					shareString = shareString.replace("%DATE%", dateString );	
				}
				else if (sch.getGameState(getResources()).equalsIgnoreCase("1") ||
						sch.getGameState(getResources()).equalsIgnoreCase("2") )
				{
					shareString = getString(R.string.share_future_game);
					shareString = shareString.replace("%DATE%", dateString );
				}
				else if (!sch.getGameState(getResources()).equalsIgnoreCase("3") &&
						!sch.getGameState(getResources()).equalsIgnoreCase("4"))
				{
					shareString = getString(R.string.share_past_game);
					shareString = shareString.replace("%HOMESCORE%", homeScore );	
					shareString = shareString.replace("%AWAYSCORE%", awayScore );	
					shareString = shareString.replace("%DATE%", dateString );
				}
				else
				{
					shareString = getString(R.string.share_live_game);
					shareString = shareString.replace("%PERIOD%", period );	
					shareString = shareString.replace("%HOMESCORE%", homeScore );	
					shareString = shareString.replace("%AWAYSCORE%", awayScore );
					
				}
				// Team name placeholders are replaced in whichever template was chosen.
				shareString = shareString.replace("%APP_TEAM%", thisTeamName );			
				shareString = shareString.replace("%OPP_TEAM%", thatTeamName );
				
				// Send the share intent
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
				
				//log Flurry event
				HashMap<String, String> flurryParams = new HashMap<String, String>();
				// The analytics event is logged before the chooser opens.
				flurryParams.put("Fragment", "Game Details");
				FlurryAgent.onEvent(getString(R.string.share_flurry_event), flurryParams);
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using_prompt)));
				
				result = true;
			}
		}
		
		return result;
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// No context menu items are handled here.
		return false;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu is called and the share item appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugUtils.Log.i(TAG, "onPause()");
		
		if (mGameDayBoxFlipper != null)
		{
			// Stops each box's updates while the fragment is paused; onResume starts them again.
			for (int i = 0; i < mGameDayBoxFlipper.getChildCount(); i++)
			{
				GameBox gameBox = (GameBox)mGameDayBoxFlipper.getChildAt(i);
				gameBox.stopUpdating();
			}
		}
		
		//remember the selection so when we come back we can jump back to it
		if (mPager != null)
		{
			// Saves the page, and the day selected on it, so onResume can restore both.
			mCurrentPage = mPager.getCurrentItem();
			if (Months.size() > mCurrentPage)
				mSelectedDay = Months.get(mCurrentPage).mCalendar.getSelectedDay();
		}
		
		try
		{
			// Pairs with the registration in onResume; an unregister failure is only logged.
			getActivity().unregisterReceiver(mReceiver);
		}
		catch (Exception e)
		{
			DebugUtils.Log.e(TAG, "An exception was caught for mBoxscoreReceiver. " + e.toString());
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered on every resume and unregistered on every pause.
		FlurryAgent.onEvent(getString(R.string.flurry_schedule_screen_opened));
		getActivity().registerReceiver(mReceiver, 
				new IntentFilter(getActivity().getString(R.string.ACTION_SCHEDULE_UPDATED)));
		
		// With no cached schedule a request is started, and loading waits for the update broadcast
		// to mReceiver.
		ArrayList<ScheduleInterface> tempSchedule = CachedRequestManager.getSchedules();
		if (tempSchedule == null) 
			RequestSchedule.start(getActivity());
		else
			loadData();
			
			
		if (mGameDayBoxFlipper != null)
		{
			for (int i = 0; i < mGameDayBoxFlipper.getChildCount(); i++)
			{
				GameBox gameBox = (GameBox)mGameDayBoxFlipper.getChildAt(i);
				
				// Restarts the updates stopped in onPause.
				gameBox.startUpdating();
			}
		}	
		
		{
			// The first resume jumps to the current month. Later resumes restore the page and day
			// saved in onPause. If the schedule was not cached on the first resume, Months is
			// empty, so isFirstLoad stays set until mReceiver loads the data and selects the month.
			if (isFirstLoad )
			{
				SelectCurrentMonth();
				
				if (!Months.isEmpty())
					isFirstLoad = false;
			}
			else
			{
				//go back to the page and day that were selected before
				mPager.setCurrentItem(mCurrentPage);
				// Guards against a saved page index beyond the current Months size.
				if (Months.size() > mCurrentPage)
					Months.get(mCurrentPage).mCalendar.setSelectedDay(mSelectedDay);
			}
		}
	}

	/**
	 * Runs loadData on each schedule update. It also selects the current month if the first resume
	 * had no data.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	try
	    	{
		    	DebugUtils.Log.i("Zenneria ScheduleFragment","Received Broadcast" + intent.getAction());
	    		
		    	//TODO: What do we do if the schedule is null? Bail now or go with an empty one?
		    	isFromCache = intent.getBooleanExtra("fromCache", false);
		    	DebugUtils.Log.d("Zenneria Network Service", "Received schedule update intent: " 
		    			+ intent.getAction() + " from cache? " + isFromCache);
		    	
				loadData();
				if (isFirstLoad && !Months.isEmpty())
				{
					SelectCurrentMonth();
					isFirstLoad = false;
				}
	    	}
	    	catch (IllegalStateException e)
	    	{
	    		//Its probably because the fragment is not attached to an activity, we can probably ignore this
	    		DebugUtils.Log.i(TAG, "IllegalStateException hit. Likely due to fragment not being attached to activity.");
	    	}
	    }
	};
	
	
	/**
	 * Does nothing when the cache returns null. An empty list leaves the pages untouched but still
	 * shows the bottom frame and hides both spinners. A non-empty list rebuilds Months through the
	 * adapter and recreates the adapter if it is null.
	 */
	private void loadData()
	{
		try
		{
			ArrayList<ScheduleInterface> tempSchedule = CachedRequestManager.getSchedules();
			if (tempSchedule !=null)
			{
		    	if (mPager != null && tempSchedule.size() != 0)
		    	{
		    		Months.clear();
		    		if (null == pagerAdapter)
		    		{
		    			pagerAdapter = new CalendarPagerAdapter(this);
		    			mPager.setAdapter(pagerAdapter);
		    		}	    		
		    		pagerAdapter.updateData(tempSchedule);
		    	}
		    			    	
	        	mFrameScheduleBottom.setVisibility(View.VISIBLE);
		    	if (null != mSmallPM)
		    	{
        			mSmallPM.hide("schedule");	    		
        			// The large spinner is hidden only when the small progress manager exists.
        			mLargePM.setVisibility(View.GONE);
		    	}
	    	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
 		
	}
	/**
	 * Advances selection to the next game day, if one is found, but will not go past the specified month
	 * @param monthToUse the month in which to select a game day
	 * @return true unless search was unsuccessful
	 */
	private boolean selectGameDay(ScheduleLayout monthToUse)
	{
		// The search starts one below today's day of the month and moves up until setSelectedDay
		// accepts a value. For example, on the 30th it tries 29, 30 and 31; if all are refused,
		// curDay reaches 32 and the method returns false.
		boolean result = true;
		int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		curDay--;
		boolean gameFound = false;
		while (gameFound == false && curDay < 32)
		{
			if (!monthToUse.mCalendar.setSelectedDay(curDay))
				curDay ++;
			else
				gameFound = true;
			
			if (curDay >= 32)
			{
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	private void SelectCurrentMonth ()
	{
		if (Months != null) 
		{
			// The shared static calendar is reset to the current time before each comparison.
			now.setTimeInMillis(System.currentTimeMillis());
			boolean pageSet = false;
			for (int i=0; i < Months.size (); i++)
			{                       
				ScheduleLayout thisMonth = Months.get (i);
				
				//bail if this is null
				if (thisMonth == null) return;
				
				// Only month numbers are compared here; the year is not.
				if (thisMonth.mCalendar.mCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH))
				{
					if(mPager== null)
						return;
					mPager.setCurrentItem(i);
					pageSet = true;
					
					//also focus the next game day of the month, if one exists
					selectGameDay(thisMonth);
				}
			}                       
			
			// When no month matches, a time before the first month shows page 0 and a time after
			// the last month shows the last page. Otherwise the current page is kept.
			if (!pageSet && Months.size() > 0)
			{
				//if we're before the start of the data set, show the first month with games
				ScheduleLayout thisMonth = Months.get(0);	
				if (now.before(thisMonth.mCalendar.mCalendar))
				{
					mPager.setCurrentItem(0);	
				}
				
				//if we're after the end of the data set, jump to the end of the data set
				thisMonth = Months.get(Months.size() - 1);
				if (now.after(thisMonth.mCalendar.mCalendar))
				{
					mPager.setCurrentItem(Months.size() - 1);
				}
			}
		}

	}
}
