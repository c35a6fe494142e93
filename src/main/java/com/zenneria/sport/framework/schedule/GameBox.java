/*
 * Shows one game of the local team inside a custom FrameLayout: team names, logos, scores, clock
 * and period, TV network and a bottom line with the next game or a last-updated time. Schedules
 * read from CachedRequestManager go through updateGameBoxFromScheduleFeed, which picks a displayed
 * game and a next game and hands them to setDisplayedGame. That method redraws the static parts
 * only when the game id changes and redraws the dynamic parts every time. updateFeedSource then
 * chooses, by game state and start time, whether a Handler polls the schedule cache or the box
 * score cache. A broadcast receiver feeds fresh cache data back in, so callers must pair
 * startUpdating with stopUpdating.
 */
package com.zenneria.sport.framework.schedule;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.boxscore.BoxScoreFragmentCFL;
import com.zenneria.sport.framework.boxscore.BoxScoreFragmentMLS;
import com.zenneria.sport.framework.boxscore.BoxScoreFragmentNBA;
import com.zenneria.sport.framework.boxscore.BoxScoreFragmentNHL;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.networkservices.RequestBoxScore;
import com.zenneria.sport.framework.networkservices.RequestSchedule;
import com.zenneria.sport.framework.teams.LogoLookup;
import com.zenneria.sport.framework.utils.TextViewUtils;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Both mode flags are set only by the XML constructor, so a GameBox built in code acts as a
 * non-schedule view that shows the next-game line.
 */
public class GameBox extends FrameLayout{
	/**
	 * When non-null, this overrides the schedule for game state and scores; setDisplayedGame drops
	 * it once the displayed game id no longer matches.
	 */
	private BoxScoreInterface mDisplayedGameBoxScore;
	/**
	 * Null until a schedule feed or an outside caller supplies a game; most rendering methods
	 * below read it without a null check.
	 */
	private ScheduleInterface mDisplayedGameSchedule;
    /**
     * Game described in the next-game line; it can be the displayed game itself, or null, which
     * shows the off-season text.
     */
    private ScheduleInterface mNextGameSchedule;
	/**
	 * Posts both polling runnables; switching methods remove both before posting one, so at most
	 * one polling chain runs at a time.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Actions are matched against string resources; schedule and featured updates reload the whole
	 * cached schedule list, while box score updates look up only the displayed game's id.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                if (intent.getAction().equalsIgnoreCase(context.getString(R.string.ACTION_SCHEDULE_UPDATED))
                       || (intent.getAction().equalsIgnoreCase(context.getString(R.string.ACTION_FEATURED_UPDATED)))  ) {
                        DebugUtils.Log.i("GameBox", "Schedule updated intent received!");
                        ArrayList<ScheduleInterface> scheduleArray = CachedRequestManager.getSchedules();
                        // A null cached list leaves the current display untouched instead of
                        // clearing it.
                        if (scheduleArray != null){
                        	updateGameBoxFromScheduleFeed(scheduleArray);
                        }
                }
                else if (intent.getAction().equalsIgnoreCase(context.getString(R.string.ACTION_BOX_SCORE_UPDATED))) {
                	DebugUtils.Log.i("GameBox", "Boxscore updated intent received!");
                	// Box score broadcasts are ignored until some game is displayed, since the
                	// lookup needs its game id.
                	if (mDisplayedGameSchedule != null){
	                	BoxScoreInterface boxScore = CachedRequestManager.getBoxScore(mDisplayedGameSchedule.getGameId());
	                	if (boxScore != null){
		        			updateGameBoxFromBoxScoreFeed(boxScore);
	                	}
	                }
                }
            }
            catch (IllegalStateException e){
            	// The exception is logged and swallowed so a late broadcast during redraw cannot
            	// take down the receiver.
            	DebugUtils.Log.i("GameBox", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
            }
        }
    };
    /**
     * True for the schedule-screen variant: hides the next-game line, uses the box-score
     * background tiles and only refreshes the game it already shows.
     */
    private boolean mIsScheduleView;
	/**
	 * When true, the bottom line shows the displayed game's own date instead of the next game.
	 */
	private boolean mShowGameDate;

    // Handles the buttons of the upcoming game dialog
	private DialogInterface.OnClickListener reminderClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Button roles come from onClick: positive is the "no" button, negative the calendar
            // button, neutral the notify button.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                	//User does not want a reminder
                	dialog.dismiss();
                    
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //User wants a calendar entry for the game
                    Resources res = getResources();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(mDisplayedGameSchedule.getLocalizedDate(getResources()));

                    // ACTION_EDIT with the calendar event MIME type opens a prefilled event editor
                    // rather than inserting the event directly.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");

                    // The extra values
                    intent.putExtra("beginTime", cal.getTimeInMillis());
                    intent.putExtra("allDay", false);
                    // A daily rule with COUNT=1 yields a single occurrence.
                    intent.putExtra("rrule", "FREQ=DAILY;COUNT=1");
                    // The end time adds a fixed three hours: 60 * 60 * 3 * 1000 = 10,800,000 ms
                    // after the start.
                    intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 3 * 1000);
                    
                    String homeTeam;
                    String awayTeam;
                    // Location "home" means the local team hosts; the title format receives the
                    // away team first, then the home team.
                    if (mDisplayedGameSchedule.getLocation().equalsIgnoreCase("home")){
                    	homeTeam = res.getString(R.string.team_name);
                    	awayTeam = mDisplayedGameSchedule.getOpponentTeamName();
                    }else{
                    	awayTeam = res.getString(R.string.team_name);
                    	homeTeam = mDisplayedGameSchedule.getOpponentTeamName();
                    }
                    intent.putExtra("title", String.format(res.getString(R.string.calendar_entry_title), awayTeam, homeTeam));
                    getContext().startActivity(intent);

                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                	//User wants to be notified 15 minutes before the game
                    Bundle bundle = new Bundle();
                    bundle.putString("appName", getResources().getString(R.string.app_name));
                    bundle.putString("opponent", mDisplayedGameSchedule.getOpponentTeamName());
                    bundle.putString("time", mDisplayedGameSchedule.getLocalGameTime(getResources()));
                    Calendar c = Calendar.getInstance();
                    c.setTime(mDisplayedGameSchedule.getLocalizedDate(getResources()));
                    // Example: a game localized to 19:00 gives a reminder time of 18:45, and that
                    // earlier value is what goes to GameReminder.
                    c.add(Calendar.MINUTE, -15);
                    long timeOfGameInMillis = c.getTimeInMillis();
                    // The GameReminder is built only for its constructor's effect; no reference is
                    // kept.
                    new GameReminder(getContext(), bundle, timeOfGameInMillis);
                    dialog.dismiss();
                    break;
            }
        }
    };

	
	/**
	 * While cached schedules exist, this only re-posts itself every schedule_update_frequency ms;
	 * when the cache is empty it starts a request and stops, and the chain restarts through the
	 * receiver, setDisplayedGame, updateFeedSource and switchToScheduleUpdates.
	 */
	Runnable mUpdateScheduleRunnable = new Runnable() {
		@Override
		public void run() {
			DebugUtils.Log.i("GameBox", "Schedule update runnable entered!");
			ArrayList<ScheduleInterface> scheduleArray = CachedRequestManager.getSchedules();
			if (scheduleArray == null){
				RequestSchedule.start(getContext());
			}else{
				if (mHandler != null){
					mHandler.postDelayed(mUpdateScheduleRunnable,  getResources().getInteger(R.integer.schedule_update_frequency));
				}
			}
		}		
    };
    
    /**
     * Same pattern as the schedule runnable, keyed on the displayed game's id; RequestBoxScore is
     * started only when no cached box score exists.
     */
    Runnable mUpdateBoxscoreRunnable = new Runnable() {
		@Override
		public void run() {
			DebugUtils.Log.i("GameBox", "Boxscore update runnable entered!");
			BoxScoreInterface boxScore = CachedRequestManager.getBoxScore(mDisplayedGameSchedule.getGameId());
			if (boxScore == null){
				RequestBoxScore.start(getContext(), mDisplayedGameSchedule);
			}else{
				if (mHandler != null){
					mHandler.postDelayed(mUpdateBoxscoreRunnable,  getResources().getInteger(R.integer.boxscore_update_frequency));
				}
			}
		}		
    };

    /**
	 * Constructor used when creating the view from code
	 * @param context
	 */
	public GameBox(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Constructor used when inflating the view from xml
	 * @param context
	 */
	public GameBox(Context context, AttributeSet attrs) { 
		super(context, attrs);
		//Gather the attributes
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameBox);
		// getIndexCount covers only attributes actually set in XML, so missing ones keep their
		// false defaults.
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; ++i){
			int attr = typedArray.getIndex(i);
			switch(attr){
				case R.styleable.GameBox_isScheduleView:
					mIsScheduleView = typedArray.getBoolean(attr, false);
					break;
				case R.styleable.GameBox_displayGameDate:
					mShowGameDate = typedArray.getBoolean(attr, false);
					break;
			}
		}
		typedArray.recycle();
		// init runs after the flags are read because it uses mIsScheduleView for the next-game
		// line and may already render a game.
		init(context);
	}
	
	/**
	 * Returns null until any game has been chosen.
	 */
	public ScheduleInterface getDisplayedGame(){
		return mDisplayedGameSchedule;
	}
	
	/**
	 * Sets up this view and populate the text and fonts
	 * @param context
	 */
	private void init(Context context){
		// Inflates gamebox_layout as children of this view; every findViewById below depends on
		// its ids.
		inflate(context, R.layout.gamebox_layout, this);
		TextView nextGameView = (TextView) findViewById(R.id.next_game_view);
		if (!mIsScheduleView){
			nextGameView.setVisibility(VISIBLE);
		}else{
			nextGameView.setVisibility(GONE);
		}
		
		//Because the bold font is used a lot, we create here and set each TextView to it
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-BoldCondensed.ttf");
		((TextView)findViewById(R.id.left_team_score)).setTypeface(tf);
		((TextView)findViewById(R.id.right_team_score)).setTypeface(tf);

        // Fresh schedules are preferred, with stale ones as a fallback. If neither exists the view
        // stays blank until a broadcast arrives. Rendering here can already post a polling
        // runnable through updateFeedSource, before startUpdating is called.
        ArrayList<ScheduleInterface> scheduleArray = CachedRequestManager.getSchedules();
        if (scheduleArray == null){
        	ArrayList<ScheduleInterface> staleScheduleArray = CachedRequestManager.getStaleSchedules();
        	if (staleScheduleArray != null){
        		updateGameBoxFromScheduleFeed(staleScheduleArray);
        	}
        }else{
        	updateGameBoxFromScheduleFeed(scheduleArray);
        }
        
	}
	
	/**
	 * Stores the box score if it belongs to the displayed game and refreshes the view
	 */
	private void updateGameBoxFromBoxScoreFeed(BoxScoreInterface boxScore){
		DebugUtils.Log.i("GameBox", "Boxscore updated for gameId " + boxScore.getGameId());
		// Box scores for other games are dropped; ids are compared ignoring case.
		if (mDisplayedGameSchedule.getGameId().equalsIgnoreCase(boxScore.getGameId())){
			mDisplayedGameBoxScore = boxScore;
			// Passing the same game back keeps hasGameIdChanged false, so only the dynamic parts
			// redraw with the new box score.
			setDisplayedGame(mDisplayedGameSchedule, mNextGameSchedule);
		}
	}
	
	/**
	 * Picks the game to display and the next game from the schedule
	 */
	private void updateGameBoxFromScheduleFeed(ArrayList<ScheduleInterface> scheduleArray){
		// The scan treats list order as chronological. Example: [A past, B future state 1, C
		// future] stops at x = 1 and shows A with B as next. An empty list changes nothing, and
		// the loop returns at the first future game.
		if (scheduleArray != null){
			DebugUtils.Log.i("GameBox", "Schedule array updated!");
			//Determine which game should be displayed
			Date now = new Date();
			for (int x = 0; x < scheduleArray.size(); x++){
				if (scheduleArray.get(x).getLocalizedDate(getResources()).after(now)){
					
					ScheduleInterface newDisplayedGame;
					ScheduleInterface newNextGame;
					
					//First upcoming game is the first in the list
					if (x == 0 && !scheduleArray.get(x).getGameState(getResources()).equals("2")){
						newDisplayedGame = scheduleArray.get(x);
						newNextGame = newDisplayedGame;
					}				
					//Upcoming game is in state 2, so display it and show the game after it as next
					else if (scheduleArray.get(x).getGameState(getResources()).equals("2")){
						newDisplayedGame = scheduleArray.get(x);
						if (x == scheduleArray.size() - 1){
							newNextGame = null;
						}else{
							newNextGame = scheduleArray.get(x+1);
						}
					}				
					//Otherwise display the previous game and show the upcoming one as next
					else{
						// x is at least 1 here, because both x = 0 cases are taken by the branches
						// above, so x - 1 is in range.
						newDisplayedGame = scheduleArray.get(x - 1);
						newNextGame = scheduleArray.get(x);
					}
					
					//Check if the update was for us
					if (mIsScheduleView){
						// A schedule view only accepts a game when none is shown yet or the id
						// matches, so it keeps refreshing the game it was first given.
						if (mDisplayedGameSchedule == null || mDisplayedGameSchedule.getGameId().equalsIgnoreCase(newDisplayedGame.getGameId())){
							setDisplayedGame(newDisplayedGame, newNextGame);
						}
					}else{
						setDisplayedGame(newDisplayedGame, newNextGame);
					}
					return;
				}
				
				//If at the end of the array, then we have nothing left
				if (x == scheduleArray.size() - 1){
					ScheduleInterface newDisplayedGame = scheduleArray.get(x);
					ScheduleInterface newNextGame = null;
					//Check if the update was for us
					if (mIsScheduleView){
						if (mDisplayedGameSchedule == null || mDisplayedGameSchedule.getGameId().equalsIgnoreCase(newDisplayedGame.getGameId())){
							setDisplayedGame(newDisplayedGame, newNextGame);
						}
					}else{
						setDisplayedGame(newDisplayedGame, newNextGame);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the view to only receive schedule updates
	 */
	private void switchToScheduleUpdates(){
		// Cancels both runnables first so the box score chain stops. It swaps in the cached copy
		// of the displayed game when one exists, otherwise it requests the schedule, and then it
		// restarts schedule polling.
		DebugUtils.Log.i("GameBox", "Using schedule updates");
		if (mHandler != null){
			mHandler.removeCallbacks(mUpdateScheduleRunnable);
			mHandler.removeCallbacks(mUpdateBoxscoreRunnable);
		}
		
		ScheduleInterface schedule = CachedRequestManager.getSchedule(mDisplayedGameSchedule.getGameId());
		if (schedule == null){
			RequestSchedule.start(getContext());
		}else{
			mDisplayedGameSchedule = schedule;
		}
		if (mHandler != null){
			mHandler.postDelayed(mUpdateScheduleRunnable,  getResources().getInteger(R.integer.schedule_update_frequency));
		}
	}
	
	/**
	 * Sets up the views for box score updates only
	 */
	private void switchToBoxscoreUpdates(){
		// Mirror of switchToScheduleUpdates: caches the displayed game's box score when available,
		// else requests it, then restarts box score polling.
		DebugUtils.Log.i("GameBox", "Using boxscore updates");
		if (mHandler != null){
			mHandler.removeCallbacks(mUpdateScheduleRunnable);
			mHandler.removeCallbacks(mUpdateBoxscoreRunnable);
		}
		
		BoxScoreInterface boxScore = CachedRequestManager.getBoxScore(mDisplayedGameSchedule.getGameId());
		if (boxScore == null){
			RequestBoxScore.start(getContext(), mDisplayedGameSchedule);
		}else{
			mDisplayedGameBoxScore = boxScore;
		}
		if (mHandler != null){
			mHandler.postDelayed(mUpdateBoxscoreRunnable,  getResources().getInteger(R.integer.boxscore_update_frequency));
		}
	}
	
	/**
	 * Registers the broadcast receiver and refreshes the displayed game.
	 * Should be called immediately after the GameBox is displayed.
	 */
	public void startUpdating(){
		IntentFilter filter = new IntentFilter(getContext().getString(R.string.ACTION_FEATURED_UPDATED));
		filter.addAction(getContext().getString(R.string.ACTION_SCHEDULE_UPDATED));
        filter.addAction(getContext().getString(R.string.ACTION_BOX_SCORE_UPDATED));
		// The receiver is registered on the context and stays registered until stopUpdating runs,
		// which the state-7 path in updateFeedSource also does.
		getContext().registerReceiver(mReceiver, filter);
		
		//Update the gamebox right away with any previously fetched data
		if (mDisplayedGameSchedule != null){       
			// Redrawing the dynamic data also restarts polling through updateFeedSource.
			updateDisplayedGameDynamicData();
		 }
	}
	
	/**
	 * Cancels schedule updates and unregisters broadcast receiver.
	 * Should be called immediately before GameBox is removed from this Activity's view
	 */
	public void stopUpdating(){
		// Besides external callers, updateFeedSource calls this for state 7, which also
		// unregisters the receiver, so that game gets no further broadcasts until startUpdating is
		// called again.
		DebugUtils.Log.i("GameBox", "Stop updating schedule & boxscore");
		if (mHandler != null){
			mHandler.removeCallbacks(mUpdateScheduleRunnable);
			mHandler.removeCallbacks(mUpdateBoxscoreRunnable);
		}else{
			Log.e("GameBox", "mHandler was null!");
		}
		
		//The receiver may already be unregistered. Just catch the exception and let the program continue.
		try{
			DebugUtils.Log.i("GameBox", "Unregister receiver!");
			getContext().unregisterReceiver(mReceiver);
		}catch (Exception e){
			Log.e("GameBox", "Receiver already unregistered!");
		}
	}
	
	/**
	 * A null newDisplayedGame is ignored entirely, leaving the next game unchanged too. Static
	 * views redraw only when the id changes, while scores, clock, next game and polling redraw on
	 * every call.
	 */
	public void setDisplayedGame(ScheduleInterface newDisplayedGame, ScheduleInterface newNextGame){
		boolean hasGameIdChanged = false;
		
		if (newDisplayedGame != null){
			if (mDisplayedGameSchedule == null || !mDisplayedGameSchedule.getGameId().equalsIgnoreCase(newDisplayedGame.getGameId())){
				hasGameIdChanged = true;
			}
			mDisplayedGameSchedule = newDisplayedGame;
            mNextGameSchedule = newNextGame;
			if (hasGameIdChanged){
				updateDisplayedGameStaticData();
				// A box score from the previous game is discarded so state and scores fall back to
				// the new game's schedule.
				if (mDisplayedGameBoxScore != null){
					if (!mDisplayedGameBoxScore.getGameId().equalsIgnoreCase(mDisplayedGameSchedule.getGameId())){
						mDisplayedGameBoxScore = null;
					}
				}
			}
			updateDisplayedGameDynamicData();
		}	
	}
	
	private void updateDisplayedGameDynamicData(){
		// Feed selection runs first because it may replace mDisplayedGameSchedule or
		// mDisplayedGameBoxScore from the cache, and the score, clock and next-game steps then
		// read those values.
		updateFeedSource();
		updateScores();
		updateClock();
		updateNextGame();		
	}
	
	private void updateDisplayedGameStaticData(){
		// Names, logos, colours, background and network depend only on the game, so they redraw
		// only when the game id changes.
		if (mDisplayedGameSchedule != null){
			setTeamNames();
			setTeamLogos();
			setTextColours();
			setBackground();		
			setTVNetwork();
		}
	}
	
	private void setTextColours(){
		int colour;
		// Location "away" selects the secondary font colour for every text view; any other
		// location selects the primary colour.
		if (mDisplayedGameSchedule.getLocation().equalsIgnoreCase("away")){
			colour = getResources().getColor(R.color.secondary_fontcolor);
		}else{
			colour = getResources().getColor(R.color.primary_fontcolor);
		}
		
		((TextView) findViewById(R.id.left_team_score)).setTextColor(colour);
		((TextView) findViewById(R.id.left_team_name)).setTextColor(colour);
		((TextView) findViewById(R.id.right_team_score)).setTextColor(colour);
		((TextView) findViewById(R.id.right_team_name)).setTextColor(colour);
		((TextView) findViewById(R.id.period)).setTextColor(colour);
		((TextView) findViewById(R.id.clock)).setTextColor(colour);
		((TextView) findViewById(R.id.network)).setTextColor(colour);
	}
	
	private void setTeamNames(){
		TextView homeTeamNameTextView;
		TextView awayTeamNameTextView;
		// MLS puts the home team on the left and the other sports put the away team on the left;
		// logos and scores use the same mapping.
		if(FrameworkApplication.mSport.equals("MLS")) {
			homeTeamNameTextView = (TextView) findViewById(R.id.left_team_name);
			awayTeamNameTextView = (TextView) findViewById(R.id.right_team_name);
		} else {
			awayTeamNameTextView = (TextView) findViewById(R.id.left_team_name);
			homeTeamNameTextView = (TextView) findViewById(R.id.right_team_name);
		}

		// Location "away" means the local team is away, so the opponent fills the home slot. Each
		// name falls back to its city when the full uppercase name does not fit the view.
		if(mDisplayedGameSchedule.getLocation().equalsIgnoreCase("away")) {

			if(TextViewUtils.fitsInsideView(homeTeamNameTextView, mDisplayedGameSchedule.getOpponentTeamName().toUpperCase())) {
				homeTeamNameTextView.setText(mDisplayedGameSchedule.getOpponentTeamName().toUpperCase());
			} else {
				homeTeamNameTextView.setText(mDisplayedGameSchedule.getOpponentCity().toUpperCase());
			}

			if(TextViewUtils.fitsInsideView(awayTeamNameTextView, getResources().getString(R.string.team_name).toUpperCase())) {
				awayTeamNameTextView.setText(getResources().getString(R.string.team_name).toUpperCase());
			} else {
				awayTeamNameTextView.setText(getResources().getString(R.string.team_city).toUpperCase());
			}

		} else {

			if(TextViewUtils.fitsInsideView(awayTeamNameTextView, mDisplayedGameSchedule.getOpponentTeamName().toUpperCase())) {
				awayTeamNameTextView.setText(mDisplayedGameSchedule.getOpponentTeamName().toUpperCase());
			} else {
				awayTeamNameTextView.setText(mDisplayedGameSchedule.getOpponentCity().toUpperCase());
			}

			if(TextViewUtils.fitsInsideView(homeTeamNameTextView, getResources().getString(R.string.team_name).toUpperCase())) {
				homeTeamNameTextView.setText(getResources().getString(R.string.team_name).toUpperCase());
			} else {
				homeTeamNameTextView.setText(getResources().getString(R.string.team_city).toUpperCase());
			}
		}
	}
	
	private void setTeamLogos(){
		Bitmap opponentLogo = LogoLookup.GetLogo(mDisplayedGameSchedule.getOpponentTeamName(), true);
		String localTeam = getResources().getString(R.string.team_name);
		Bitmap teamLogo = LogoLookup.GetLogo(localTeam, true);
		ImageView homeTeamImageView;
		ImageView awayTeamImageView;

        // Same side mapping as setTeamNames, so each logo lines up with its name.
        if(FrameworkApplication.mSport.equals("MLS")) {
            homeTeamImageView =  (ImageView) findViewById(R.id.left_team_icon);
            awayTeamImageView = (ImageView) findViewById(R.id.right_team_icon);
        } else {
            homeTeamImageView =  (ImageView) findViewById(R.id.right_team_icon);
            awayTeamImageView = (ImageView) findViewById(R.id.left_team_icon);
        }
	
		if (mDisplayedGameSchedule.getLocation().equalsIgnoreCase("away")){
			homeTeamImageView.setImageBitmap(opponentLogo);
			awayTeamImageView.setImageBitmap(teamLogo);
		}else{
			homeTeamImageView.setImageBitmap(teamLogo);
			awayTeamImageView.setImageBitmap(opponentLogo);
		}
	}
	
	private void setTVNetwork() {
		TextView tvNetworkTextView = (TextView)findViewById(R.id.network);
		String[] tvNetworkArray = getResources().getStringArray(R.array.tv_network_list);
		// The schedule resolves its channel name using the tv_network_list resource array.
		String channelName = mDisplayedGameSchedule.getNetwork(tvNetworkArray);
		tvNetworkTextView.setText(channelName);
	}
	
	private void setBackground(){
		// Four tiled drawables are chosen by home or away and by view mode; the BitmapDrawable
		// cast needs each of them to be a bitmap resource.
		if (mDisplayedGameSchedule.getLocation().equalsIgnoreCase("away")){
			if (!mIsScheduleView){
				setBackgroundResource(R.drawable.landing_score_away_tiled);
	    		((BitmapDrawable) getBackground()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}else{
				setBackgroundResource(R.drawable.landing_boxscore_away_tile);
	    		((BitmapDrawable) getBackground()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}else{
			if (!mIsScheduleView){
	        	setBackgroundResource(R.drawable.landing_score_home_tiled);
	    		((BitmapDrawable) getBackground()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}else{
				setBackgroundResource(R.drawable.landing_boxscore_home_tile);
	    		((BitmapDrawable) getBackground()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}

    /**
     * The box score state wins when present; otherwise the schedule's state string is parsed.
     * Example: "3" gives 3, while an unparsable value such as "" logs and gives 1.
     */
    private int determineGameState(){
        int gameState;

        if (mDisplayedGameBoxScore != null){
            gameState = mDisplayedGameBoxScore.getGameState();
        }else{
            String gameStateString = mDisplayedGameSchedule.getGameState(getResources());
            try{
                gameState = Integer.valueOf(gameStateString);
            }catch (NumberFormatException e){
                Log.e("GameBox", "Unable to convert schedule gamestate to integer. Value was: " + gameStateString);
                gameState = 1;
            }
        }
        return gameState;
    }

    /**
     * Without a box score, states 3 and 4 show a blank instead of the schedule's score. Example:
     * state 3 before any box score arrives gives "".
     */
    private String determineHomeScore(int gameState){
        return (mDisplayedGameBoxScore != null) ? mDisplayedGameBoxScore.getHomeScoreTotal() :
                (gameState == 3 || gameState == 4) ? "" : mDisplayedGameSchedule.getHomeScore();
    }

    private String determineAwayScore(int gameState){
        return (mDisplayedGameBoxScore != null) ? mDisplayedGameBoxScore.getAwayScoreTotal() :
                (gameState == 3 || gameState == 4) ? "" : mDisplayedGameSchedule.getAwayScore();
    }
	
	private void updateScores(){
        int gameState = determineGameState();

        TextView homeScoreTextView;
        TextView awayScoreTextView;
        if(FrameworkApplication.mSport.equals("MLS")) {
            homeScoreTextView = (TextView)findViewById(R.id.left_team_score);
            awayScoreTextView = (TextView)findViewById(R.id.right_team_score);
        } else {
            awayScoreTextView = (TextView)findViewById(R.id.left_team_score);
            homeScoreTextView = (TextView)findViewById(R.id.right_team_score);
        }
		TextView rightSpacerTextView = (TextView)findViewById(R.id.spacer_right);
		TextView leftSpacerTextView = (TextView)findViewById(R.id.spacer_left);

		// States 1 and 2 hide both scores and show the spacers in their place.
		if (mDisplayedGameSchedule == null || gameState == 1 || gameState == 2){
			homeScoreTextView.setVisibility(GONE);
			awayScoreTextView.setVisibility(GONE);
			rightSpacerTextView.setVisibility(VISIBLE);
			leftSpacerTextView.setVisibility(VISIBLE);
		} else {
			homeScoreTextView.setText(determineHomeScore(gameState));
			awayScoreTextView.setText(determineAwayScore(gameState));
			
			homeScoreTextView.setVisibility(VISIBLE);
			awayScoreTextView.setVisibility(VISIBLE);
			rightSpacerTextView.setVisibility(GONE);
			leftSpacerTextView.setVisibility(GONE);
		}
	}
	
	private void updateClock(){
        int gameState = determineGameState();

		TextView clockTextView = (TextView)findViewById(R.id.clock);
		TextView periodTextView = (TextView)findViewById(R.id.period);
		// MLS has three outcomes: 1 shows the local start time, 7 shows the final label, and every
		// other state shows the live label with the period visible.
		if (FrameworkApplication.mSport.equalsIgnoreCase("MLS")){
			if (gameState == 1){
				clockTextView.setText(mDisplayedGameSchedule.getLocalGameTime(getResources()));
				periodTextView.setVisibility(INVISIBLE);
			}
			else if(gameState == 7){
				clockTextView.setText(getResources().getString(R.string.final_label));
				periodTextView.setVisibility(INVISIBLE);
			}else{
				clockTextView.setText(R.string.live);
				periodTextView.setVisibility(VISIBLE);
			}
			
		}else{
			// Other sports: 1 shows the start time, 2 the pre label, 6 and 7 the final label, and
			// all other states the box score's time remaining.
			if (gameState == 1){
				clockTextView.setText(mDisplayedGameSchedule.getLocalGameTime(getResources()));
				periodTextView.setVisibility(INVISIBLE);
			}
			else if (gameState == 2){ 
				clockTextView.setText(getResources().getString(R.string.pre));
				periodTextView.setVisibility(INVISIBLE);			
			}
			//States 6 and 7 are both shown as final
			else if (gameState == 6 || gameState == 7){
				clockTextView.setText(getResources().getString(R.string.final_label));
				periodTextView.setVisibility(INVISIBLE);
			}
			else{	
				if (mDisplayedGameBoxScore != null){
					String timeRemaining = mDisplayedGameBoxScore.getTimeRemaining();
					if (timeRemaining != null){
						// "00:00" or an empty string shows the end label. A null box score or null
						// time leaves the clock text as it was.
						if (timeRemaining.equalsIgnoreCase("00:00") || timeRemaining.length() == 0){
							clockTextView.setText(getResources().getString(R.string.end));			
							periodTextView.setVisibility(VISIBLE);
						}else {
							clockTextView.setText(timeRemaining);		
							periodTextView.setVisibility(VISIBLE);
						}
					}
				}
			}
		}
        //Set period if the GameState is anything but pre or final
		if (gameState != 1 && gameState != 2 && gameState != 6 && gameState != 7){
			if (mDisplayedGameBoxScore != null){
				periodTextView.setText(mDisplayedGameBoxScore.getCurrentPeriodForDisplay(getResources()));
			}
		}
	}
	
	private void updateNextGame(){
		// Schedule views hide this line in init, so no text is set for them.
		if (!mIsScheduleView){
			Resources res = getResources();
			int gameState = determineGameState();

            TextView nextGameTextView = (TextView)findViewById(R.id.next_game_view);
			
			// States 3 and 4 show when the data was last fetched, from the box score timestamp if
			// one is held or else the schedule timestamp. A null date clears the line, and
			// formatting errors are only logged.
			if(gameState == 3 || gameState == 4) {
				try{
					SimpleDateFormat format = new SimpleDateFormat(res.getString(R.string.last_updated_time_format));
					Date date;
					if (mDisplayedGameBoxScore != null){
						date = CachedRequestManager.getBoxScoreTimestamp(mDisplayedGameBoxScore.getGameId());
					}else{
						date = CachedRequestManager.getScheduleTimestamp();
					}
				
					if (date != null){
						String gameDate = res.getString(R.string.last_updated) + " " + format.format(date);
						nextGameTextView.setText(gameDate.toUpperCase());
					}else{
						nextGameTextView.setText("");
					}
				}catch (Exception e){
					Log.i("GameBox", "Last updated date formatting failed for schedule");
				}
			}else{
				if (mShowGameDate){
					Date date = mDisplayedGameSchedule.getLocalizedDate(res);
					SimpleDateFormat format = new SimpleDateFormat(res.getString(R.string.reminder_display_date_format));
					nextGameTextView.setText(format.format(date).toUpperCase());
				}else{
                    if (mNextGameSchedule != null) {
                        SimpleDateFormat formatter = new SimpleDateFormat(res.getString(R.string.next_game_display_date_format));
                        String date = formatter.format(mNextGameSchedule.getLocalizedDate(getResources())).toUpperCase();
                        String nextGameStr;
                        String localTeamAbb = getResources().getString(R.string.team_abbriviation);
                        // The format arguments go away team first, as in the calendar title, so
                        // location "home" puts the opponent's abbreviation first. The date follows
                        // after " / ".
                        if (mNextGameSchedule.getLocation().equalsIgnoreCase("home")) {
                            nextGameStr = String.format(res.getString(R.string.next_game), mNextGameSchedule.getAbbreviation(), localTeamAbb);
                        } else {
                            nextGameStr = String.format(res.getString(R.string.next_game), localTeamAbb, mNextGameSchedule.getAbbreviation());
                        }
                        nextGameStr += " / " + date;
                        nextGameTextView.setText(nextGameStr);
                    }else {
                        nextGameTextView.setText(R.string.off_season);
                    }
				}
			}
		}
	}
	
	/**
	 * States 1 and 2 poll box scores once the start time has passed and the schedule before then.
	 * State 7 stops all updates, states 3 and 4 poll box scores, and any other state leaves the
	 * current polling as it is.
	 */
	private void updateFeedSource() {
		int state = determineGameState();
		
		if (state == 1 || state == 2){
			if (mDisplayedGameSchedule.getLocalizedDate(getResources()).before(new Date())){
				switchToBoxscoreUpdates();
			}else{
				switchToScheduleUpdates();
			}
		}else if (state == 7) {
			stopUpdating();
		}else if (state == 3 || state == 4) {
			switchToBoxscoreUpdates();
		} 
	}
	
	/**
	 * Opens the box score of the displayed game, or offers reminders if the game has not started yet
	 */
	public void onClick(){
        // Does nothing without a displayed game or while its time is null or equals the TBA
        // string. A future game in state 1 or 2 opens the reminder dialog; anything else opens the
        // box score.
        Resources res = getResources();
		if (mDisplayedGameSchedule != null){

				String gameTime = mDisplayedGameSchedule.getLocalGameTime(res);
				
				if (gameTime == null || gameTime.equals(res.getString(R.string.tba))){
					//We don't want user to click if the game start time has not yet been determined
				}
				else{
					int gameState = determineGameState();
					
					if ((gameState == 1 || gameState == 2) && mDisplayedGameSchedule.getLocalizedDate(res).after(new Date())){
						String message = "";
						try {
							// If formatting fails the message stays empty, but the dialog is still
							// shown.
							message = String.format(res.getString(R.string.upcoming_game_message), res.getString(R.string.team_name), mDisplayedGameSchedule.getOpponentTeamName(), mDisplayedGameSchedule.getReminderDate(getResources()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						AlertDialog.Builder alert;
						// The themed Builder constructor is used only from Honeycomb on; older
						// versions get the default look.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							alert = new AlertDialog.Builder(getContext(), R.style.Theme_Dialog);
						} else {
							alert = new AlertDialog.Builder(getContext());
						}
						alert.setTitle(R.string.upcoming_game_title);
						alert.setMessage(message);
						alert.setPositiveButton(R.string.upcoming_game_no_button, reminderClickListener);
						alert.setNegativeButton(R.string.upcoming_game_calendar_button, reminderClickListener);
						alert.setNeutralButton(R.string.upcoming_game_notify_button, reminderClickListener);
						AlertDialog dialog = alert.show();
						// The message view is looked up after show() so it can be centred.
						TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
						messageTextView.setGravity(Gravity.CENTER);
						
					}else{
						try {
							Bundle bundle = new Bundle();
							Class<Fragment> fragmentClass;
							// The box score fragment is chosen by sport: MLS, CFL and NBA have
							// their own, and any other value, including null, gets the NHL
							// fragment; each gets the game id under "game_id".
							if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS")){
								@SuppressWarnings("unchecked")
								Class<Fragment> mlsFragmentClass = (Class<Fragment>)Class.forName(BoxScoreFragmentMLS.class.getName());
								fragmentClass = mlsFragmentClass;
								bundle.putString("game_id", mDisplayedGameSchedule.getGameId());
							}else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL")){
								@SuppressWarnings("unchecked")
								Class<Fragment> cflFragmentClass = (Class<Fragment>)Class.forName(BoxScoreFragmentCFL.class.getName());
								fragmentClass = cflFragmentClass;
								bundle.putString("game_id", mDisplayedGameSchedule.getGameId());
							}
							else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA")){
								@SuppressWarnings("unchecked")
								Class<Fragment> nbaFragmentClass = (Class<Fragment>)Class.forName(BoxScoreFragmentNBA.class.getName());
								fragmentClass = nbaFragmentClass;
								bundle.putString("game_id", mDisplayedGameSchedule.getGameId());
							}
							else{
								@SuppressWarnings("unchecked")
								Class<Fragment> nhlFragmentClass = (Class<Fragment>)Class.forName(BoxScoreFragmentNHL.class.getName());
								fragmentClass = nhlFragmentClass;
								bundle.putString("game_id", mDisplayedGameSchedule.getGameId());
							}
						
							((Framework) getContext()).loadFragmentInMainView(fragmentClass, true, bundle);
							FlurryAgent.onEvent(res.getString(R.string.flurry_schedule_game_clicked));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Names are refitted on every draw because fitsInsideView depends on the view's current
		// size, which can differ from the size when the static data was set.
		setTeamNames();
	}
	
	
}
