/*
 * Feeds the team-card pager. Each page is a newly built TeamCardView for one roster entry, and the
 * view object itself is the page key. A new page gets its bio and stats from the player-card cache
 * at once. Otherwise it starts a request and lets the card's own receiver fill it when the update
 * broadcast comes. Removing a page unregisters that receiver, and no pager state is saved or
 * restored.
 */
package com.zenneria.sport.framework.team;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.PlayerCardInterface;
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.networkservices.RequestPlayerCard;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<RosterInterface> mTeamRosterList = new ArrayList<RosterInterface>();

	public void updateItems(ArrayList<RosterInterface> teamRosterList) {
		// The list is stored by reference and replaces the previous one.
		mTeamRosterList =  teamRosterList;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		// The card's receiver is unregistered before removal, since it is held by the application
		// context and would otherwise keep the card alive.
		Log.i("ViewPagerAdapter", "Removing a item: " + position);
		((TeamCardView) view).unregisterBackReceiver();
		((ViewPager) collection).removeView((TeamCardView) view);
		System.gc();
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return mTeamRosterList.size();
	}

	public TeamCardView getItem(int position, ViewPager collection) {
		Log.i("ViewPagerAdapter", "Getting a item: " + position);
		RosterInterface player = mTeamRosterList.get(position);
		TeamCardView teamCard = new TeamCardView(collection.getContext(),
				player.getId(), player.getImageUrl(), player.getNumber(),
				player.getFullName(),
				player.getPosition());

		PlayerCardInterface playerCard = CachedRequestManager
				.getPlayerCard(player.getId());
		if (playerCard == null) {
			RequestPlayerCard
					.start(collection.getContext(), player.getId());
		} else {
			teamCard.showData(playerCard);
		}

		return teamCard;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		TeamCardView v = getItem(position, (ViewPager) collection);

		// Each page fills the pager in both directions.
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);

		((ViewPager) collection).addView(v, 0);

		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view it added.
		return view == ((View) object);
	}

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
