/*
 * Builds a two-sided player card. The front shows name, position, number and a large action photo.
 * The back shows the same header plus a view flipper with a biography tab and a statistics tab.
 * The constructor inflates the layout, wires the flip animation and views, registers a broadcast
 * receiver on the application context, and binds the data passed in. Bio and stats arrive later
 * through showData, either called directly or from the receiver when the cached player card for
 * this card's player id is updated. mShowCardFront and mShowBiographyTab record which face and tab
 * the flip and tab handlers have selected.
 */
package com.zenneria.sport.framework.team;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.FrameworkAds;
import com.zenneria.sport.framework.animation.Flip3dAnimation;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.PlayerCardBioRow;
import com.zenneria.sport.framework.databases.PlayerCardInterface;
import com.zenneria.sport.framework.localization.LocalizationMapping;

public class TeamCardView extends FrameLayout {
	public final static String TAG = "TeamCardView";
	/**
	 * Child positions inside the back-side view flipper: the bio layout must be child 0 and the
	 * stats layout child 1, or the tab buttons open the wrong page.
	 */
	private final int BIO_LAYOUT_INDEX = 0;
	public boolean mShowBiographyTab = true;
	/**
	 * Tracks which face is showing; both flip handlers check it, so a tap on a button whose face
	 * is already flipped away does nothing.
	 */
	public boolean mShowCardFront = true;
	private final int STATS_LAYOUT_INDEX = 1;
	private View mFront;
	private View mBack;
	private View mView;
	private ViewGroup mContainer;
	private Flip3dAnimation flip3dAnimation;
	private TextView mFrontPlayerName;
	private TextView mFrontPlayerPosition;
	private ImageView mFrontPhoto;
	private TextView mFrontNumber;
	private ImageView mFrontFlip;
	private TextView mBackNumber;
	private TextView mBackPlayerName;
	private TextView mBackPlayerPosition;
	private ImageView mBackFlip;
	private ListView mStatisticsListView;
	private TeamCardStatsAdapter mStatisticsAdapter;
	private TextView mStatsTabButton;
	private TextView mBioTabButton;
	private ViewFlipper mViewFlipper;
	private ImageView mBackPhoto;
	private String mName;
	private String mNumber;
	private String mPosition;
	private PlayerCardInterface mPlayerCard = null;
	private TableLayout mBioTableLayout;
	private Drawable mPlaceholderSmall;
	private Drawable mPlaceholderLarge;
	private TextView mBioText;
	private String player_id;
	private String mPlayerImageUrl;
	/**
	 * Static, so one handler is shared by every card for posting the delayed bio reveal.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Field initializers run after super(context), so getContext() is already usable here; the
	 * font is applied to the player number on both faces.
	 */
	private Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
			"fonts/Roboto-BoldCondensed.ttf");
	/**
	 * Time in milliseconds between starting the front-to-back flip and showing the bio text.
	 */
	private static int CARD_FLIP_DRAW_DELAY = 1000; // millisecond

	/**
	 * The context must be an Activity, because the layout inflater is taken from it by cast. The
	 * receiver registered below stays on the application context until unregisterBackReceiver is
	 * called, so whoever discards the card must call it.
	 */
	public TeamCardView(Context context, String id, String playerImageUrl,
			String number, String name, String position) {
		super(context);
		mView = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(
				R.layout.team_card_layout, this);
		player_id = id;
		mPlayerImageUrl = playerImageUrl;
		mNumber = number;
		mName = name;
		mPosition = position;
		mPlaceholderSmall = getContext().getResources().getDrawable(
				R.drawable.placeholder_image);
		mPlaceholderLarge = getContext().getResources().getDrawable(
				R.drawable.placeholder_image_large);

		// setupAnimation must run before bindViews, because the flip buttons are looked up inside
		// mFront and mBack, which it sets. bindViews must run before createEventHandlers, which
		// attaches listeners to the bound views.
		setupAnimation();

		bindViews();
		createEventHandlers();
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		mStatisticsListView.setClickable(false);
		mStatisticsListView.setCacheColorHint(0);

		if (!mShowCardFront || !mShowBiographyTab) {
			showCardWithFace();
		}

		// The filter matches only the player-card update action; the receiver then narrows it down
		// by player id.
		getContext().getApplicationContext().registerReceiver(
				mPlayerCardReceiver,
				new IntentFilter(getContext().getString(
						R.string.ACTION_PLAYER_CARD_UPDATED)));
		bindCommonData();
		bindFrontData();
	}

	/**
	 * A null card is ignored, leaving whatever bio and stats were shown before.
	 */
	public void showData(PlayerCardInterface card) {
		if (card != null) {
			showBio(card);
			showStats(card);
		}
	}

	private void showStats(PlayerCardInterface card) {
		// The adapter is created on the first call and reused afterwards, so later updates refresh
		// the list in place.
		if (mStatisticsAdapter == null) {
			mStatisticsAdapter = new TeamCardStatsAdapter(getContext(), card);
			mStatisticsListView.setAdapter(mStatisticsAdapter);
		} else {
			mStatisticsAdapter.update(card);
		}
	}

	private void showBio(PlayerCardInterface playerBio) {
		Context context = getContext();
		Resources res = context.getResources();

		// Each call replaces the bio rows in the table with one row per bio line.
		for (int i = mBioTableLayout.getChildCount() - 1; i >= 0; i--) {
			// Looping from the last child down keeps the remaining indices valid while removing:
			// with bio rows at 1 and 2, index 2 goes first and index 1 still points at its row.
			// Children of other types stay in the table.
			if (mBioTableLayout.getChildAt(i) instanceof PlayerCardBioRow) {
				mBioTableLayout.removeViewAt(i);
			}
		}
		// Each label and value is resolved against the resources by index; zero bio lines leaves
		// only the table's other children.
		for (int i = 0; i < playerBio.getBioLineCount(); i++) {
			PlayerCardBioRow row = new PlayerCardBioRow(context);
			row.setLabel(playerBio.getBioLabel(i, res));
			row.setValue(playerBio.getBioValue(i, res));
			mBioTableLayout.addView(row);
		}

        // Show the bio text
		String bioText = playerBio.getBioText();
		// An empty bio string shows the fixed no-biography message instead of blank text;
		// otherwise the text is parsed as HTML.
		if (bioText.length() > 0) {
			mBioText.setText(Html.fromHtml(playerBio.getBioText()));
		} else {
			mBioText.setText(R.string.team_card_no_biography_available);
		}

		// The DEVICE token in the thumbnail URL is replaced with iphone4. The small placeholder is
		// passed for the headshot, and the size comes from the view's current width and height.
		ImageService.DownloadImageAsync(getContext(), mPlaceholderSmall,
				mBackPhoto, mBackPhoto.getWidth(), mBackPhoto.getHeight(),
				playerBio.getThumbnailUrl().replace("DEVICE", "iphone4"),
				ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Swallowing IllegalArgumentException makes repeated calls harmless, since unregistering a
	 * receiver that is not registered throws it.
	 */
	public void unregisterBackReceiver() {
		try {
			getContext().getApplicationContext().unregisterReceiver(
					mPlayerCardReceiver);
		} catch (IllegalArgumentException e) {
			// ignore
		}
	}

	private BroadcastReceiver mPlayerCardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					getContext().getString(R.string.ACTION_PLAYER_CARD_UPDATED))) {
				// The player id comes from the playerId extra, and the card data is then re-read
				// from CachedRequestManager rather than taken from the intent.
				String playerId = intent.getExtras().getString("playerId");
				// Only react to updates for this card's player
				if (playerId != null && playerId.equals(player_id)) {
					mPlayerCard = CachedRequestManager.getPlayerCard(playerId);
					showData(mPlayerCard);
				}
			}
		}
	};

	/**
	 * Fills the fields shared by both faces from the constructor arguments. Any exception, such as
	 * a null position, is printed and skips the bindings after it.
	 */
	private void bindCommonData() {
		try {
			mFrontPlayerName.setText(mName);
			mBackPlayerName.setText(mName);
			String playerPosition = mPosition.toUpperCase();

			// The uppercased position is used as a key into LocalizationMapping. If that lookup
			// throws NullPointerException, the uppercased raw position is kept.
			try {
				playerPosition = ((Activity) getContext())
						.getString(
								LocalizationMapping
										.getStringId(playerPosition))
						.toUpperCase();
			} catch (NullPointerException e) {
			}

			mFrontPlayerPosition.setText(playerPosition);
			mBackPlayerPosition.setText(playerPosition);

			if (mNumber != null) {
				mFrontNumber.setText(mNumber);
				mFrontNumber.setTypeface(tf);
				mBackNumber.setText(mNumber);
				mBackNumber.setTypeface(tf);
			} else {
				// Hide the numbers when no number is given
				mFrontNumber.setVisibility(View.INVISIBLE);
				mBackNumber.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindFrontData() {
		System.runFinalization();
		DebugUtils.Log.i(TAG, "IN bindFrontData");

		try {
			String actionShotUrl = ConfigManager.getInstance().GetValue(
					"team_card_action_shot_url",
					R.string.team_card_action_shot_url);

			actionShotUrl = actionShotUrl + player_id;

			// The test uses contains, not startsWith, so scheme text anywhere in the string
			// selects the action shot. Its URL is base, then id, then the large-extension string:
			// base B, id 42 and extension E give B42E.
			if (actionShotUrl.contains("http://") || actionShotUrl.contains("https://")) {
				Log.i(TAG, "actionShotUrl = "
						+ actionShotUrl
						+ " : "
						+ actionShotUrl
						+ getContext().getString(
								R.string.team_card_action_shot_large_extension));
				ImageService.DownloadImageAsync(
						getContext(),
						mPlaceholderLarge,
						mFrontPhoto,
						mFrontPhoto.getWidth(),
						mFrontPhoto.getHeight(),
						actionShotUrl
								+ getContext()
										.getString(
												R.string.team_card_action_shot_large_extension),
						ImageView.ScaleType.CENTER_CROP);
			} else {
				// A blank roster URL after trimming starts no download and only logs. A null one
				// throws, and the catch below prints it.
				if (!mPlayerImageUrl.trim().equals("")) {
					Log.i(TAG, "rosterUrl = " + mPlayerImageUrl);
					ImageService.DownloadImageAsync(getContext(),
							mPlaceholderLarge, mFrontPhoto,
							mFrontPhoto.getWidth(), mFrontPhoto.getHeight(),
							mPlayerImageUrl.replace("DEVICE", "iphone4"),
							ImageView.ScaleType.CENTER_CROP);
				} else {
					Log.i(TAG, "No image available for player id: " + player_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Most views are found in the whole inflated layout, but the two flip buttons are searched
	 * only inside their own face, so mFront and mBack must already be set.
	 */
	private void bindViews() {
		// Front side
		mFrontPhoto = (ImageView) mView
				.findViewById(R.id.team_card_front_picture);
		mFrontNumber = (TextView) mView
				.findViewById(R.id.team_card_front_player_number);
		mFrontFlip = (ImageView) mFront
				.findViewById(R.id.team_card_front_flip_card_button);
		mFrontPlayerName = (TextView) mView
				.findViewById(R.id.team_card_front_player_name);
		mFrontPlayerPosition = (TextView) mView
				.findViewById(R.id.team_card_front_player_position);

		// Back side common
		mBackNumber = (TextView) mView
				.findViewById(R.id.team_card_back_player_number);
		mBackPlayerName = (TextView) mView
				.findViewById(R.id.team_card_back_player_name);
		mBackPlayerPosition = (TextView) mView
				.findViewById(R.id.team_card_back_player_position);
		mBackFlip = (ImageView) mBack
				.findViewById(R.id.team_card_back_flip_card_button);

		// Back side statistics
		mStatisticsListView = (ListView) mView
				.findViewById(R.id.team_card_statistics_list);

		// Back side tabs
		mBioTabButton = (TextView) mView
				.findViewById(R.id.team_card_bio_tab_button);
		mStatsTabButton = (TextView) mView
				.findViewById(R.id.team_card_stats_tab_button);

		// Back side view flipper
		mViewFlipper = (ViewFlipper) mView
				.findViewById(R.id.team_card_back_view_flipper);

		mBackPhoto = (ImageView) mView
				.findViewById(R.id.team_card_back_player_headshot);
		mBioTableLayout = (TableLayout) mView
				.findViewById(R.id.bio_info_table);
		mBioText = (TextView) mView.findViewById(R.id.team_card_bio_text);
		// Start with bio text not visible
		mBioText.setVisibility(View.INVISIBLE);

        // Hide the stats tab for CFL and MLS
		if (FrameworkApplication.mSport != null) {
            if (FrameworkApplication.mSport.equalsIgnoreCase("CFL") || FrameworkApplication.mSport.equalsIgnoreCase("MLS")) {
                // An INVISIBLE tab keeps its slot in the layout and receives no taps, so for these
                // two sport codes, compared ignoring case, the back can only show the bio page.
                mStatsTabButton.setVisibility(View.INVISIBLE);
            }
        }
	}

	private void createEventHandlers() {
		// Each flip handler acts only from its own face and updates mShowCardFront before
		// rotating. The rotations mirror each other: direction 1 from 0 to 90 degrees going to the
		// back, direction -1 from 0 to -90 coming to the front.
		mFrontFlip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mShowCardFront) {
					DebugUtils.Log.i(TAG, "front flip TAPPED");
					// An interstitial is requested under the team_card_flipped key on every
					// front-to-back flip.
					FrameworkAds.startInterstitial((Activity) v.getContext(),
							"team_card_flipped");
					mShowCardFront = false;
					// Delay drawing the bio text until after the flip starts.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mBioText != null) {
								mBioText.setVisibility(View.VISIBLE);
							}
						}
					}, CARD_FLIP_DRAW_DELAY);
					flip3dAnimation.applyRotation(1, 0, 90);
				}
			}
		});

		mBackFlip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mShowCardFront) {
					DebugUtils.Log.i(TAG, "back flip TAPPED");
					mShowCardFront = true;
					// Hide the bio text again while flipping back.
					mBioText.setVisibility(View.INVISIBLE);
					flip3dAnimation.applyRotation(-1, 0, -90);
				}
			}
		});

		// Tab taps record the choice in mShowBiographyTab, which showCardWithFace reads to pick
		// the flipper page when the back is shown.
		mBioTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DebugUtils.Log.i(TAG, "The Biography button was tapped.");
				mShowBiographyTab = true;
				mViewFlipper.setDisplayedChild(BIO_LAYOUT_INDEX);
			}
		});

		mStatsTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DebugUtils.Log.i(TAG, "The stats button was tapped.");
				mShowBiographyTab = false;
				mViewFlipper.setDisplayedChild(STATS_LAYOUT_INDEX);
			}
		});
	}

	/**
	 * Finds the card container and its two faces and hands them to Flip3dAnimation, which the flip
	 * handlers drive through applyRotation.
	 */
	private void setupAnimation() {
		mContainer = (ViewGroup) mView.findViewById(R.id.team_card_whole);
		mFront = mView.findViewById(R.id.team_card_front_layout_ref);
		mBack = mView.findViewById(R.id.team_card_back_layout_ref);

		flip3dAnimation = new Flip3dAnimation(mContainer, mFront, mBack);
	}

	/**
	 * Shows one face without animation. The other face becomes GONE so it takes no space, and the
	 * visible face requests focus; on the back, the page is chosen from mShowBiographyTab.
	 */
	private void showCardWithFace() {
		if (mShowCardFront) {
			mBack.setVisibility(View.GONE);
			mFront.setVisibility(View.VISIBLE);
			mFront.requestFocus();
		} else {
			mFront.setVisibility(View.GONE);
			mBack.setVisibility(View.VISIBLE);
			mBack.requestFocus();

			if (mShowBiographyTab) {
				mViewFlipper.setDisplayedChild(BIO_LAYOUT_INDEX);
			} else {
				mViewFlipper.setDisplayedChild(STATS_LAYOUT_INDEX);
			}
		}
	}
}
