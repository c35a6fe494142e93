/*
 * Checks that unchecking a notification row on the settings tab is stored in shared preferences as
 * one JSON object, keyed by the row labels plus a global switch, and is shown again on a later
 * visit. The activity is built and the settings button clicked. The first of the two rows is
 * toggled. The controller is then paused and stopped before the preferences are read, and the test
 * relies on that to have the choice written.
 */
package com.zenneria.sport.framework.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/**
	 * Returns the checkbox of the i-th row in the scroll list; the asserts below pair index i with
	 * the i-th label of R.array.seg_push_text.
	 */
	private static CheckBox row(Framework framework, int i)
	{
		ViewGroup rows = (ViewGroup) framework.findViewById(R.id.linearLayout_scroll);
		return (CheckBox) rows.getChildAt(i).findViewById(R.id.push_checkbox);
	}

	@Test
	public void aRowTurnedOffIsSavedOffAndStaysOffNextTime() throws Exception
	{
		ActivityController<Framework> controller = Robolectric.buildActivity(Framework.class).setup();
		Framework framework = controller.get();
		framework.findViewById(R.id.settings).performClick();
		TabTests.idle();
		assertEquals(2, ((ViewGroup) framework.findViewById(R.id.linearLayout_scroll)).getChildCount());
		row(framework, 0).performClick();
		// The saved JSON is read only after pause and stop.
		controller.pause().stop();

		JSONObject saved = new JSONObject(framework.getSharedPreferences(SettingsFragment.PREFERENCES_NOTIFICATIONS, Context.MODE_PRIVATE).getString(SettingsFragment.PREFERENCES_NOTIFICATIONS, null));
		String[] rows = framework.getResources().getStringArray(R.array.seg_push_text);
		// The global switch stays on; only the first row's flag turns false.
		assertTrue(saved.getBoolean(SettingsFragment.GLOBAL_PUSH_SETTING));
		assertTrue(!saved.getBoolean(rows[0]));
		assertTrue(saved.getBoolean(rows[1]));
		// A second opening of the tab must show the saved states: first row off, second on.
		Framework again = TabTests.openTab(R.id.settings);
		assertTrue(!row(again, 0).isChecked());
		assertTrue(row(again, 1).isChecked());
	}
}
