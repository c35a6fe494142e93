/*
 * Hosts the SDK's UI layout and acts as its UI client. It logs Flurry events when the screen
 * resumes and when heardSignal is called, and it offers an options menu whose reset item resets
 * the SDK. Most client callbacks return fixed values, and only the content navigator header is
 * styled.
 */
package com.zenneria.sport.framework.cyberen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;
import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.SonicUIClient;
import com.cyberen.sdk.ui.activities.SonicContentNavigatorActivity;
import com.cyberen.sdk.ui.activities.SonicContentWebViewActivity;

public class SonicUIListenerFragment extends Fragment implements SonicUIClient {

	private static final String TAG = "CybeRen";

	public void onResume() {
		super.onResume();
		// Logged on every resume, so returning to the screen counts again.
		FlurryAgent.onEvent(getActivity().getString(R.string.flurry_sonic_promotions_screen_opened));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this call, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.sonic_ui_layout, container, false);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sonic_ui_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the reset item is consumed here; other items go to the default handling.
		if (item.getItemId() == R.id.sonic_options_reset_item) {
			Sonic.get().reset();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Boolean didHearCode(String code, long timestamp) {
		// Returns false for every code.
		return false;
	}

	@Override
	public void decorateContentNavigatorActivity(SonicContentNavigatorActivity activity) {
		View main = activity.findViewById(R.id.sonic_content_navigator_header);
		// 0xFFFFFFFF is fully opaque white in ARGB.
		main.setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	public void decorateContentWebViewActivity(SonicContentWebViewActivity activity) {
	}

	@Override
	public View getContentNavigatorRowView(View convertView, ViewGroup viewGroup, SonicContent content) {
		// Returns no custom row view for any content.
		return null;
	}

	@Override
	public int getNotificationIconResourceId() {
		// Android never uses 0 as a resource ID.
		return 0;
	}

	public void heardSignal() {
		// getActivity() is null once the fragment is detached, so this must be called while
		// attached.
		FlurryAgent.onEvent(getActivity().getString(R.string.flurry_sonic_tone_heard));
	}
}
