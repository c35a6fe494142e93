/*
 * Opens the tickets tab and clicks its two buttons, checking that each starts the matching intent.
 * Buy online starts a VIEW intent for buytickets_url, and call starts a DIAL intent for the ticket
 * line. getNextStartedActivity takes intents in start order, so each is read right after its
 * click.
 */
package com.zenneria.sport.framework.buytickets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

@RunWith(RobolectricTestRunner.class)
public class BuyTicketsFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void buyOnlineOpensTheTicketPageAndCallDialsTheTicketLine()
	{
		Framework framework = TabTests.openTab(R.id.tickets);
		framework.findViewById(R.id.buytickets_website).performClick();
		Intent web = shadowOf(framework).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The URL is checked against the resource, so the test follows whatever buytickets_url
		// holds.
		assertEquals(framework.getString(R.string.buytickets_url), web.getDataString());
		framework.findViewById(R.id.buytickets_dial_phone_number).performClick();
		Intent dial = shadowOf(framework).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
	}
}
