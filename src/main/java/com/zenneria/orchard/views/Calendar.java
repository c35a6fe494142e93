/*
 * Draws one month as a fixed 7-by-6 grid of boxes straight onto the canvas. Cells holding a day of
 * the month are shaded differently from padding cells, and each day cell has its number centered
 * in it. mCalendar is kept on the first of year/month, so onDraw can read that day's weekday and
 * the month length from it. While drawing, onDraw also refills mDayMap so each cell index records
 * whether it is an active day and which one.
 */
package com.zenneria.orchard.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenneria.orchard.R;

import java.util.GregorianCalendar;

public class Calendar extends FrameLayout {
    protected static final int DAYS = 7;
    protected static final int WEEKS = 6;
    protected static Paint mStroker;
    public GregorianCalendar mCalendar = new GregorianCalendar();
    private static int Disabled_Day_Color = 0xFF111111;
    private static int Enabled_Day_Color = 0xFF444444;
    private static Paint mDisabledDay;
    private static Paint mEnabledDay;
    private static int StrokeColor = 0x00000000;
    private static Paint mFontPaint;
    private static Paint.FontMetrics mFontMetrics;
    /**
     * Init replaces this with the T7Size dimension before any Paint uses it.
     */
    private float FontSize = getWidth()/DAYS;
    public int year = 2011;
    public int month = 0;

    public class DayDetails {
        public boolean Active = false;
        public int Day = -1;
    }

    /**
     * One entry per grid cell in row-major order, 42 in all; six weeks fit even a 31-day month
     * starting in the last column, which needs 37 cells.
     */
    protected DayDetails[] mDayMap = new DayDetails[(DAYS * WEEKS)];

    protected Rect mRect = new Rect();

    public Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.views_Calendar);
        month = a.getInt(R.styleable.views_Calendar_month, 0);
        a.recycle();
        mCalendar.set(year, month, 1);

        Init(context);
    }

    public Calendar(Context context) {
        super(context);
        mCalendar.set(year, month, 1);
        Init(context);
    }

    private void Init(Context ctx) {
        // A FrameLayout skips onDraw unless told that it draws, or it has a background.
        setWillNotDraw(false);
        Disabled_Day_Color = ctx.getResources().getColor(R.color.calendar_disabled_box);
        Enabled_Day_Color = ctx.getResources().getColor(R.color.calendar_enabled_box);

        for (int i=0; i<mDayMap.length; i++) {
            mDayMap[i] = new DayDetails();
        }
        FontSize = ctx.getResources().getDimension(R.dimen.T7Size);

        // The Paints are static and built only by the first instance, so the colors and text size
        // read through that first context apply to every later Calendar.
        if ( mDisabledDay == null )
        {
            mDisabledDay = new Paint();
            mEnabledDay  = new Paint();
            mStroker     = new Paint();
            mFontPaint   = new Paint();

            mFontPaint.setColor( 0x33FFFFFF );
            mFontPaint.setFakeBoldText(true);
            mFontPaint.setTypeface( Typeface.SANS_SERIF );
            mFontPaint.setTextSize( FontSize );
            mFontPaint.setTextAlign( Paint.Align.CENTER );

            mStroker.setStyle(  Paint.Style.STROKE       );
            mStroker.setColor( StrokeColor );

            mDisabledDay.setColor( Disabled_Day_Color );
            mEnabledDay.setColor( Enabled_Day_Color );

            mFontMetrics = mFontPaint.getFontMetrics();
        }
    }

    @Override
    public void onDraw( Canvas canvas ) {
        // For the first of the month, DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
        // FirstDay is its zero-based column; a month starting on Wednesday gives 3, leaving cells
        // 0 to 2 as padding.
        int FirstDay = mCalendar.get( GregorianCalendar.DAY_OF_WEEK ) - 1;
        int NumDays = mCalendar.getActualMaximum( GregorianCalendar.DAY_OF_MONTH );
        boolean StartedDays = false;
        int Count = 0;
        float w = ( (float)getWidth() * 1.f ) / DAYS;
        float h = ( (float)getHeight() ) / WEEKS;

        int pos = 0;

        for ( int week = 0; week < WEEKS; week++ )
        {
            for ( int day = 0; day < DAYS; day++, pos++ )
            {
                if ( day == FirstDay ) {
                    StartedDays = true;
                }

                // Each box is inset by one pixel per side to leave a gap; with a 700-pixel width,
                // w is 100, so column 2 spans 201 to 299.
                mRect.left = ((int) ((float)day * w)) + 1;
                mRect.top = ((int) ((float)week * h)) + 1;

                mRect.right = ((int) ((float)day * w + w)) - 1;
                mRect.bottom = ((int) ((float)week * h + h)) - 1;

                if ( StartedDays && Count < NumDays )
                {
                    canvas.drawRect( mRect, mEnabledDay );
                    canvas.drawRect( mRect, mStroker );
                }
                else
                {
                    canvas.drawRect( mRect, mDisabledDay );
                    canvas.drawRect( mRect, mStroker );
                }

                mDayMap[pos].Active = false;
                if ( Count < NumDays && StartedDays )
                {
                    mDayMap[pos].Active = true;
                    // Day stores the zero-based index while the label uses Count after the
                    // increment, so the cell for the first shows 1 with Day 0.
                    mDayMap[pos].Day = Count++;
                    String val = String.valueOf(Count);
                    // fontMetrics.top is negative, so subtracting half of it lowers the baseline
                    // to roughly center the digits vertically.
                    canvas.drawText( val, mRect.left + w / 2.0f, mRect.top + h / 2.0f - 4.0f - (mFontMetrics.top / 2), mFontPaint );
                }
                else
                {
                    // Padding cells get a fresh entry, which resets Day to -1 so no day lingers
                    // from an earlier month.
                    mDayMap[pos] = new DayDetails();
                }
            }
        }
    }

    /**
     * month is zero-based as in GregorianCalendar; resetting to the first keeps DAY_OF_WEEK giving
     * the starting weekday, and invalidate schedules the redraw.
     */
    public void setMonth( int i ) {
        month = i;
        mCalendar.set( year, month, 1 );

        invalidate();
    }

    public void setYear( int i ) {
        year = i;
        mCalendar.set( year, month, 1 );
        invalidate();
    }
}
