package com.zenneria.sport.framework.boxscore;

import android.view.View;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScorePlayerStatsInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter to handle player statistics for boxscores.
 *
 */
public abstract class BoxScoreCardDetailsPlayerStatsAdapter extends BoxScoreCardDetailsAdapter {

	/**
	 * One list of player stats per group. The order of the groups sets the row order and the
	 * opponent pairing used when sorting.
	 */
	protected ArrayList<ArrayList<BoxScorePlayerStatsInterface>> statsArray;
	protected enum VIEW_TYPE{STATS_HEADER, STATS_ROW, TOTAL};
	protected BoxScoreInterface boxScore;
	protected enum COLUMN{COL_1,COL_2,COL_3,COL_4,COL_5,COL_6,COL_7,COL_8, TOTAL};
	/**
	 * Indexed by group. An entry stays null until it is set, and the rows of that group then show
	 * no highlighted column.
	 */
	protected COLUMN[] highlightColumn;
	protected boolean[] sortAscending;

	protected OnColumnClickListener columnClickListener = new OnColumnClickListener();
	
	public void setHighlightColumn(int group, COLUMN col)
	{
		highlightColumn[group] = col;
	}
	
	protected COLUMN getHighlightColumn(int group)
	{
		return highlightColumn[group];
	}
	
	//helper class to encapsulate a row ID
	protected class RowIndex{
		//constructor
		protected RowIndex(VIEW_TYPE type, int group, int index)
		{
			viewType = type;
			groupIndex = group;
			arrayIndex = index;
		}
		
		//public members
		public VIEW_TYPE viewType;
		public int groupIndex;
		public int arrayIndex;
	}
	
	/**
	 * Maps a flat list position to a group header or to a row within a group. Each group takes one
	 * header row followed by its rows. For example, with groups of sizes 3 and 2, position 0 is
	 * the header of group 0, positions 1-3 are its rows 0-2, position 4 is the header of group 1,
	 * and positions 5-6 are its rows 0-1. Returns null when the position is past the last row.
	 */
	protected RowIndex getRowIndex(int position) {

		RowIndex returnRow = null;
		//loop through each stat group
		for (int group = 0, numInPrevGroups = 0; group < statsArray.size(); group++)
		{
			//check if the position is in the group header
			if (position == numInPrevGroups)
			{
				//set the return object and break
				returnRow = new RowIndex(VIEW_TYPE.STATS_HEADER, group, 0);
				break;
			}
			//check if the position is in this group
			else if (position < numInPrevGroups + statsArray.get(group).size()+1)
			{
				//set the return object and break
				returnRow = new RowIndex(VIEW_TYPE.STATS_ROW, group, (position - numInPrevGroups)-1);
				break;
			}
			//increment for next group
			else
			{
				numInPrevGroups += statsArray.get(group).size() + 1;
			}
		}
		return returnRow;
    }
	
	protected void setTextAndVisibility(View parent, int resId, String text)
	{
		TextView childView = (TextView)parent.findViewById(resId);
		setTextAndVisibility(childView, text);
	}
    
	/**
	 * Any case of "does not exist" hides the view instead of showing it. The text must not be
	 * null.
	 */
	protected void setTextAndVisibility(TextView textView, String text)
	{
		//if the stat does not exist
		if (text.equalsIgnoreCase("does not exist")==true)
		{
			//hide the view
			textView.setVisibility(View.GONE);
		}
		else
		{
			//show the view and set the string
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}
	
	/**
	 * Sorts the list in place. columnIndex is a COLUMN ordinal: 0 compares getNumber, 1 compares
	 * getName, and any other value compares getStatColumn values.
	 */
	protected void sortPlayerStats (ArrayList<BoxScorePlayerStatsInterface> stats, boolean ascending, final int columnIndex)
	{
		//select the order and multiple sign to use
		final int orderSign;
		if (ascending == true)
		{
			orderSign = 1;
		}
		else
		{
			orderSign = -1;
		}
		//perform the sorting
		Collections.sort(stats, new Comparator<BoxScorePlayerStatsInterface>() {
			@Override
			public int compare(BoxScorePlayerStatsInterface object1, BoxScorePlayerStatsInterface object2) {
				
				//compare values in descending order by default
				int compareValue = 0;
				
				//for the number and name columns use a string comparison
				if (columnIndex == 0)
				{
					// Number and name carry an extra -1, so the default descending mode (ascending
					// false) orders them as ascending strings.
					compareValue = orderSign * -1 * object1.getNumber().compareTo(object2.getNumber());
				}
				else if (columnIndex == 1)
				{
					compareValue = orderSign * -1 * object1.getName().compareTo(object2.getName());
				}
				
				//for all other numeric stats sort by value
				else
				{
					Object columnObject1 = object1.getStatColumn(columnIndex);
					Object columnObject2 = object2.getStatColumn(columnIndex);
					
					// Values of differing or unlisted types compare as 0. Collections.sort is
					// stable, so such rows keep their relative order.
					if (columnObject1 instanceof String && columnObject2 instanceof String)
					{
						compareValue = orderSign * ((String)columnObject1).compareTo(((String)columnObject2));
					}
					else if (columnObject1 instanceof Integer && columnObject2 instanceof Integer)
					{
						compareValue = orderSign * ((Integer)columnObject1).compareTo(((Integer)columnObject2));
					}
					else if (columnObject1 instanceof Float && columnObject2 instanceof Float)
					{
						compareValue = orderSign * ((Float)columnObject1).compareTo(((Float)columnObject2));
					}
					else if (columnObject1 instanceof Double && columnObject2 instanceof Double)
					{
						compareValue = orderSign * ((Double)columnObject1).compareTo(((Double)columnObject2));
					}
				}
				
				return compareValue;
			}

		});
	}
	
	/**
	 * Header cells carry their group and COLUMN in view tags set by the subclass's getView.
	 */
	protected class OnColumnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View columnHeader) {
			//get the group and column from the view tags
			int group = ((Integer)columnHeader.getTag(R.id.stats_group)).intValue();
			// Groups pair 0 with 2 and 1 with 3, so sortAscending and highlightColumn need at
			// least four entries.
			COLUMN column = (COLUMN)columnHeader.getTag(R.id.stats_column);
			//select the opponent team group
			int oppTeamGroup = (group+2)%4;
			//check if this is the current sorting column
			if (column.equals(getHighlightColumn(group)))
			{
				//toggle the sort mode
				sortAscending[group] = !sortAscending[group];
				// Each flag is flipped on its own. The pair stays in step only because a new
				// column always sets both to false.
				sortAscending[oppTeamGroup] = !sortAscending[oppTeamGroup];
			}//check if it as a new column
			else
			{
				//update the sorting mode for this group and opponent group
				sortAscending[group] = false;
				// A new column always starts descending, and both groups of the pair move to it
				// together.
				setHighlightColumn(group, column);
				sortAscending[oppTeamGroup] = false;
				setHighlightColumn(oppTeamGroup, column);

			}
			//sort the stats for this team and the opponent team
			sortPlayerStats(statsArray.get(group), sortAscending[group], column.ordinal());
			sortPlayerStats(statsArray.get(oppTeamGroup), sortAscending[oppTeamGroup], column.ordinal());
			//inform data set change
			notifyDataSetChanged();

		}
		
	}
}
