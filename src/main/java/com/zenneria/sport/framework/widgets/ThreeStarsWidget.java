/*
 * Player row showing a ranking, name, number and position, team logo and five stat columns. Each
 * column pairs a label with a value: labels come from XML attributes or setStatLabels, and values
 * come from setStats. Both setters rebuild all five columns through updateTextAndVisibility. A
 * column whose label matches the stats_header_does_not_exist string is hidden; otherwise it shows
 * the label and value joined by a space, or only the value when the label is empty.
 */
package com.zenneria.sport.framework.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;

public class ThreeStarsWidget extends LinearLayout {

	private TextView mRanking;
	private TextView mPlayerName;
	private TextView mPlayerPosition;
	private ImageView mTeamLogo;
	private TextView mStat1;
	private TextView mStat2;
	private TextView mStat3;
	private TextView mStat4;
	private TextView mStat5;
	private String mRankingValue;
	private String mStatLabel1;
	private String mStatLabel2;
	private String mStatLabel3;
	private String mStatLabel4;
	private String mStatLabel5;
	private String mStatValue1;
	private String mStatValue2;
	private String mStatValue3;
	private String mStatValue4;
	private String mStatValue5;

	public ThreeStarsWidget(Context context) {
		super(context);
		init(null);
	}

	public ThreeStarsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ThreeStarsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// Without attributes, as from the one-argument constructor, the ranking and labels stay
		// null.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ThreeStarsWidget);
			mRankingValue = a.getString(R.styleable.ThreeStarsWidget_ranking);
			mStatLabel1 = a.getString(R.styleable.ThreeStarsWidget_stat1);
			mStatLabel2 = a.getString(R.styleable.ThreeStarsWidget_stat2);
			mStatLabel3 = a.getString(R.styleable.ThreeStarsWidget_stat3);
			mStatLabel4 = a.getString(R.styleable.ThreeStarsWidget_stat4);
			mStatLabel5 = a.getString(R.styleable.ThreeStarsWidget_stat5);
			// Recycled once the six strings have been copied out.
			a.recycle();
		}
		inflate(getContext(), R.layout.three_stars_widget_layout, this);

		mRanking = (TextView) findViewById(R.id.three_stars_player_ranking);
		mPlayerName = (TextView) findViewById(R.id.three_stars_player_name);
		mPlayerPosition = (TextView) findViewById(R.id.three_stars_player_position);
		mTeamLogo = (ImageView) findViewById(R.id.three_stars_player_team_logo);
		mStat1 = (TextView) findViewById(R.id.three_stars_player_stats_col1);
		mStat2 = (TextView) findViewById(R.id.three_stars_player_stats_col2);
		mStat3 = (TextView) findViewById(R.id.three_stars_player_stats_col3);
		mStat4 = (TextView) findViewById(R.id.three_stars_player_stats_col4);
		mStat5 = (TextView) findViewById(R.id.three_stars_player_stats_col5);

		// An empty or missing ranking leaves whatever text the layout gives that view.
		if (mRankingValue != null && mRankingValue.length() > 0) {
			mRanking.setText(mRankingValue);
		}

		// Until a setter runs, each column shows only its XML label.
		mStat1.setText(mStatLabel1);
		mStat2.setText(mStatLabel2);
		mStat3.setText(mStatLabel3);
		mStat4.setText(mStatLabel4);
		mStat5.setText(mStatLabel5);
	}

	public void setRanking(String ranking) {
		mRanking.setText(ranking);
	}

	public void setPlayerName(String name) {
		mPlayerName.setText(name);
	}

	/**
	 * Joins with " - " only when a number is given: ("12", "Centre") shows "12 - Centre", while
	 * ("", "Centre") shows "Centre". number must not be null.
	 */
	public void setPlayerNumberAndPosition(String number, String position) {
		if (number.length() > 0) {
			mPlayerPosition.setText(number + " - " + position);
		}
		else {
			mPlayerPosition.setText(position);
		}
	}

	public void setTeamLogo(Bitmap bitmap) {
		mTeamLogo.setImageBitmap(bitmap);
	}

	/**
	 * Set the string resource IDs for the stats.
	 * 
	 * @param stat1
	 *            The stat1 string ID.
	 * @param stat2
	 *            The stat2 string ID.
	 * @param stat3
	 *            The stat3 string ID.
	 * @param stat4
	 *            The stat4 string ID.
	 * @param stat5
	 *            The stat5 string ID.
	 */
	public void setStatLabels(int stat1, int stat2, int stat3, int stat4, int stat5) {
		// Resolves each resource id to its text now. Values already stored are kept and shown with
		// the new labels.
		Resources res = getContext().getResources();
		mStatLabel1 = res.getString(stat1);
		mStatLabel2 = res.getString(stat2);
		mStatLabel3 = res.getString(stat3);
		mStatLabel4 = res.getString(stat4);
		mStatLabel5 = res.getString(stat5);
		updateTextAndVisibility();
	}

	/**
	 * Set the string values for the stats.
	 * 
	 * @param stat1
	 *            The stat1 value.
	 * @param stat2
	 *            The stat2 value.
	 * @param stat3
	 *            The stat3 value.
	 * @param stat4
	 *            The stat4 value.
	 * @param stat5
	 *            The stat5 value.
	 */
	public void setStats(String stat1, String stat2, String stat3, String stat4, String stat5) {
		mStatValue1 = stat1;
		mStatValue2 = stat2;
		mStatValue3 = stat3;
		mStatValue4 = stat4;
		mStatValue5 = stat5;
		updateTextAndVisibility();
	}

	/**
	 * Runs after either labels or values change, so each column shows the latest label with the
	 * latest value.
	 */
	private void updateTextAndVisibility() {
		setTextAndVisibility(mStat1, mStatLabel1, mStatValue1);
		setTextAndVisibility(mStat2, mStatLabel2, mStatValue2);
		setTextAndVisibility(mStat3, mStatLabel3, mStatValue3);
		setTextAndVisibility(mStat4, mStatLabel4, mStatValue4);
		setTextAndVisibility(mStat5, mStatLabel5, mStatValue5);
	}

	private void setTextAndVisibility(TextView statView, String statLabel, String statValue) {
		// The match ignores case. GONE also removes the space the column took in the row.
		if (statLabel.equalsIgnoreCase(getContext().getString(R.string.stats_header_does_not_exist))) {
			// If we don't have a name for the stat label, we don't show it
			statView.setVisibility(GONE);
		}
		else {
			statView.setVisibility(VISIBLE);
			// make sure we have the proper spacing between label and value
			if (statLabel.length() > 0) {
				statView.setText(statLabel + " " + statValue);
			}
			else {
				statView.setText(statValue);
			}
		}
	}
}
