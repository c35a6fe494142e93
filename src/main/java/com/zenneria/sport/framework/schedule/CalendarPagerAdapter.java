/*
 * Groups schedule entries into one ScheduleLayout per distinct month, stores them in the
 * fragment's Months list sorted by year then month, and serves those layouts as ViewPager pages.
 * updateData must run before any page is shown, since getCount reads mMonthList and getItem reads
 * Months, and it rebuilds both. Returning POSITION_NONE makes the pager rebuild every page after
 * each notifyDataSetChanged.
 */
package com.zenneria.sport.framework.schedule;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.databases.ScheduleInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

class CalendarPagerAdapter extends PagerAdapter{

	/**
	 * Replaced by the caller's list in updateData, not copied.
	 */
	private ArrayList<ScheduleInterface> mScheduleList = new ArrayList<ScheduleInterface>();
	/**
	 * Distinct Date.getMonth values, from 0 to 11, in first-seen order.
	 */
	private ArrayList<Integer> mMonthList = new ArrayList<Integer>();
	
	private final CalendarFragment calendarFragment;
	
	CalendarPagerAdapter(CalendarFragment calendarFragment) 
	{
		this.calendarFragment = calendarFragment;
	}
	    	
	public void updateData(ArrayList<ScheduleInterface> data)
	{
		mScheduleList = data;
    	DebugUtils.Log.i("CalendarFragment: myPagerAdapter","inChangeCursor");

    	//Clear out the current months in the UI
    	calendarFragment.Months.clear();

    	//For each list of games in the schedule, get the month number
    	//then, get a list of all the unique month numbers
    	mMonthList.clear();
    	// A linear search removes duplicates. For example, games in months 8, 8, 9 and 0 give [8,
    	// 9, 0].
    	if (mScheduleList.size() > 0)
    	{
    		for (int i = 0; i < mScheduleList.size(); i++)
    		{
    			boolean found = false;
    			ScheduleInterface sch = mScheduleList.get(i);
    			int month = (sch.getLocalizedDate(calendarFragment.getResources())).getMonth();
    			for (int thisMonth : mMonthList)
    			{
    				if (thisMonth == month)
    				{
    					found = true;
    					break;
    				}
    			}
    			
    			if (found == false)
    				mMonthList.add( month);
    		}
    	}

    	//For each unique month, create a new ScheduleLayout holding the games of that month
    	//and add it to the UI
    	for (int monthOfTheGame : mMonthList)
    	{
	    	// Each page collects every game whose month number matches, whatever its year.
	    	ScheduleLayout scheduleToReturn = new ScheduleLayout(calendarFragment.getActivity());
	    	scheduleToReturn.setParentSubActivity(calendarFragment);
	    	scheduleToReturn.setMonth(monthOfTheGame);
	    	boolean foundYear = false;
	    	for (ScheduleInterface schedule : mScheduleList)
	    	{    	    		
	    		Date localDate = schedule.getLocalizedDate(calendarFragment.getResources());
	    		if (localDate.getMonth() == monthOfTheGame)
	    		{
	    			scheduleToReturn.addGame(schedule);
	    			
	    			//the year is taken from the first game of the month
	    			if (foundYear == false)
	    			{
	    				// Date.getYear counts from 1900, so 114 becomes 2014. The year is taken
	    				// from the first matching game in list order.
	    				scheduleToReturn.setYear(localDate.getYear()+1900);
	    				foundYear = true;
	    			}
	    		}
	    	}    	    		
	    	calendarFragment.Months.add(scheduleToReturn);
    	}
    	
    	// Sorts by year, then by month. For example, with 2014 months 8 and 9 and a 2015 month 0,
    	// the order is Sep 2014, Oct 2014, Jan 2015.
    	Collections.sort(calendarFragment.Months, new Comparator<ScheduleLayout>(){
    		
    		@Override
    		public int compare(ScheduleLayout lhs, ScheduleLayout rhs) {
    			
    			int result = -1;
    	    	if (lhs.getYear() < rhs.getYear())
    	    	{
    	    		result = -1;
    	    	}
    	    	else if (lhs.getYear() > rhs.getYear())
    	    	{
    	    		result = 1;
    	    	}
    	    	else
    	    	{
    	    		if (lhs.getMonth() < rhs.getMonth())
    	    			result = -1;
    	    		else if (lhs.getMonth() > rhs.getMonth())
    	    			result = 1;
    	    		else
    	    			result = 0;
    	    		
    	    	}
    			
    			return result;
    		}    	
    		
    	});
    	
    	this.notifyDataSetChanged();    	
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removes the page's view from the pager; the layout object itself stays in Months.
		ViewPager pager = ((ViewPager)container);
		View view = (View)object;
		pager.removeView(view);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		return mMonthList.size();
	}

	@Override
	public int getItemPosition(Object object) {
        return POSITION_NONE;  //forces all pages to be recreated when the data changes
	}

	public ScheduleLayout getItem(int position)
	{
		return calendarFragment.Months.get(position);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		
	    // Reuses the layout already built for this month and returns the view as the page key,
	    // which isViewFromObject relies on.
	    ScheduleLayout thisPage = getItem(position);
	    thisPage.setLayoutParams(new ViewGroup.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    ViewPager pager = ((ViewPager)container);
	    pager.addView(thisPage, 0);
	    return thisPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((View) object == view);
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}
	
}
