/*
 * Opens the about tab through TabTests and checks the version label and the promotional text it
 * shows. The class rule keeps the localhost server (port 8765, as the other tests' URLs show)
 * running for the whole class, not restarted per test.
 */
package com.zenneria.sport.framework.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void showsTheVersionWithItsBuildAndThePromotion()
	{
		Framework framework = TabTests.openTab(R.id.about);
		// The version label joins two values around " build: ", so both halves are checked in one
		// string.
		assertEquals("1.0 build: 1.1", ((TextView) framework.findViewById(R.id.VersionNumber)).getText().toString());
		assertEquals("Get the latest from the club at our web site.", ((TextView) framework.findViewById(R.id.about_promotional_text)).getText().toString());
	}
}
