/*
 * Backs a spinner whose drop-down lists a prompt row followed by the roster's full names, while
 * its closed view shows a stat card for the currently set player. The two pieces of state,
 * playerData and roster, can be set in either order; each setter re-runs confirmPlayerInRoster
 * before notifying the spinner, so a player whose id is missing from a non-empty roster is
 * dropped. When that happens the PLAYER_CHOSEN key is removed from the default shared preferences,
 * which makes getView show the first-run selection prompt again.
 */
package com.zenneria.sport.framework.feature;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.PlayerCardInterface;
import com.zenneria.sport.framework.databases.RosterInterface;

import java.util.ArrayList;

class PlayerPulseSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	public static final String SETTINGS = "settings";
	/**
	 * The value is only ever checked for presence: getView shows the selection prompt only when no
	 * player is set and this key is absent.
	 */
	public static final String PLAYER_CHOSEN = "first_run";

	PlayerCardInterface playerData;
	ArrayList<RosterInterface> roster = new ArrayList<RosterInterface>();

	public void setPlayerData(PlayerCardInterface player) {
		playerData = player;
		confirmPlayerInRoster();
		this.notifyDataSetChanged();
	}

	public void setPlayersInRoster(ArrayList<RosterInterface> players) {
		roster = players;
		confirmPlayerInRoster();
		notifyDataSetChanged();
	}

	/**
	 * Skips the check when either value is null or the roster is empty, so an empty roster never
	 * clears the player. Players are matched by comparing the player id to each entry's id.
	 */
	private void confirmPlayerInRoster() {
		if(playerData!=null && roster != null && roster.size()>0){
			String playerId = playerData.getPlayerId();
			boolean inRoster = false;
			for(RosterInterface rosterEntry : roster) {
				if(playerId.equals(rosterEntry.getId())) {
					inRoster = true;
					break;
				}
			}
			if(!inRoster) {
				playerData = null;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FrameworkApplication.getInstance());
				SharedPreferences.Editor edit = settings.edit();
				edit.remove(PLAYER_CHOSEN);
				edit.commit();
			}
		}
	}

	@Override
	public int getCount() {
		// One extra slot holds the prompt row at position 0, so a roster of 3 gives a count of 4.
		// An empty roster gives 0, which hides the prompt as well.
		return roster.size() > 0 ? roster.size()+1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 and any out-of-range position yield an empty string; position 2 yields
		// roster.get(1)'s full name.
		return position == 0 ? "" : position > 0 && position < roster.size()+1 ? roster.get(position-1).getFullName() : "";
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater li = LayoutInflater.from(parent.getContext());

		// A fresh layout is inflated on each call and position is ignored, so the closed spinner
		// always shows playerData rather than the highlighted row.
		convertView = li.inflate( R.layout.feature_player_pulse, null);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
		TextView firstRun = (TextView) convertView.findViewById(R.id.player_selection);
		LinearLayout base = (LinearLayout) convertView.findViewById(R.id.playerpulse_base);
		
		BitmapDrawable b = (BitmapDrawable)parent.getContext().getResources().getDrawable(R.drawable.playerpulse_h2h_bkg);
		// REPEAT on both axes tiles the bitmap across the layout instead of stretching it.
		b.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		base.setBackgroundDrawable(b);

		if(playerData ==null) {

			// With no player set and the key present, nothing is changed here and the prompt keeps
			// the layout's own visibility.
			if(!settings.contains(PLAYER_CHOSEN)) {
				firstRun.setVisibility(View.VISIBLE);
			}

		}
		else {
			//now we can fill in the data from the player we have selected:
			//set up the view
			Drawable placeholderImage = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image);
			ImageView playerImageView = (ImageView) convertView.findViewById(R.id.player_image);
			TextView playerNameView = (TextView) convertView.findViewById(R.id.player_name);
			TextView playerPositionView = (TextView) convertView.findViewById(R.id.player_position);
			TextView footer = (TextView) convertView.findViewById(R.id.footer);

			
			TextView stat1Desc = (TextView)convertView.findViewById(R.id.player_header_col1);
			TextView stat2Desc = (TextView)convertView.findViewById(R.id.player_header_col2);
			TextView stat3Desc = (TextView)convertView.findViewById(R.id.player_header_col3);
			TextView stat4Desc = (TextView)convertView.findViewById(R.id.player_header_col4);
			TextView stat5Desc = (TextView)convertView.findViewById(R.id.player_header_col5);
			TextView stat6Desc = (TextView)convertView.findViewById(R.id.player_header_col6);
			
			TextView stat1 = (TextView)convertView.findViewById(R.id.player_stats_col1);
			TextView stat2 = (TextView)convertView.findViewById(R.id.player_stats_col2);
			TextView stat3 = (TextView)convertView.findViewById(R.id.player_stats_col3);
			TextView stat4 = (TextView)convertView.findViewById(R.id.player_stats_col4);
			TextView stat5 = (TextView)convertView.findViewById(R.id.player_stats_col5);
			TextView stat6 = (TextView)convertView.findViewById(R.id.player_stats_col6);

			//set all the values:
			firstRun.setVisibility(View.GONE);

			playerNameView.setText(playerData.getName());
			playerPositionView.setText(playerData.getNumber() + " - " + playerData.getPosition());

			// An image is requested only for a non-empty thumbnail URL, with the "DEVICE" token in
			// the URL replaced before download.
			if(playerData.getThumbnailUrl().length() > 0) {
				String url = playerData.getThumbnailUrl().replace("DEVICE", "iphone4");
				ImageService.DownloadImageScaleType(parent.getContext(), placeholderImage, playerImageView, url, ImageView.ScaleType.CENTER_CROP);
			}
			
			Resources res = parent.getContext().getResources();
			
			// Columns are indexed 0 to 5 and paired with the six header and six stat views by that
			// same index.
			stat1Desc.setText(playerData.getPlayerPulseColumnHeader(0, res));
			stat2Desc.setText(playerData.getPlayerPulseColumnHeader(1, res));
			stat3Desc.setText(playerData.getPlayerPulseColumnHeader(2, res));
			stat4Desc.setText(playerData.getPlayerPulseColumnHeader(3, res));
			stat5Desc.setText(playerData.getPlayerPulseColumnHeader(4, res));
			stat6Desc.setText(playerData.getPlayerPulseColumnHeader(5, res));
			
			// Empty stats are shown as "-" so no column is left blank.
			stat1.setText(replaceEmptyStringWithDefault(playerData.getPlayerPulseColumnStat(0, res)));
			stat2.setText(replaceEmptyStringWithDefault(playerData.getPlayerPulseColumnStat(1, res)));
			stat3.setText(replaceEmptyStringWithDefault(playerData.getPlayerPulseColumnStat(2, res)));
			stat4.setText(replaceEmptyStringWithDefault(playerData.getPlayerPulseColumnStat(3, res)));
			stat5.setText(replaceEmptyStringWithDefault(playerData.getPlayerPulseColumnStat(4, res)));
			stat6.setText(replaceEmptyStringWithDefault(playerData.getPlayerPulseColumnStat(5, res)));
			String statSource = playerData.getPlayerPulseStatSource();
			// A source such as "X" gives the footer text stats_from followed by a space and "X";
			// an empty source sets empty text.
			if(statSource.length()>0) { 
				footer.setText(parent.getResources().getString(R.string.stats_from)+" "+ playerData.getPlayerPulseStatSource());
			} else {
				footer.setText("");
			}
		}

		return convertView;
	}
	
	private String replaceEmptyStringWithDefault(String stat){
		return stat.length() == 0 ? "-" : stat;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Unlike getView, the drop-down reuses convertView and only re-inflates when none is
		// given.
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			convertView = li.inflate(android.R.layout.simple_spinner_dropdown_item, null);

		}

		TextView tView = (TextView) convertView.findViewById(android.R.id.text1);

		// Row 0 is the prompt, so every later row reads roster.get(position-1), keeping the offset
		// used by getCount and getItem.
		if(position == 0) {
			tView.setText(R.string.playerpulse_select_player_spinner_item_text);
		}
		else {
			tView.setText(roster.get(position-1).getFullName());
		}

		return convertView;
	}
}
