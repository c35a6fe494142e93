/*
 * Checks the NBA schedule tab. The pager must hold one page per month, each drawn calendar showing
 * the game's home or away background, the opponent's logo and the result or time. A tapped game
 * day brings its game box into the flipper, and the share menu picks its text by game state. A
 * reminder alarm must post a notification that opens Framework. openSchedule opens the tab and
 * waits for both month pages, tapGameDay draws a month and taps by computed coordinates, and
 * forgetTheSport after each test undoes the sport chosen by openTab.
 */
package com.zenneria.sport.framework.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.GregorianCalendar;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.boxscore.BoxScoreFragmentNBA;
import com.zenneria.sport.framework.databases.CachedRequestManager;

/**
 * The NBA stand-in schedule: game 2001 (March 2025, home, Celtics, final 104-98) and game 2002
 * (April 2030, away, Heat, not started).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@After
	public void forgetTheSport() throws ReflectiveOperationException
	{
		SportTabs.forgetTheSport();
	}

	private static Framework openSchedule() throws Exception
	{
		Framework framework = SportTabs.openTab("NBA", R.id.schedule);
		ViewPager pager = (ViewPager) framework.findViewById(R.id.calendar_pager);
		// Two pages, one for each month in the schedule, March and April.
		TabTests.waitUntil(() -> pager.getAdapter().getCount() == 2);
		return framework;
	}

	/** Draws a month page as the screen would; returns what was drawn: bitmaps and texts. */
	private static String draw(CalendarView calendar)
	{
		Bitmap bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		calendar.draw(canvas);
		// The bitmap's shadow description names the drawables drawn into it, and the canvas shadow
		// keeps every text drawn. Both are joined, texts one per line in drawing order, so tests
		// can check which logos appear and which text came last.
		StringBuilder drawn = new StringBuilder(shadowOf(bitmap).getDescription());
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
		{
			drawn.append('\n').append(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return drawn.toString();
	}

	/** Shows the month of the game, taps its day and returns the game box brought into view. */
	private static GameBox tapGameDay(Framework framework, String gameId)
	{
		ViewPager pager = (ViewPager) framework.findViewById(R.id.calendar_pager);
		Date date = CachedRequestManager.getSchedule(gameId).getLocalizedDate(framework.getResources());
		// Date.getYear counts from 1900; the 2025 game is on page 0 (March) and any other game on
		// page 1 (April).
		int page = date.getYear() + 1900 == 2025 ? 0 : 1;
		pager.setCurrentItem(page);
		TabTests.idle();
		CalendarView calendar = ((CalendarPagerAdapter) pager.getAdapter()).getItem(page).mCalendar;
		draw(calendar);
		// the 7 x 6 grid starts on the month's first weekday
		int cell = calendar.mCalendar.get(GregorianCalendar.DAY_OF_WEEK) - 1 + date.getDate() - 1;
		// For example, a month that starts on a Saturday (DAY_OF_WEEK 7) with a game on the 10th
		// gives cell 6 + 9 = 15, which is column 1 and row 2. The tap then goes to the centre of
		// that cell: x is 1.5 sevenths of the width and y is 2.5 sixths of the height.
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
		float y = (cell / 7 + 0.5f) * calendar.getHeight() / 6;
		long now = SystemClock.uptimeMillis();
		// A down and then an up at the same point 50 ms later make a tap for the calendar's touch
		// handling.
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		TabTests.idle();
		return (GameBox) ((ViewFlipper) framework.findViewById(R.id.GameDayFlipper)).getCurrentView();
	}

	private static String sharedText(Framework framework)
	{
		// Clicks the share menu item and unwraps the chooser's EXTRA_INTENT; each call consumes
		// one started activity.
		shadowOf(framework).clickMenuItem(R.id.share_menu_share_selected);
		Intent chooser = shadowOf(framework).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void aPagePerMonthShowsItsGamesWithTheOpponentsLogoAndTime() throws Exception
	{
		Framework framework = openSchedule();
		CalendarPagerAdapter months = (CalendarPagerAdapter) ((ViewPager) framework.findViewById(R.id.calendar_pager)).getAdapter();

		assertEquals("MARCH", months.getItem(0).mMonthName.getText().toString());
		String drawn = draw(months.getItem(0).mCalendar);
		assertTrue(drawn, drawn.contains("drawable/bg_gamedays_home"));
		assertTrue(drawn, drawn.contains("drawable/logo_nba_celtics_medium"));
		// The last text drawn on the March page is Win for the finished game; on the April page it
		// is the game's local time.
		assertTrue(drawn, drawn.endsWith("\nWin"));

		assertEquals("APRIL", months.getItem(1).mMonthName.getText().toString());
		drawn = draw(months.getItem(1).mCalendar);
		assertTrue(drawn, drawn.contains("drawable/bg_gamedays_away"));
		assertTrue(drawn, drawn.contains("drawable/logo_nba_heat_medium"));
		assertTrue(drawn, drawn.endsWith("\n" + CachedRequestManager.getSchedule("2002").getLocalGameTime(framework.getResources())));
	}

	@Test
	public void aGameDayTapShowsItsGameBoxWhoseTapOpensTheBoxScore() throws Exception
	{
		Framework framework = openSchedule();
		// In March or April the month's next game day is already shown; a tap brings in the other box.
		boolean firstShown = ((ViewFlipper) framework.findViewById(R.id.GameDayFlipper)).getDisplayedChild() == 0;
		GameBox box = tapGameDay(framework, "2001");
		// A tap brings in the other of the two boxes, so the expected id depends on which one was
		// showing first.
		assertEquals(firstShown ? R.id.game_day_box2 : R.id.game_day_box, box.getId());
		assertEquals("2001", box.getDisplayedGame().getGameId());

		box.performClick();
		TabTests.idle();
		// Tapping the box must open the NBA box score in the main view.
		assertTrue(framework.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof BoxScoreFragmentNBA);
	}

	@Test
	public void theShareMenuSharesTheShownGameWithTheTemplateForItsState() throws Exception
	{
		Framework framework = openSchedule();
		tapGameDay(framework, "2001");
		// sharedText runs twice here, once for the failure message and once for the match, and
		// each run clicks the menu anew.
		assertTrue(sharedText(framework), sharedText(framework).matches("Final on .*: Framework FC and Celtics, home 104, away 98\\."));
		tapGameDay(framework, "2002");
		assertTrue(sharedText(framework), sharedText(framework).matches("Framework FC play Heat on .*\\."));
	}

	@Test
	public void aReminderAlarmPostsANotificationThatOpensFramework() throws Exception
	{
		Framework framework = openSchedule();
		tapGameDay(framework, "2002").performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TabTests.idle();
		// The alarm (GameBoxTest checks its time) goes off.
		shadowOf((AlarmManager) framework.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		TabTests.idle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The first posted notification's ticker names the game, and its content intent targets
		// Framework.
		assertTrue(notification.tickerText.toString(), notification.tickerText.toString().startsWith("Framework FC play Heat at "));
		assertNotNull(notification.contentIntent);
		assertEquals(Framework.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
