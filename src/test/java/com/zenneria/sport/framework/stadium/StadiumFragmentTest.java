/*
 * Opens the stadium tab and waits for the level spinner to fill from the feed. For the served
 * stadium, both the levels and the sections come with three entries. It then picks a vendor from
 * the vendors dialog and checks that the map selects that vendor, shows its level and closes the
 * dialog.
 */
package com.zenneria.sport.framework.stadium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

@RunWith(RobolectricTestRunner.class)
public class StadiumFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void levelsSectionsAndAVendorPickedFromTheListCentreTheMap() throws Exception
	{
		Framework framework = TabTests.openTab(R.id.stadium);
		Spinner levels = (Spinner) framework.findViewById(R.id.stadium_levels);
		// The levels load after the tab opens, so counting at once could see an empty adapter.
		TabTests.waitUntil(() -> levels.getAdapter().getCount() > 0);
		assertEquals(3, levels.getAdapter().getCount());
		Spinner sections = (Spinner) framework.findViewById(R.id.stadium_sections);
		assertEquals(3, sections.getAdapter().getCount());

		framework.findViewById(R.id.showVendors).performClick();
		Dialog vendors = ShadowDialog.getLatestDialog();
		ListView list = (ListView) vendors.findViewById(R.id.vendor_list);
		// The dialog's ListView has no laid-out rows in the test, and populateItems creates them
		// so that the item click reaches one.
		shadowOf(list).populateItems();
		// Retail header, Club Shop, Team Store, food header, Burgers, Hot Dogs, Pizza, other header, ...
		list.performItemClick(null, 4, 0);
		TabTests.idle();

		StadiumImageView map = (StadiumImageView) framework.findViewById(R.id.stadium_image);
		assertEquals("Burgers", map.mSelectedVendor.getName());
		// Picking the vendor also sets the map's level to the one that holds it.
		assertEquals("Level 200", map.level);
		assertTrue(!vendors.isShowing());
	}
}
