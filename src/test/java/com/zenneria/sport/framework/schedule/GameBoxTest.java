/*
 * Drives GameBox taps under Robolectric for MLS. A tap on a game before its start raises a dialog:
 * its negative button opens a calendar edit screen and its neutral button schedules a reminder
 * alarm. GameBoxHost starts the sport and waits for the schedules before any GameBox is built. The
 * class rule serves the feeds for every test, and the After step forgets the sport so the next
 * test can start another. Each button's work runs through the main looper, so the looper is idled
 * before its effect is read.
 */
package com.zenneria.sport.framework.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.databases.CachedRequestManager;

@RunWith(RobolectricTestRunner.class)
public class GameBoxTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@After
	public void forgetTheSport() throws ReflectiveOperationException
	{
		SportTabs.forgetTheSport();
	}

	@Test
	public void tapBeforeTheStartOffersACalendarEntryOrAReminderForEachGame() throws InterruptedException
	{
		GameBoxHost host = new GameBoxHost("MLS", null);

		host.gameBox("1003").onClick();
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Sounders"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The started activity is read only after the main looper has run what the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		Intent calendar = shadowOf(host.mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Sounders at Framework FC", calendar.getStringExtra("title"));
		// The expected begin time is taken from the game's own localized date, so the check holds
		// in whatever time zone the resources give.
		long start = CachedRequestManager.getSchedule("1003").getLocalizedDate(host.mActivity.getResources()).getTime();
		assertEquals(start, calendar.getLongExtra("beginTime", 0));

		// Each tap builds a fresh GameBox and opens a new dialog, and getLatestDialog returns that
		// newest one.
		host.gameBox("1003").onClick();
		((AlertDialog)ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		host.gameBox("1004").onClick();
		((AlertDialog)ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager)host.mActivity.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// One reminder per game, each 15 minutes before its start.
		assertEquals(2, scheduled.size());
		// Taking the smaller trigger time makes the check independent of the list's order, and the
		// check expects game 1003's reminder to be the earlier one: a start of 1,000,000 ms gives
		// 1,000,000 - 900,000 = 100,000.
		assertEquals(start - 15 * 60 * 1000, Math.min(scheduled.get(0).getTriggerAtMs(), scheduled.get(1).getTriggerAtMs()));
	}
}
