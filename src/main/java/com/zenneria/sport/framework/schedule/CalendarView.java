/*
 * Draws a month grid in which each day can hold one schedule entry, painted with a home or away
 * background, the opponent's logo and a line giving the start time, a live label, or the status
 * and score. addGame files games by day of month into Cells, and onDraw walks a 6 by 7 grid. A tap
 * maps to a grid index, and setSelectedDay loads the game into whichever of two game boxes is
 * hidden and flips to it. onDraw then outlines the day whose game is showing. The boxes and
 * flipper are looked up lazily from the hosting FragmentActivity, so its layout must contain them.
 */
package com.zenneria.sport.framework.schedule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.zenneria.orchard.views.Calendar;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.teams.LogoLookup;

import java.util.Date;

public class CalendarView extends Calendar
{
	/**
	 * Holds one entry per day of month: index 0 is the 1st. A later game on the same day
	 * overwrites the earlier one.
	 */
	protected ScheduleInterface[] Cells = new ScheduleInterface[mCalendar.getMaximum(java.util.Calendar.DATE)];
	Rect mSmallLogoRect = new Rect();
	/**
	 * Counts accepted addGame calls, so duplicates on one day are counted twice.
	 */
	int populated = 0;
	/**
	 * Rebuilt on every draw and left at 0,0,0,0 when no game in this month is the one being shown.
	 */
	Rect SelectedDay = new Rect();
	private FragmentActivity mCTX;
	private GameBox mGameDayBox1;
	private GameBox mGameDayBox2;

	private ViewFlipper mGameDayBoxFlipper;

	protected ScheduleInterface mCurrentSelectedGame; // Used to track last game
														// selected
	private int mCurrentSelectedDay;

	/**
	 * These bitmaps and the paints below are static, so all instances share them. onDraw loads
	 * them once, on the first draw, when BlankDay is still null.
	 */
	private static Bitmap HomeDay = null;
	private static Bitmap AwayDay = null;
	private static Bitmap BlankDay = null;

	static private Paint GameTimePaintHome = new Paint();
	static private Paint GameTimePaintAway = new Paint();

	static private Paint HomePaint = new Paint();
	static private Paint AwayPaint = new Paint();
	static private Paint DayHilite = new Paint();
	static
	{
		DayHilite.setColor(Color.WHITE);
		DayHilite.setStyle(Paint.Style.STROKE);
	}

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mCTX = (FragmentActivity) context;
		HomePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		AwayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}

	public int daysPopulated()
	{
		return populated;
	}

	public String getCurrentlyShownGameId()
	{
		String id;
		// This runs on every game cell during onDraw. Any failure, such as a box with no displayed
		// game, yields an empty id, which matches no game.
		initializeCalendarVars();
		try
		{
			int i = mGameDayBoxFlipper.getDisplayedChild();
			if (i == 0)
			{
				id = mGameDayBox1.getDisplayedGame().getGameId();
			} else
			{
				id = mGameDayBox2.getDisplayedGame().getGameId();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			id = "";
		}
		return id;
	}

	private void initializeCalendarVars()
	{
		// Only the first box is tested, so all three views are looked up together once and then
		// reused.
		if (mGameDayBox1 == null)
		{
			mGameDayBox1 = (GameBox) mCTX.findViewById(R.id.game_day_box);
			mGameDayBox2 = (GameBox) mCTX.findViewById(R.id.game_day_box2);
			mGameDayBoxFlipper = (ViewFlipper) mCTX.findViewById(R.id.GameDayFlipper);
		}
	}

	public void addGame(ScheduleInterface game)
	{
		Date localizedGameDate = game.getLocalizedDate(getResources());
		// Only the month is compared. For example, a game on the 5th of the shown month goes to
		// Cells[4].
		if (localizedGameDate.getMonth() == mCalendar.get(java.util.Calendar.MONTH))
		{
			populated++;
			int day = localizedGameDate.getDate() - 1;
			Cells[day] = game;
			invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		SelectedDay.set(0, 0, 0, 0);

		if (BlankDay == null)
		{
			GameTimePaintHome.setColor(getContext().getResources().getColor(R.color.primary_fontcolor));
			GameTimePaintHome.setTextSize(mCTX.getResources().getDimension(R.dimen.T2Size));
			GameTimePaintHome.setTextAlign(Paint.Align.CENTER);
			GameTimePaintHome.setAntiAlias(true);

			GameTimePaintAway.setColor(getContext().getResources().getColor(R.color.secondary_fontcolor));
			GameTimePaintAway.setTextSize(mCTX.getResources().getDimension(R.dimen.T2Size));
			GameTimePaintAway.setTextAlign(Paint.Align.CENTER);
			GameTimePaintAway.setAntiAlias(true);

			BlankDay = BitmapFactory.decodeResource(mCTX.getResources(), R.drawable.bg_gamedays_forcolor);
			HomeDay = BitmapFactory.decodeResource(mCTX.getResources(), R.drawable.bg_gamedays_home);
			AwayDay = BitmapFactory.decodeResource(mCTX.getResources(), R.drawable.bg_gamedays_away);
		}

		// Column of the week in which the days start
		int FirstDay = mCalendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
		int NumDays = mCalendar.getActualMaximum(java.util.Calendar.DATE);
		boolean StartedDays = false;
		int Count = 0;

		// Each cell is a seventh of the width and a sixth of the height. For example, with a width
		// of 700 the cell in column 2 spans pixels 201 to 299, which leaves a 1-pixel gap on each
		// side.
		final float w = getWidth() * (1.0f / 7.0f);
		final float h = getHeight() * (1.0f / 6.0f);

		for (int week = 0; week < 6; ++week)
		{
			for (int day = 0; day < 7; ++day)
			{
				// Check if we have started the days yet
				if (day == FirstDay)
				{
					StartedDays = true;
				}

				// Set up the bounding rectangle for the box for the day
				mRect.left = (int) (day * w) + 1;
				mRect.top = (int) (week * h) + 1;
				mRect.right = (int) (day * w + w) - 1;
				mRect.bottom = (int) (week * h + h) - 1;

				// Define where the opponent logo will be
				mSmallLogoRect.left = (int) (((float) mRect.left + (float) mRect.right) / 2.0f);
				mSmallLogoRect.right = mSmallLogoRect.left;
				mSmallLogoRect.top = (int) (0.35f * (mRect.bottom - mRect.top) + mRect.top);
				mSmallLogoRect.bottom = mSmallLogoRect.top;

				// How wide should the logos be
				int Width = (int) (0.9f * ((float) mRect.right - mRect.left));

				// Count maps grid cells to days. It starts at the first-day column and stops at
				// the month's length, so cells before the 1st and after the last day stay blank.
				if (StartedDays && Count < NumDays)
				{
					// If there is game data for the day draw the box and logo
					if (Cells[Count] != null)
					{
						if (Cells[Count].getLocation().equalsIgnoreCase("away"))
						{
							canvas.drawBitmap(AwayDay, null, mRect, null);
						} else
						{
							canvas.drawBitmap(HomeDay, null, mRect, null);
						}

						Bitmap TeamLogo = LogoLookup.GetLogo(Cells[Count].getOpponentTeamName(), false);
						if (TeamLogo != null)
						{
							mSmallLogoRect.left -= Width / 2.0f;
							mSmallLogoRect.right += Width / 2.0f;
							// Keeps the logo's aspect ratio. For a cell spanning 201 to 299, Width
							// is 88, and a 200 by 100 logo gets a Height of 44, so the rectangle
							// is 88 by 44 around the centre point.
							int Height = (int) ((float) (TeamLogo.getHeight() * Width) / TeamLogo.getWidth());
							mSmallLogoRect.top -= Height / 2.0f;
							mSmallLogoRect.bottom += Height / 2.0f;

							canvas.drawBitmap(TeamLogo, null, mSmallLogoRect, null);
						}

						// Define where the time will go
						float x = day * w + 0.50f * w;
						float y = week * h + 0.8500f * h;

						// Get the paint
						Paint p = GameTimePaintHome;

						if (Cells[Count].getLocation().equalsIgnoreCase("away"))
						{
							p = GameTimePaintAway;
						}

						// Draw the time
						if (Cells[Count].getGameState(getResources()) != null
								&& (Cells[Count].getGameState(getResources()).equalsIgnoreCase(GameState.FUTURE) ||
                                    Cells[Count].getGameState(getResources()).equalsIgnoreCase(GameState.PREGAME)))
						{
							canvas.drawText(Cells[Count].getLocalGameTime(getResources()), x, y, p);
						} else if (Cells[Count].getGameState(getResources()) != null
								&& (Cells[Count].getGameState(getResources()).equalsIgnoreCase(GameState.LIVE) ||
                                    Cells[Count].getGameState(getResources()).equalsIgnoreCase(GameState.LIVE_CRITICAL)))
						{
							canvas.drawText(getResources().getString(R.string.live), x, y, p);
						} else
						{

							String gameStatus = Cells[Count].getGameStatus(getResources());
							// Prefix the score for NHL, MLS or an unknown sport
							if (FrameworkApplication.mSport == null
									|| FrameworkApplication.mSport.equalsIgnoreCase("NHL")
									|| FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
							{
								// The substring covers the whole score, so the status reads as the
								// full score, a space, then the status.
								gameStatus = Cells[Count].getScore().substring(0, Cells[Count].getScore().length())
										+ " " + gameStatus;
							}

							canvas.drawText(gameStatus, x, y, p);
						}

						// Draw the outline of the box
						canvas.drawRect(mRect, mStroker);

						// Highlight the day whose game is currently shown
						String curGameId = getCurrentlyShownGameId();
						if (Cells[Count] != null && curGameId != null
								&& curGameId.equalsIgnoreCase(Cells[Count].getGameId()))
						{
							SelectedDay.set(mRect);
						}
					}
				}

				// If we have started the days yet and we have not used them up
				// then increase the index
				if (Count < NumDays && StartedDays)
				{
					++Count;
				}
			}
		}

		// Draw the selected day
		canvas.drawRect(SelectedDay, DayHilite);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every event is consumed, but only a finger lift selects a day.
		if (event.getAction() != MotionEvent.ACTION_MOVE)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Find the cell the user touched
				int sCol = (int) ((event.getX() / getWidth()) * 7.0f);
				int sRow = (int) ((event.getY() / getHeight()) * 6.0f);
				int idx = sRow * 7 + sCol;
				try
				{
					// The entry's Day is used directly as a Cells index. A bad index or a null
					// entry throws, and the silent catch turns that into a redraw with no change.
					int d = mDayMap[idx].Day;
					setSelectedDay(d);
				} catch (Exception e)
				{}

				// Force a redraw
				invalidate();
			}
		}
		return true;
	}

	public boolean setSelectedDay(int d)
	{
		boolean retVal;
		// Out-of-range days return false and leave the current selection unchanged.
		if (d < 0 || d >= Cells.length)
		{
			retVal = false;
		} else
		{
			// Save the selection
			mCurrentSelectedDay = d;
			mCurrentSelectedGame = Cells[d];

			if (mCurrentSelectedGame != null)
			{
				// Show the game day information
				initializeCalendarVars();
				// Fills the box that is not showing before flipping to it. For example, if child 0
				// is showing, box 2 gets the game and child 1 is shown, so the two boxes
				// alternate.
				int i = mGameDayBoxFlipper.getDisplayedChild();
				if (i == 0)
				{
					mGameDayBox2.setDisplayedGame(mCurrentSelectedGame, null);
					mGameDayBoxFlipper.setDisplayedChild(1);
				} else
				{
					mGameDayBox1.setDisplayedGame(mCurrentSelectedGame, null);
					mGameDayBoxFlipper.setDisplayedChild(0);
				}
				invalidate();
				retVal = true;
			} else
			{
				retVal = false;
			}

		}
		return retVal;
	}

	public int getSelectedDay()
	{
		return mCurrentSelectedDay;
	}
	
	public void setParentSubActivity(CalendarFragment calendarActivity) {
		
	}
}
