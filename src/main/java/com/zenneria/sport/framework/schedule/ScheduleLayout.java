/*
 * A vertical layout that inflates the schedule screen, which pairs a CalendarView with a
 * month-name label. It forwards games, dates, month and year to the calendar, and it reads and
 * replaces the calendar's mCalendar field directly. The label is reprinted after date and month
 * changes.
 */
package com.zenneria.sport.framework.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.ScheduleInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class ScheduleLayout extends LinearLayout
{
	CalendarView mCalendar;
	TextView mMonthName;

	public ScheduleLayout(Context context)
	{
		super(context);
		init(context);
	}

	public ScheduleLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public void addGame(ScheduleInterface game)
	{
		mCalendar.addGame(game);
	}

	private void init(Context context)
	{
		// Inflate the view from XML
		View rootView = inflate(context, R.layout.schedule, this);
		// The layout must contain both views; printMonthName below needs both of them.
		mCalendar = (CalendarView) rootView.findViewById(R.id.schedule_Calendar);
		mMonthName = (TextView) rootView.findViewById(R.id.schedule_monthName);
		printMonthName();
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.global_bkg_a_tile));
	}

	@Override
	public void invalidate()
	{
		// Forwards the redraw only to the two children, with null checks for calls made before
		// init has assigned them.
		if (mCalendar != null)
		{
			mCalendar.invalidate();
		}

		if (mMonthName != null)
		{
			mMonthName.invalidate();
		}
	}

	public void printMonthName()
	{
		// print month
		final String FORMAT = "MMMMM";
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		String month = sdf.format(mCalendar.mCalendar.getTime());
		mMonthName.setText(month.toUpperCase());
	}

	public void setDate(ScheduleInterface game)
	{
		Date date = game.getLocalizedDate(getResources());
		// Date.getYear() counts years from 1900
		mCalendar.mCalendar.set(date.getYear() + 1900, date.getMonth(), 1);
		printMonthName();
		invalidate();
	}

	public void setDate(GregorianCalendar calendar)
	{
		// Uses the caller's calendar object itself, so the caller's later changes to it also move
		// the grid.
		mCalendar.mCalendar = calendar;
		setMonth(mCalendar.mCalendar.get(java.util.Calendar.MONTH));
		printMonthName();
	}

	public void setMonth(int month)
	{
		mCalendar.setMonth(month);
		printMonthName();
	}
	
	public int getMonth()
	{
		return mCalendar.month;
	}

	public void setYear(int year)
	{
		mCalendar.setYear(year);
	}
	
	public int getYear()
	{
		return mCalendar.year;
	}
	
	public void setParentSubActivity(CalendarFragment calendarActivity)
	{
		mCalendar.setParentSubActivity(calendarActivity);
	}
	
}
