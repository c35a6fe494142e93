/*
 * Push-notification settings screen. onCreateView builds one checkbox row for each entry in
 * seg_push_text and restores each state from a JSON string kept in shared preferences, with every
 * box defaulting to checked. It also restores a global switch that hides the rows. onStop writes
 * every state back as JSON and sends PushManager the enabled state and the tags of the checked
 * rows. A row's visible text is its JSON key, and its view tag holds the seg_push_tags entry at
 * the same index.
 */
package com.zenneria.sport.framework.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.urbanairship.push.PushManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SettingsFragment extends Fragment {
	/**
	 * JSON key for the global switch, stored in the same object as the per-row keys.
	 */
	public static final String GLOBAL_PUSH_SETTING = "global_push";
	/**
	 * Serves both as the name of the preferences file and as the key of the JSON string inside it.
	 */
	public static final String PREFERENCES_NOTIFICATIONS = "settings_notification";
	private LinearLayout mRowHolder;
	private CheckBox mGlobalPushCheckBox;
	/**
	 * Read in parallel with mSegPushTags by index, so mSegPushTags needs at least as many entries
	 * or the row loop throws.
	 */
	private String[] mSegPushText;
	private String[] mSegPushTags;
	private TextView mPushOffText;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.settings, container, false);

		mPushOffText = (TextView) v.findViewById(R.id.push_off_text);
		mSegPushText = getResources().getStringArray(R.array.seg_push_text);
		mSegPushTags = getResources().getStringArray(R.array.seg_push_tags);

		SharedPreferences settings = getActivity().getSharedPreferences(PREFERENCES_NOTIFICATIONS, Context.MODE_PRIVATE);
		String settingsString = settings.getString(PREFERENCES_NOTIFICATIONS, null);
		JSONObject settingsJson = null;
		if (settingsString != null) {
			try {
				// A string that cannot be parsed is logged and treated as absent, so every box
				// starts checked.
				settingsJson = new JSONObject(settingsString);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		mRowHolder = (LinearLayout) v.findViewById(R.id.linearLayout_scroll);

		for (int i = 0; i < mSegPushText.length; i++) {
			View newRow = inflater.inflate(R.layout.settings_row, null);

			((TextView) newRow.findViewById(R.id.push_name)).setText(mSegPushText[i]);

			// optBoolean defaults to true, so a label missing from the saved JSON starts checked.
			if (settingsJson != null) {
				((CheckBox) newRow.findViewById(R.id.push_checkbox)).setChecked(settingsJson.optBoolean(mSegPushText[i], true));
			} else {
				((CheckBox) newRow.findViewById(R.id.push_checkbox)).setChecked(true);
			}

			// onStop reads this tag back to build the PushManager tag set.
			newRow.setTag(mSegPushTags[i]);

			mRowHolder.addView(newRow);
		}

		mGlobalPushCheckBox = (CheckBox) v.findViewById(R.id.checkBox_global_push);
		// For example, saved {"global_push":false} unchecks the switch, hides the rows and shows
		// the off text.
		if (settingsJson != null) {
			boolean globalPushOn = settingsJson.optBoolean(GLOBAL_PUSH_SETTING, true);
			mGlobalPushCheckBox.setChecked(globalPushOn);
			if (globalPushOn) {
				mRowHolder.setVisibility(View.VISIBLE);
				mPushOffText.setVisibility(View.GONE);
			} else {
				mRowHolder.setVisibility(View.GONE);
				mPushOffText.setVisibility(View.VISIBLE);
			}
		} else {
			mGlobalPushCheckBox.setChecked(true);
			mRowHolder.setVisibility(View.VISIBLE);
			mPushOffText.setVisibility(View.GONE);
		}

		// Only visibility changes here; nothing is saved or sent until onStop.
		mGlobalPushCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					mRowHolder.setVisibility(View.VISIBLE);
					mPushOffText.setVisibility(View.GONE);
				} else {
					mRowHolder.setVisibility(View.GONE);
					mPushOffText.setVisibility(View.VISIBLE);
				}
			}
		});

		return v;
	}

	public void onStop() {
		super.onStop();
		try {
			JSONObject settingsJson = new JSONObject();
			// Push is enabled or disabled on every stop, even if the switch was never touched.
			if (mGlobalPushCheckBox.isChecked()) {
				PushManager.enablePush();
				settingsJson.put(GLOBAL_PUSH_SETTING, true);
			} else {
				PushManager.disablePush();
				settingsJson.put(GLOBAL_PUSH_SETTING, false);
			}

			// Example: rows tagged a, b and c with only a and c checked give the set {a, c}.
			Set<String> pushTags = new HashSet<String>();

			for (int i = 0; i < mRowHolder.getChildCount(); i++) {
				View currentRow = mRowHolder.getChildAt(i);
				if (((CheckBox) currentRow.findViewById(R.id.push_checkbox)).isChecked()) {
					// The key is the row's visible text, matching the key read in onCreateView.
					settingsJson.put(((TextView) currentRow.findViewById(R.id.push_name)).getText().toString(), true);
					pushTags.add((String) currentRow.getTag());
				} else {
					settingsJson.put(((TextView) currentRow.findViewById(R.id.push_name)).getText().toString(), false);
				}
			}

			SharedPreferences settings = getActivity().getSharedPreferences(PREFERENCES_NOTIFICATIONS, Context.MODE_PRIVATE);
			SharedPreferences.Editor settingsEditor = settings.edit();
			settingsEditor.putString(PREFERENCES_NOTIFICATIONS, settingsJson.toString());
			// commit writes synchronously, so the prefs are stored before the tags are sent.
			settingsEditor.commit();

			PushManager.shared().setTags(pushTags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
