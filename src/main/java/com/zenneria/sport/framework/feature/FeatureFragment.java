/*
 * Shows the featured screen: a scroll view holding a game box, a paged banner and an expanding
 * grid of recent items. The inner pager adapter lays out pages in fixed type order from per-type
 * page counts, and the fragment changes those counts as cached schedule, roster, team leader,
 * exclusive video and in-stadium data arrive. onCreateView builds the views and the player
 * spinner, onActivityCreated wires the grid and restores the last chosen player, onResume
 * registers the receiver and reads each cache or starts a request, and onPause undoes that. Each
 * update broadcast re-reads the cache and pushes new data into the adapter, which redraws the page
 * dots and rebuilds every page.
 */
package com.zenneria.sport.framework.feature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.orchard.views.ExpandableGridView;
import com.zenneria.orchard.views.SynchronizedScrollView;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.FrameworkAds;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ExclusiveVideos;
import com.zenneria.sport.framework.databases.InStadiumContent;
import com.zenneria.sport.framework.databases.PlayerCardInterface;
import com.zenneria.sport.framework.databases.RecentUpdatesInterface;
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.databases.TeamLeaders;
import com.zenneria.sport.framework.inbowl.InBowlFragment;
import com.zenneria.sport.framework.localization.LocalizationMapping;
import com.zenneria.sport.framework.networkservices.RequestExclusiveVideos;
import com.zenneria.sport.framework.networkservices.RequestInStadiumContent;
import com.zenneria.sport.framework.networkservices.RequestPlayerCard;
import com.zenneria.sport.framework.networkservices.RequestSchedule;
import com.zenneria.sport.framework.networkservices.RequestTeamLeaders;
import com.zenneria.sport.framework.networkservices.RequestTeamRoster;
import com.zenneria.sport.framework.schedule.GameBox;
import com.zenneria.sport.framework.videos.ExclusiveGateParameters;
import com.zenneria.sport.framework.videos.ExclusiveGateParameters.PASSWORD_TYPE;
import com.zenneria.sport.framework.videos.VideosFragment;

import java.util.ArrayList;
import java.util.Date;

public class FeatureFragment extends Fragment {
	private ViewPager mPager;
	/**
	 * Created with the fragment so lifecycle code and the receiver can push data into it; its
	 * updatePager reads _mainView, so any call that changes page counts needs onCreateView to have
	 * run first.
	 */
	private PlayerPulsePagerAdapter mPagerAdapter = new PlayerPulsePagerAdapter();
	private ExpandableGridView featureFloodList;
	private GameBox gameBoxView;
	private SynchronizedScrollView _mainView;
	private FeatureFloodGridAdapter featureFloodAdapter;
	/**
	 * This one serves the pager and mSpinnerImageHandler serves the spinner; both are created in
	 * onResume and destroyed in onPause.
	 */
	ImageService.ImageBroadcastReceiver mImageHandler;
	ImageService.ImageBroadcastReceiver mSpinnerImageHandler;
	private Drawable placeholderImage;
	/**
	 * Game id of the first schedule entry dated after now, set by updateSchedule; the team leaders
	 * broadcast reads the leaders cached for this id.
	 */
	private String mNextGameId;
	/**
	 * Player chosen in the spinner or restored from preferences; while set, player card broadcasts
	 * for any other player id are ignored.
	 */
	private String mSelectedPlayerId;

	/**
	 * Per-page kind strings for head-to-head pages ("player", "team" and so on), read from
	 * sport-specific resource arrays in onActivityCreated; stays null for sports other than NBA
	 * and NHL.
	 */
	private String[] mh2hTypes;
	/**
	 * Category names for head-to-head pages, matched to mh2hTypes by index; when leaders exist its
	 * size is the number of team leader pages, so an empty list means none.
	 */
	private ArrayList<String> mh2hCategories = new ArrayList<String>();

	/**
	 * Shared by the location-off dialogs of both banner kinds, so both offer the same yes and no
	 * behaviour.
	 */
	private DialogInterface.OnClickListener exclusiveVideoClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Open location settings so user can enable network location provider
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);

				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Close dialog
				dialog.dismiss();
				break;
			}
		}
	};

	Handler featureHandler = null;
	Handler scoreHandler = new Handler();

	enum SPECIAL_EVENT_TYPES { EXCLUSIVE_VIDEO, IN_BOWL_CONTENT, TOTAL };
	/**
	 * Constant order is page order in the pager; TOTAL only sizes the count array and is never
	 * used as a page type.
	 */
	enum PLAYER_PULSE_PAGE_TYPE { SONIC_NOTIFY, SPECIAL_EVENTS, PLAYER_PULSE, TEAM_LEADERS, TOTAL };

	/**
	 * Turns a flat pager position into a page type plus an offset within that type, using one
	 * count per type; data setters change those counts and call updatePager, which also redraws
	 * the dots.
	 */
	private class PlayerPulsePagerAdapter extends PagerAdapter {
		Spinner spinner;
		public PlayerPulseSpinnerAdapter spinnerAdapter = new PlayerPulseSpinnerAdapter();
		private ArrayList<RosterInterface > roster = new ArrayList<RosterInterface>();
		private ArrayList<TeamLeaders> mLeaders = new ArrayList<TeamLeaders>();
		private ArrayList<SPECIAL_EVENT_TYPES> mSpecialEvents = new ArrayList<SPECIAL_EVENT_TYPES>();
		/**
		 * These three flags are combined only in updateTeamLeaderOffSeasonState to decide how many
		 * team leader pages exist.
		 */
		private boolean mIsOffSeason = false;
		private boolean mIsSeasonOpener = false;
		private boolean mTeamLeadersEnabled = false;

		// Number of pages of each page type, indexed by PLAYER_PULSE_PAGE_TYPE ordinal
		int[] pageNumByType = new int[PLAYER_PULSE_PAGE_TYPE.TOTAL.ordinal()];

		/**
		 * Starts with one player pulse page and zero of every other type, so a fresh adapter shows
		 * just the spinner page.
		 */
		public PlayerPulsePagerAdapter() {
			pageNumByType[PLAYER_PULSE_PAGE_TYPE.PLAYER_PULSE.ordinal()] = 1;
		}

		public void updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE type, int num){
			pageNumByType[type.ordinal()] = num;
		}

		/**
		 * Also the adapter's getCount, so any change to the counts changes the pager's page total.
		 */
		public int getTotalNumberOfPages(){
			int sum = 0;

			for(int p : pageNumByType){
				sum += p;
			}
			return sum;
		}

		/**
		 * Adds the counts in ordinal order until the running sum passes the index. With counts
		 * {0,2,1,3}, indexes 0 and 1 give SPECIAL_EVENTS, 2 gives PLAYER_PULSE and 3 to 5 give
		 * TEAM_LEADERS; an index at or beyond the total returns null.
		 */
		public PLAYER_PULSE_PAGE_TYPE getPageTypeByIndex(int index){
			int sum = 0;
			PLAYER_PULSE_PAGE_TYPE type = null;
			for(int pageType=0; pageType<pageNumByType.length; pageType++){
				sum += pageNumByType[pageType];
				if(index < sum){
					type = PLAYER_PULSE_PAGE_TYPE.values()[pageType];
					return type;
				}
			}
			return type;
		}

		/**
		 * Same walk as getPageTypeByIndex but returns the offset inside the type's block. With
		 * counts {0,2,1,3}, index 4 falls in TEAM_LEADERS, whose block starts at 3, so it returns
		 * 1, the second team leader page; out of range it logs and returns 0.
		 */
		public int getGroupPositionFromIndex(int index){
			int sum = 0;
			int correct_index = 0;

			for(int pageType=0; pageType<PLAYER_PULSE_PAGE_TYPE.TOTAL.ordinal(); pageType++){
				if(index < sum+pageNumByType[pageType]){
					// index is in the current type so just subtract last section
					correct_index = index - sum;
					return correct_index;
				}
				else {
					// subtract current section from index
					sum += pageNumByType[pageType];
				}
			}
			// this should never happen!
			Log.e("PlayerPulse","Critical error: did not find corrected index properly!");
			return correct_index;
		}

		public void changeStatData(PlayerCardInterface data){
			spinnerAdapter.setPlayerData(data);
		}

		/**
		 * For CFL it fills its own list with only the players whose position abbreviation is none
		 * of OL, C, OT or G; for other sports it keeps a reference to the caller's list. The
		 * spinner and its selection listener both index into this.roster.
		 */
		public void changePlayerNames(ArrayList<RosterInterface> roster) {
			if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL")){
				this.roster.clear();
				// Only allow non line players for CFL players.
				for(int i=0;i<roster.size();i++){
					RosterInterface player = roster.get(i);
					if(!player.getPositionAbv().equals("OL") && !player.getPositionAbv().equals("C") && !player.getPositionAbv().equals("OT") && !player.getPositionAbv().equals("G")){
						this.roster.add(player);
					}
				}
			}
			else{
				this.roster = roster;
			}
			spinnerAdapter.setPlayersInRoster(this.roster);
		}

		/**
		 * Copies the entries into mLeaders, then recomputes the team leader page count, which also
		 * refreshes the pager.
		 */
		public void updateTeamLeaderData(ArrayList<TeamLeaders> teamLeadersList) {
			mLeaders.clear();
			for(int i=0; i<teamLeadersList.size(); i++){
				try{
					mLeaders.add(teamLeadersList.get(i));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			updateTeamLeaderOffSeasonState();
		}

		/**
		 * Disabled gives zero pages; off-season gives one; a season opener with no leaders gives
		 * one; no leaders otherwise gives zero; leaders present give one page per category, so
		 * with three category names there are three pages. The single-page cases render the
		 * off-season layout whenever mLeaders is empty.
		 */
		public void updateTeamLeaderOffSeasonState() {
			if(!mTeamLeadersEnabled){
				updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE.TEAM_LEADERS, 0);
			}
			else if(mIsOffSeason){
				updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE.TEAM_LEADERS, 1);
			} else if (mLeaders.size() == 0 && mIsSeasonOpener && mLeaders.size() == 0){
				updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE.TEAM_LEADERS, 1);
			} else if(mLeaders.size() == 0){
				updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE.TEAM_LEADERS, 0);
			}
			else{
				updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE.TEAM_LEADERS, mh2hCategories.size());
			}
			updatePager();
		}

		/**
		 * Keeps the caller's list; its size sets the special event page count and its order sets
		 * which event each of those pages shows.
		 */
		public void updateLiveEventData(ArrayList<SPECIAL_EVENT_TYPES> eventTypes) {
			mSpecialEvents = eventTypes;
			updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE.SPECIAL_EVENTS, eventTypes.size());
			updatePager();
		}

		/**
		 * Sets the SONIC_NOTIFY count to zero and refreshes the pager.
		 */
		public void updateCybeRenData() {
			updateNumberOfPagesOfType(PLAYER_PULSE_PAGE_TYPE.SONIC_NOTIFY, 0);
			updatePager();
		}

		private void setTeamLeadersState(boolean isEnabled){
			mTeamLeadersEnabled = isEnabled;
		}

		/**
		 * Recomputes right away, so callers must set the enabled state first; updateSchedule calls
		 * setTeamLeadersState before this for that reason.
		 */
		private void setOffSeasonMode(boolean isOffSeason, boolean isSeasonOpener){
			mIsOffSeason = isOffSeason;
			mIsSeasonOpener = isSeasonOpener;
			updateTeamLeaderOffSeasonState();
		}

		/**
		 * The dot row is rebuilt only when its child count differs from the page total, and holds
		 * no dots when there are zero or one pages. notifyDataSetChanged, together with
		 * getItemPosition returning POSITION_NONE, makes the pager recreate every page.
		 */
		public void updatePager() {
			LinearLayout paginationLayout = ((LinearLayout)_mainView.findViewById(R.id.feature_pagination_layout));
			if(paginationLayout.getChildCount() != getTotalNumberOfPages() ){
				LinearLayout pagination = (LinearLayout) _mainView.findViewById(R.id.feature_pagination_layout);
				pagination.removeAllViews();
				if(getTotalNumberOfPages()>1){
					for(int i=0; i<getTotalNumberOfPages(); i++){
						ImageView pageDot = new ImageView(getActivity().getApplicationContext());
						pageDot.setImageResource(R.drawable.icn_pagemark);
						pagination.addView(pageDot);
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager vp = (ViewPager) container;
			View v = (View) object;
			vp.removeView(v);
		}

		/**
		 * Uses the active drawable for the dot at the current position and the plain one for all
		 * others; called after each pager update through finishUpdate.
		 */
		private void updatePagingDots(int position) {
			LinearLayout paginationLayout = ((LinearLayout)_mainView.findViewById(R.id.feature_pagination_layout));
			for(int i = 0; i < paginationLayout.getChildCount(); i++) {
				ImageView dot = (ImageView)paginationLayout.getChildAt(i);
				if(position == i) {
					dot.setImageResource(R.drawable.icn_pagemark_a);
				} else {
					dot.setImageResource(R.drawable.icn_pagemark);
				}
			}
		}

		/**
		 * Builds a new view for the page type at this position; since every data change drops all
		 * pages, this runs again for each visible page after each update and must read current
		 * adapter state.
		 */
		public Object instantiateItem(View container, int position) {
			DebugUtils.Log.i("Zenneria", "Creating view at position: " + position);

			LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = null;

			int index;
			PLAYER_PULSE_PAGE_TYPE type = getPageTypeByIndex(position);
			if(type.equals(PLAYER_PULSE_PAGE_TYPE.SONIC_NOTIFY)) {
				v = li.inflate(R.layout.feature_special_event_banner_layout, null);
			}
			else if(type.equals(PLAYER_PULSE_PAGE_TYPE.SPECIAL_EVENTS)) {
				v = li.inflate(R.layout.feature_special_event_banner_layout, null);

				// Do special things for each type of special event (e.g. exclusive videos, in bowl content, etc...)
				index = getGroupPositionFromIndex(position);
				if(mSpecialEvents.size() > index && mSpecialEvents.get(index).equals(SPECIAL_EVENT_TYPES.EXCLUSIVE_VIDEO)){
					// Do something for exclusive video special event type
					Drawable placeholder = getResources().getDrawable(R.drawable.feature_exclusive_video_placeholder);
					ImageService.DownloadImageAsync(getActivity(), placeholder, (ImageView)v.findViewById(R.id.special_event_banner), CachedRequestManager.getExclusiveVideosBannerURL(), null);

					OnClickListener l = new OnClickListener() {
						public void onClick(View v) {
							// Location is checked at tap time because updateLiveBanner shows
							// location-gated banners even while the network provider is off,
							// leaving this tap to send the user to settings.
							boolean networkProviderIsOn = ((LocationManager)getActivity().getSystemService(Activity.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);

							// Only go to videos if location services is on. If not ask to go to settings.
							if(networkProviderIsOn){
								try {
									// Open Video Page
									((Framework) v.getContext()).switchTab(R.id.videos, (Class<Fragment>) Class.forName(VideosFragment.class.getName()), null);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}
							else{
								Builder alert = null;
								// The themed two-argument Builder constructor exists only from API
								// 11, so older versions fall back to the plain one.
								if(Build.VERSION.SDK_INT >= 11) {
									alert = new Builder(v.getContext(), R.style.Theme_Dialog);
								}
								else {
									alert = new Builder(v.getContext());
								}

								alert.setTitle(R.string.location_services_off_title);
								alert.setMessage(R.string.location_services_off_message);
								alert.setPositiveButton(R.string.yes, exclusiveVideoClickListener);
								alert.setNegativeButton(R.string.no, exclusiveVideoClickListener);

								// Finally show the dialog
								alert.show();
							}
						}
					};

					v.setOnClickListener(l);
				}
				else if(mSpecialEvents.size() > index && mSpecialEvents.get(index).equals(SPECIAL_EVENT_TYPES.IN_BOWL_CONTENT)){
					// Do something for in bowl content special event type
					final InStadiumContent content = CachedRequestManager.getInStadiumContent();

					Drawable placeholder = getResources().getDrawable(R.drawable.feature_inbowl_placeholder);
					// The banner image is only requested when in-stadium content is cached; the
					// click handler below reads content without a null check.
					if(content != null) ImageService.DownloadImageAsync(getActivity(), placeholder, (ImageView)v.findViewById(R.id.special_event_banner), content.banner_url, null);

					OnClickListener l = new OnClickListener() {
						public void onClick(View v) {

							boolean networkProviderIsOn = ((LocationManager)getActivity().getSystemService(Activity.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);

							// Only continue if location services is on. If not ask to go to settings.
							if(networkProviderIsOn){
								// Go to password page if password is required, otherwise go straight to InBowlFragment
								if(content.getGateParameters().isPasswordGated(PASSWORD_TYPE.IN_BOWL_CONTENT)){
									Builder alert = null;
									if(Build.VERSION.SDK_INT >= 11) {
										alert = new Builder(FeatureFragment.this.getActivity(), R.style.Theme_Dialog);
									}
									else {
										alert = new Builder(FeatureFragment.this.getActivity());
									}

									alert.setTitle(R.string.enter_password_dialog_title);
									alert.setMessage(R.string.enter_password_dialog_in_bowl_content_message);
									// Inflated with the container only for layout parameters and
									// not attached, because the dialog takes the field through
									// setView.
									final EditText input = (EditText)LayoutInflater.from(FeatureFragment.this.getActivity()).inflate(R.layout.themed_edittext_layout, (ViewGroup)container, false);
									input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
									alert.setPositiveButton(com.zenneria.sport.framework.R.string.enter, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											String value = input.getText().toString();

											if(content.getGateParameters().passPasswordGate(PASSWORD_TYPE.IN_BOWL_CONTENT, value)){
												Log.i("FeatureFragment", "Password correct");
												try {
													// Open in bowl content page
													((Framework) getActivity()).loadFragmentInMainView( (Class<Fragment>) Class.forName(InBowlFragment.class.getName()), true, null);
												} catch (ClassNotFoundException e) {
													e.printStackTrace();
												}
											} else {
												Log.i("FeatureFragment", "Password incorrect");

												// A wrong password only shows an info dialog; the
												// user has to tap the banner again to retry.
												Builder alert = null;
												if(Build.VERSION.SDK_INT >= 11) {
													alert = new Builder(getActivity(), R.style.Theme_Dialog);
												}
												else {
													alert = new Builder(getActivity());
												}

												alert.setTitle(R.string.enter_password_incorrect_title);
												alert.setMessage(R.string.enter_password_incorrect_message);
												alert.setPositiveButton(com.zenneria.sport.framework.R.string.ok, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// Do nothing
													}
												});

												alert.show();
											}
										  }
									});

									alert.setNegativeButton(com.zenneria.sport.framework.R.string.cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										    // Canceled.
										  }
									});

									alert.setView(input);
									alert.show();
								} else {
									try {
										// Open in bowl content page
										((Framework) getActivity()).loadFragmentInMainView( (Class<Fragment>) Class.forName(InBowlFragment.class.getName()), true, null);
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									}
								}
							} else {
								Builder alert = null;
								if(Build.VERSION.SDK_INT >= 11) {
									alert = new Builder(v.getContext(), R.style.Theme_Dialog);
								}
								else {
									alert = new Builder(v.getContext());
								}

								alert.setTitle(R.string.location_services_off_title);
								alert.setMessage(R.string.location_services_off_message);
								alert.setPositiveButton(R.string.yes, exclusiveVideoClickListener);
								alert.setNegativeButton(R.string.no, exclusiveVideoClickListener);

								// Finally show the dialog
								alert.show();

							}
						}
					};

					v.setOnClickListener(l);
				}

			}
			else if(type.equals(PLAYER_PULSE_PAGE_TYPE.PLAYER_PULSE)) {
				// One spinner instance serves as the player pulse page; its listener is set again
				// each time this page is rebuilt, replacing the previous one.
				spinner.setOnItemSelectedListener(new OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						// Subtract for title
						int index = position - 1;

						// item at 0 index is a title, do not allow switching
						if(position != 0){
							if(index >= 0 && index < roster.size()){
								// Saves the chosen id under "first_run" so onActivityCreated can
								// restore it later; commit writes the preference synchronously.
								SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ZenneriaApplication.getInstance());
								SharedPreferences.Editor edit = settings.edit();
								RosterInterface player = roster.get(index);
								mSelectedPlayerId = player.getId();
								edit.putString("first_run",player.getId());
								edit.commit();
								// A cached card is shown at once; otherwise a request starts and
								// the PLAYER_CARD_UPDATED broadcast delivers the card to
								// mReceiver.
								PlayerCardInterface card = CachedRequestManager.getPlayerCard(player.getId());
								if(card != null){
									changeStatData(card);
								}
								else{
									RequestPlayerCard.start(getActivity(),player.getId());
								}
							}
							else{
								DebugUtils.Log.e("FeatureFragment","Invalid index requested into roster (index: " + index + ")");
							}
						}
					}
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

				v = spinner;
			}
			else if(type.equals(PLAYER_PULSE_PAGE_TYPE.TEAM_LEADERS)) {

				// Leader data selects the head-to-head layout; with none, the off-season layout is
				// used, which covers the single page shown off-season or before the season opener.
				if(mLeaders.size() != 0){
					v = li.inflate(R.layout.feature_h2h, null);
				} else {
					v = li.inflate(R.layout.feature_h2h_offseason, null);
				}

				// Tiles the background image in both directions instead of stretching it.
				BitmapDrawable b = (BitmapDrawable)getResources().getDrawable(R.drawable.playerpulse_h2h_bkg);
				b.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
				v.findViewById(R.id.playerpulse_h2h).setBackgroundDrawable(b);

				String homeNum = "";
				String homeName = "";
				String homeThumbnailUrl = "";
				String awayNum = "";
				String awayName = "";
				String awayThumbnailUrl = "";

				// Scans every leader for the home and away entries of this page's category; index
				// is recomputed on each pass but comes out the same for every leader, since it
				// depends only on position.
				for(TeamLeaders leader : mLeaders){
					index = getGroupPositionFromIndex(position);

					// Guards both arrays, so a page offset beyond either the category list or the
					// kind list fills in nothing.
					if(index < mh2hCategories.size() && index < mh2hTypes.length){
						if(leader.type.equalsIgnoreCase("home") && leader.category.equalsIgnoreCase(mh2hCategories.get(index))){
							// Non-player pages, and entries whose ln is empty, never reach the
							// player branch below because of continue. In the team branch each
							// entry whose num differs replaces the last one, so the last match
							// wins: num "12" then "9" leaves "9".
							if(mh2hTypes != null && (!mh2hTypes[index].equalsIgnoreCase("player") || leader.ln.equals(""))){
								if(mh2hTypes[index].equalsIgnoreCase("team") && leader.ln.equals("")){
									((TextView) v.findViewById(R.id.head2head_title)).setText(getString(LocalizationMapping.getStringId(leader.category)));
									String number = leader.num;
									if(!number.equalsIgnoreCase(homeNum)){
										homeNum = number;
										homeName = leader.ta;
										homeThumbnailUrl = leader.tn;
									}
								}
								continue;
							}

							((TextView) v.findViewById(R.id.head2head_title)).setText(getString(LocalizationMapping.getStringId(leader.category)));
							String number = leader.num;
							// In the player branch only the first match is kept, because homeNum
							// must still be empty: num "12" then "9" leaves "12".
							if(!number.equalsIgnoreCase(homeNum) && homeNum.equals("")){
								homeNum = number;
								String fName = leader.fn;
								if(fName != null && !fName.equals("")){
									// Builds the name from the first character of fn, a space and
									// ln, or ln alone when fn is null or empty.
									homeName = fName.substring(0, 1)+" "+leader.ln;
								}else{
									homeName = leader.ln;
								}
								homeThumbnailUrl = leader.tn;
							}
						} else if(leader.type.equalsIgnoreCase("away") && leader.category.equalsIgnoreCase(mh2hCategories.get(index))){
							if(mh2hTypes != null && (!mh2hTypes[index].equalsIgnoreCase("player") || leader.ln.equalsIgnoreCase(""))){
								if(mh2hTypes[index].equalsIgnoreCase("team") && leader.ln.equals("")){
									String number = leader.num;
									if(!number.equalsIgnoreCase(awayNum)){
										awayNum = number;
										awayName = leader.ta;
										awayThumbnailUrl = leader.tn;
									}
								}
								continue;
							}
							String number = leader.num;
							if(!number.equalsIgnoreCase(awayNum) && awayNum.equals("")){
								awayNum = number;
								String fName = leader.fn;
								if(fName != null && !fName.equals("")){
									awayName = fName.substring(0, 1)+" "+leader.ln;
								} else {
									awayName = leader.ln;
								}
								awayThumbnailUrl = leader.tn;
							}
						}
					}
				}

				// Only a side with a matched entry gets its image, name and value filled; the
				// "DEVICE" token in the stored URL is replaced before download, and any exception
				// is logged so the page still gets added.
				try{
					if(!awayNum.equals("")){
						String url = awayThumbnailUrl.replace("DEVICE", "iphone4");
						ImageView awayThumbnail = (ImageView) v.findViewById(R.id.playerAway_image);
						ImageService.DownloadImageScaleType(getActivity(), placeholderImage, awayThumbnail, url, ScaleType.CENTER_CROP);

						((TextView) v.findViewById(R.id.head2head_away_name)).setText(awayName);
						((TextView) v.findViewById(R.id.head2head_away_value)).setText(String.valueOf(awayNum));
					}
					if(!homeNum.equals("")){
						String url = homeThumbnailUrl.replace("DEVICE", "iphone4");
						ImageView homeThumbnail = (ImageView) v.findViewById(R.id.playerHome_image);
						ImageService.DownloadImageScaleType(getActivity(), placeholderImage, homeThumbnail, url, ScaleType.CENTER_CROP);

						((TextView) v.findViewById(R.id.head2head_home_name)).setText(homeName);
						((TextView) v.findViewById(R.id.head2head_home_value)).setText(String.valueOf(homeNum));
					}
				} catch(Exception e) {
					DebugUtils.Log.e("Zenneria","Error populating playerpulse pager:", e);
				}
			}

			ViewPager vp = (ViewPager) container;

			// Fall back to the off-season layout if no view was created
			if(v == null){
				v = li.inflate(R.layout.feature_h2h_offseason, null);
			}

			// Every page view is added at index 0 of the pager; the pager lays pages out by
			// position, not by child order.
			vp.addView(v, 0);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==((View)object);
		}

		@Override
		public int getCount() {
			return getTotalNumberOfPages();
		}

		/**
		 * Forces the pager to drop and recreate every page on notifyDataSetChanged, since pages
		 * hold no per-position state worth keeping.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Runs after each batch of page changes, so the highlighted dot follows the current page
		 * after swipes and rebuilds.
		 */
		@Override
		public void finishUpdate(View container) {
			ViewPager vp = (ViewPager) container;
			updatePagingDots(vp.getCurrentItem());
		}

		/**
		 * No pager state is saved or restored; pages are rebuilt from cached data after
		 * recreation.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Runs after onCreateView, so featureFloodList already exists when the grid adapter is
	 * attached.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		featureFloodAdapter = new FeatureFloodGridAdapter();
		featureFloodList.setAdapter( featureFloodAdapter );
		featureFloodList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The interstitial starts before navigation, for every tap on a grid item.
				FrameworkAds.startInterstitial(FeatureFragment.this.getActivity(), "featured");

				RecentUpdatesInterface item = (RecentUpdatesInterface) featureFloodAdapter.getItem(position);
				Class<Fragment> clazz = item.getClassFragment();
				Intent intent = item.getIntent(getActivity());
				Bundle bundle = item.getBundle();
				// An item's intent wins over its fragment; the fragment opens only when both its
				// class and bundle are non-null, otherwise the tap navigates nowhere.
				if (intent != null) {
					startActivity(intent);
				} else if(bundle != null && clazz != null) {
					((Framework)getActivity()).loadFragmentInMainView(clazz, true, bundle);
				}
			}
		});

		// Pre-load last viewed player
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ZenneriaApplication.getInstance());

		// Preference may be saved as String or long
		String playerId;
		if(settings.contains("first_run")) {
			try {
				// Try getting as a String first
				playerId = settings.getString("first_run","");
			} catch (ClassCastException e) {
				// Try long next for backwards compatibility
				playerId = String.valueOf(settings.getLong("first_run", 0));
			}
			// An empty string, or "0" from the long fallback, means no saved player, so nothing is
			// preloaded.
			if(playerId.length()>0 && !playerId.equals("0")){
				mSelectedPlayerId = playerId;
				PlayerCardInterface card = CachedRequestManager.getPlayerCard(playerId);
				if(card != null){
					mPagerAdapter.changeStatData(card);
				}
				else{
					RequestPlayerCard.start(getActivity(),playerId);
				}
			}
		}

		String[] pageNames = null;

		// Only NBA and NHL load head-to-head arrays; for other sports mh2hCategories stays empty,
		// so leader data yields no team leader pages.
		if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA")){
			mh2hTypes = getResources().getStringArray(R.array.nba_head_to_head_types);
			pageNames = getResources().getStringArray(R.array.nba_head_to_head_pages);

		} else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")){
			mh2hTypes = getResources().getStringArray(R.array.nhl_head_to_head_types);
			pageNames = getResources().getStringArray(R.array.nhl_head_to_head_pages);
		}

		// Filling only an empty list keeps categories from doubling when onActivityCreated runs
		// again on the same fragment instance.
		if(pageNames != null && mh2hCategories.size() == 0){
			for(int i=0; i< pageNames.length; i++){
				mh2hCategories.add(pageNames[i]);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before any adapter call, because updatePager finds the dot row through _mainView.
		_mainView = (SynchronizedScrollView) inflater.inflate(R.layout.featured_layout, container, false);

		gameBoxView = (GameBox)_mainView.findViewById(R.id.game_day_box_featured);
		gameBoxView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((GameBox)v).onClick();
			}
		});

		featureFloodList = (ExpandableGridView) _mainView.findViewById(R.id.grid_layout);
		featureFloodList.setExpanded(true);

		View anchor = _mainView.findViewById(R.id.feature_gamebox_anchor);
		View gameBox = _mainView.findViewById(R.id.feature_gamebox);
		_mainView.setAnchorView(anchor);
		_mainView.setSynchronizedView(gameBox);

		mPager = (ViewPager)_mainView.findViewById(R.id.playerpulse_pager);

		mPager.setAdapter(mPagerAdapter);

		// Disallow parent controls to prevent scrolling while user is interacting with featured banner
		mPager.setOnTouchListener(new ViewPager.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mPager.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		// Prepopulate page adapter with an empty list of team leaders
		ArrayList<TeamLeaders> leaders = new ArrayList<TeamLeaders>();
		// This call also runs updatePager, which is why it comes after _mainView is set.
		mPagerAdapter.updateTeamLeaderData(leaders);

		// A new spinner is inflated with each view creation and stored on the adapter, which
		// returns it as the player pulse page.
		mPagerAdapter.spinner = (Spinner) inflater.inflate(R.layout.player_pulse_spinner, null);

		mPagerAdapter.spinner.setAdapter(mPagerAdapter.spinnerAdapter);

		placeholderImage = getResources().getDrawable(R.drawable.placeholder_image);

		return _mainView;

	}

	@Override
	public void onPause(){
		super.onPause();
		featureHandler = null;
		gameBoxView.stopUpdating();
		((Framework)getActivity()).stopLocationListener();

		try{
			getActivity().unregisterReceiver(mReceiver);
		} catch(IllegalArgumentException e){
			Log.i("FeatureFragment","Receiver already unregistered");
		}

		try{
			mImageHandler.destroy();
		} catch(IllegalArgumentException e){
			Log.i("FeatureFragment","Image handler receiver already unregistered");
		}
		try{
			mSpinnerImageHandler.destroy();
		} catch(IllegalArgumentException e){
			Log.i("FeatureFragment","Spinner image handler receiver already unregistered");
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		IntentFilter filter = new IntentFilter(getString(R.string.ACTION_FEATURED_UPDATED));
		filter.addAction(getString(R.string.ACTION_TEAM_ROSTER_UPDATED));
		filter.addAction(getString(R.string.ACTION_NEWS_ARTICLES_UPDATED));
		filter.addAction(getString(R.string.ACTION_GALLERIES_UPDATED));
		filter.addAction(getString(R.string.ACTION_TRIVIA_UPDATED));
		filter.addAction(getString(R.string.ACTION_STANDARD_VIDEOS_UPDATED));
		filter.addAction(getString(R.string.ACTION_EXCLUSIVE_VIDEOS_UPDATED));
		filter.addAction(getString(R.string.ACTION_PLAYER_CARD_UPDATED));
		filter.addAction(getString(R.string.ACTION_TEAM_LEADERS_UPDATED));
		filter.addAction(getString(R.string.ACTION_SCHEDULE_UPDATED));
		filter.addAction(getString(R.string.ACTION_LOCATION_UPDATED));
		filter.addAction(getString(R.string.ACTION_IN_STADIUM_CONTENT_UPDATED));

		getActivity().registerReceiver(mReceiver, filter);
        // Both image receivers are created anew because onPause destroys them.
        mSpinnerImageHandler = new ImageService.ImageBroadcastReceiver(getActivity(), mPagerAdapter.spinner);
        mImageHandler = new ImageService.ImageBroadcastReceiver(getActivity(), mPager);
		featureHandler = new Handler();

		ArrayList<RosterInterface> roster = CachedRequestManager.getTeamRoster();
		// A missing roster starts a request whose ACTION_TEAM_ROSTER_UPDATED broadcast later fills
		// the spinner.
		if(roster == null) RequestTeamRoster.start(getActivity());
		else {
			mPagerAdapter.changePlayerNames(roster);
		}

		gameBoxView.startUpdating();

		ArrayList<ScheduleInterface> scheduleArray = CachedRequestManager.getSchedules();
		if(scheduleArray != null){
			updateSchedule(getActivity());
		}
		else{
			RequestSchedule.start(getActivity());
		}

		// true lets updateLiveBanner start requests for data not yet cached; broadcast-driven
		// calls pass false.
		updateLiveBanner(true);

		// Refreshes the grid with true on each resume; content broadcasts refresh it with false
		// instead.
		featureFloodAdapter.update(getActivity(), true);
	}

	/**
	 * Takes the first schedule entry, in list order, dated after now as the next game. With
	 * entries dated past, past, future, the third entry's id is used and it is not a season
	 * opener; if the first entry is already in the future it is the opener; if none is, the team
	 * is off-season.
	 */
	private void updateSchedule(Context context){
		ArrayList<ScheduleInterface> scheduleArray = CachedRequestManager.getSchedules();
		int i;
		if(scheduleArray == null) return;
		String nextGameId = "";
		Date now = new Date();
		boolean isOffSeason = false;
		boolean isSeasonOpener = false;
		boolean enableTeamLeaders = false;

		// Check to see if team leaders is enabled or not
		String teamLeadersFeed = ConfigManager.getInstance().GetValue("team_leaders_feed_url", R.string.team_leaders_feed_url);
		if(!TextUtils.isEmpty(teamLeadersFeed)){
			enableTeamLeaders = true;
		} else {
			enableTeamLeaders = false;
		}

		for(i=0; i<scheduleArray.size(); i++) {
			Date gameDate = scheduleArray.get(i).getLocalizedDate(getResources());

			if(gameDate.after(now)) {
				nextGameId = scheduleArray.get(i).getGameId();

				if(i == 0) {// Handle case where team is in first game of season
					isSeasonOpener = true;

				}
				break;
			}
		}

		// On the cached path updateTeamLeaders recomputes pages with the previous enabled flag;
		// the setOffSeasonMode call below recomputes again with the current flags, so the final
		// count is correct either way.
		if( !nextGameId.equalsIgnoreCase("")){
			mNextGameId = nextGameId;
			ArrayList<TeamLeaders> teamLeaders = CachedRequestManager.getTeamLeaders(nextGameId);
			if(teamLeaders == null){
				RequestTeamLeaders.start(context, nextGameId);
			} else {
				updateTeamLeaders(teamLeaders);
			}
		} else {
			isOffSeason = true;
		}

		mPagerAdapter.setTeamLeadersState(enableTeamLeaders);
		mPagerAdapter.setOffSeasonMode(isOffSeason, isSeasonOpener);

	}

	private void updateTeamLeaders(ArrayList<TeamLeaders> teamLeadersList){

		if(teamLeadersList != null){
			if(mPagerAdapter != null){
				mPagerAdapter.updateTeamLeaderData(teamLeadersList);
			}
		}
	}

	/**
	 * Decides which special event banners show and whether location polling runs. A failed time
	 * gate hides a banner; a location gate always turns polling on and shows the banner if the
	 * network provider is off or all gates pass; an ungated banner shows only if all gates pass.
	 */
	private void updateLiveBanner(boolean checkInitialRequests){
		boolean displayInBowlContent = false;
		boolean displayExclusiveVideos = false;
		boolean startLocationPolling = false;

		// Handle update of exclusive videos banner. Time and location gates must be passed in order to show.
		ArrayList<ExclusiveVideos> videos = CachedRequestManager.getExclusiveVideos();
		if(videos != null){
			ExclusiveGateParameters gates = CachedRequestManager.getExclusiveVideoGateParameters();

			// Gates object missing, stop location updates
			if(gates == null){
				Log.e("FeatureFragment", "State error. Updating live banner without gates object. Stopping location listener.");
				((Framework)getActivity()).stopLocationListener();
			}
			// Normal code path
			else{
				// If banner is provided, block display if time or location gates are enabled and not passed
				String bannerURL = CachedRequestManager.getExclusiveVideosBannerURL();
				if(bannerURL != null){
					if(gates.isTimeGated() && !gates.passTimeGate()){
						// Failed to pass time gate
						Log.i("FeatureFragment","Failed to pass time gate for exclusive videos.");
					}
					else if(gates.isLocationGated()){
						// Always start location if location gate exists
						startLocationPolling = true;

						// Don't allow display if network location provider is turned off. This case will be handled by tapping banner.
						LocationManager manager = (LocationManager) getActivity().getSystemService(Activity.LOCATION_SERVICE);
						boolean networkProviderIsOn = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

						if(!networkProviderIsOn || gates.passAllGates()){
							displayExclusiveVideos = true;
						}
					}
					else{
						if(gates.passAllGates()){
							displayExclusiveVideos = true;
						}
					}
				}
				else{
					// If banner not provided squash it here
					Log.i("FeatureFragment","Live banner not provided. Stopping location listener if already going.");
				}
			}
		}
		else if(checkInitialRequests){
			// Exclusive videos are requested only on the initial check, so a broadcast-driven call
			// with an empty cache starts no new request.
			RequestExclusiveVideos.start(getActivity());
		}

		// Handle update of in bowl content banner. Time and location gates must be passed in order to show.
		InStadiumContent content = CachedRequestManager.getInStadiumContent();
		if(content != null){
			ExclusiveGateParameters gates = content.getGateParameters();

			// Block display if time or location gates are enabled and not passed
			if(gates.isTimeGated() && !gates.passTimeGate()){
				// Failed to pass time gate
				Log.i("FeatureFragment","Failed to pass time gate for in bowl content. Stop location updates unless exclusive video started them.");
			}
			else if(gates.isLocationGated()){
				// Always start location if location gate exists
				startLocationPolling = true;

				// Don't allow display if network location provider is turned off. This case will be handled by tapping banner.
				LocationManager manager = (LocationManager) getActivity().getSystemService(Activity.LOCATION_SERVICE);
				boolean networkProviderIsOn = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				if(!networkProviderIsOn || gates.passAllGates()){
					displayInBowlContent = true;
				}
			}
			else{
				if(gates.passAllGates()){
					displayInBowlContent = true;
				}
			}
		}
		else if(checkInitialRequests){
			RequestInStadiumContent.start(getActivity());
		}

		// One start or stop after both checks, so polling stays on if either banner is
		// location-gated.
		if(startLocationPolling){
			((Framework)getActivity()).startLocationListener();
		} else {
			((Framework)getActivity()).stopLocationListener();
		}

		// In-bowl content is added first, so when both banners qualify it takes the first special
		// event page.
		ArrayList<SPECIAL_EVENT_TYPES> events = new ArrayList<FeatureFragment.SPECIAL_EVENT_TYPES>();
		if(displayInBowlContent){
			events.add(SPECIAL_EVENT_TYPES.IN_BOWL_CONTENT);
		}
		if(displayExclusiveVideos){
			events.add(SPECIAL_EVENT_TYPES.EXCLUSIVE_VIDEO);
		}

		if(mPagerAdapter != null){
			mPagerAdapter.updateLiveEventData(events);
		}
	}

	/**
	 * Handles every action registered in onResume by re-reading the matching cache; getString
	 * throws IllegalStateException when the fragment is detached, which the catch below absorbs.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// A featured update refreshes schedule, roster and grid together, with the grid
				// refresh passing true.
				if(intent.getAction().equals(getString(R.string.ACTION_FEATURED_UPDATED))) {
					updateSchedule(context);

					ArrayList<RosterInterface> roster =  CachedRequestManager.getTeamRoster();
					if(roster != null) mPagerAdapter.changePlayerNames(roster);

					if(featureFloodAdapter != null) featureFloodAdapter.update(context, true);
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_TEAM_ROSTER_UPDATED))) {
					ArrayList<RosterInterface> roster =  CachedRequestManager.getTeamRoster();
					if(roster != null) mPagerAdapter.changePlayerNames(roster);
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_PLAYER_CARD_UPDATED))) {
					String playerId = intent.getExtras().getString("playerId");
					// A card is applied when no player is selected yet or when it belongs to the
					// selected player.
					if(playerId != null && playerId.length() >0 && (mSelectedPlayerId == null || playerId.equals(mSelectedPlayerId))){
						PlayerCardInterface card = CachedRequestManager.getPlayerCard(playerId);
						mPagerAdapter.changeStatData(card);
					}
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_NEWS_ARTICLES_UPDATED)) ||
						intent.getAction().equals(getString(R.string.ACTION_GALLERIES_UPDATED)) ||
						intent.getAction().equals(getString(R.string.ACTION_STANDARD_VIDEOS_UPDATED)) ||
						intent.getAction().equals(getString(R.string.ACTION_TRIVIA_UPDATED)) ) {
					if(featureFloodAdapter != null) featureFloodAdapter.update(context, false);
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_TEAM_LEADERS_UPDATED))) {
					DebugUtils.Log.i("Zenneria", "Received TeamLeaders updated broadcast:"+intent.getAction());

					if(mPager == null) return;
					// Reads leaders for mNextGameId, the game picked by the last updateSchedule
					// run.
					ArrayList<TeamLeaders> teamLeaders = CachedRequestManager.getTeamLeaders(mNextGameId);
					if(teamLeaders != null) updateTeamLeaders(teamLeaders);
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_EXCLUSIVE_VIDEOS_UPDATED)) ||
						intent.getAction().equals(getString(R.string.ACTION_IN_STADIUM_CONTENT_UPDATED)) ){
					updateLiveBanner(false);
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_LOCATION_UPDATED))) {
					// Location changes can flip a location gate, so banners are re-evaluated
					// without starting new requests.
					updateLiveBanner(false);
				}
				else if(intent.getAction().equals(getString(R.string.ACTION_SCHEDULE_UPDATED))) {
					updateSchedule(context);
				}
			}  catch (IllegalStateException e){
					DebugUtils.Log.i("FeatureFragment","IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};

}
