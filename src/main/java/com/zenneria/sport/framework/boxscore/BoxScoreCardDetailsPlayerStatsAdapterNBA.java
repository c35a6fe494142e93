package com.zenneria.sport.framework.boxscore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.BoxScoreInterface;
import com.zenneria.sport.framework.databases.BoxScorePlayerStatsInterface;

import java.util.ArrayList;

/**
 * Adapter to handle player statistics for NBA boxscores.
 *
 */
public class BoxScoreCardDetailsPlayerStatsAdapterNBA extends BoxScoreCardDetailsPlayerStatsAdapter{
	
	//Constructor
	public BoxScoreCardDetailsPlayerStatsAdapterNBA()
	{
		// Starts empty so getCount returns 0 before any box score is set.
		statsArray = new ArrayList<ArrayList<BoxScorePlayerStatsInterface>>();
	}
	
	@Override
	public void setBoxScoreData(BoxScoreInterface boxScore) {
		//initialise the group stats arrays to the required size
		this.boxScore = boxScore;
		// A null box score leaves the previous arrays in place, and getView then returns null for
		// every row.
		if (boxScore!=null)
		{
			highlightColumn = new COLUMN[boxScore.getNumberOfStatGroups()];
			// Every group starts in descending mode (false).
			sortAscending = new boolean[boxScore.getNumberOfStatGroups()];
			statsArray = boxScore.getPlayerStatistics();
			for (int i=0; i<highlightColumn.length; i++)
			{		
				// Only even groups get a default highlight on COL_4. Odd groups keep null and show
				// no highlighted column. Nothing is sorted here, so the default highlight does not
				// mean the rows are ordered by that column.
				if (i%2 == 0)
				{
					highlightColumn[i] = COLUMN.COL_4;
				}
			}
		}
		//update the views now the data has been updated
		notifyDataSetChanged();
		
	}

	@Override
	public int getViewTypeCount() {
		// TOTAL is the last constant, so its ordinal (2) counts exactly STATS_HEADER and
		// STATS_ROW.
		return (VIEW_TYPE.TOTAL.ordinal());
	}

	@Override
	public int getItemViewType(int position) {
		
		//get the row details from the position
		RowIndex rowIndex = getRowIndex(position);
		
		//select the return value depending on the row type
		int returnValue = -1;
		// getRowIndex returns null past the last row, so the position must be below getCount.
		if (rowIndex.viewType == VIEW_TYPE.STATS_HEADER)
		{	
			returnValue = VIEW_TYPE.STATS_HEADER.ordinal();
		}
		else if (rowIndex.viewType == VIEW_TYPE.STATS_ROW)
		{
			returnValue = VIEW_TYPE.STATS_ROW.ordinal();
		}
		return returnValue;
	}
	
	/**
	 * Must match the layout in getRowIndex: one header row plus one row per player for each group.
	 */
	@Override
	public int getCount() {
		//initialise to count the number of group headers
		int count = 0;
		//loop through the player array and add the number of stats
		for (ArrayList<BoxScorePlayerStatsInterface> playerArray : statsArray)
		{
			//include an extra row for the header
			count += playerArray.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//get the row details from the position
		RowIndex rowIndex = getRowIndex(position);
		if (boxScore != null && rowIndex != null)
		{
			//if the view is meant to be the header
			if (rowIndex.viewType == VIEW_TYPE.STATS_HEADER)
			{
				int group = rowIndex.groupIndex;
				if (convertView == null)
				{
					//create the view
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_player_stats_card_group_nba_header, null);
				}
				
				//find the layout text views
				TextView column2 = (TextView)convertView.findViewById(R.id.stats_header_player_stat_column_2);
				TextView column3 = (TextView)convertView.findViewById(R.id.stats_header_player_stat_column_3);
				TextView column4 = (TextView)convertView.findViewById(R.id.stats_header_player_stat_column_4);
				TextView column5 = (TextView)convertView.findViewById(R.id.stats_header_player_stat_column_5);
				TextView column6 = (TextView)convertView.findViewById(R.id.stats_header_player_stat_column_6);
				TextView column7 = (TextView)convertView.findViewById(R.id.stats_header_player_stat_column_7);
				TextView column8 = (TextView)convertView.findViewById(R.id.stats_header_player_stat_column_8);
				
				//add the column types to the tags
				column2.setTag(R.id.stats_column, COLUMN.COL_2);
				column3.setTag(R.id.stats_column, COLUMN.COL_3);
				column4.setTag(R.id.stats_column, COLUMN.COL_4);
				column5.setTag(R.id.stats_column, COLUMN.COL_5);
				column6.setTag(R.id.stats_column, COLUMN.COL_6);
				column7.setTag(R.id.stats_column, COLUMN.COL_7);
				column8.setTag(R.id.stats_column, COLUMN.COL_8);
				
				//add the group number to the tags
				column2.setTag(R.id.stats_group, group);
				column3.setTag(R.id.stats_group, group);
				column4.setTag(R.id.stats_group, group);
				column5.setTag(R.id.stats_group, group);
				column6.setTag(R.id.stats_group, group);
				column7.setTag(R.id.stats_group, group);
				column8.setTag(R.id.stats_group, group);
				
				//get the header layout to edit the background
				View backgroundView = convertView.findViewById(R.id.stats_header_column_layout);
				
				//for every alternate group use darker highlighting
				switch (group)
				{
					// Groups 1 and 3 are never sorted, so the listeners a recycled header may carry
					// are cleared here.
					case 1:
					case 3:
						backgroundView.setBackgroundResource(R.drawable.global_bkg_b_tile);
						column2.setOnClickListener(null);
						column3.setOnClickListener(null);
						column4.setOnClickListener(null);
						column5.setOnClickListener(null);
						column6.setOnClickListener(null);
						column7.setOnClickListener(null);
						column8.setOnClickListener(null);
						break;
					
					default:
						backgroundView.setBackgroundResource(R.drawable.global_bkg_a_tile);
						column2.setOnClickListener(columnClickListener);
						column3.setOnClickListener(columnClickListener);
						column4.setOnClickListener(columnClickListener);
						column5.setOnClickListener(columnClickListener);
						column6.setOnClickListener(columnClickListener);
						column7.setOnClickListener(columnClickListener);
						column8.setOnClickListener(columnClickListener);
						break;
				}
				
				//get the column headers from the row data
				String columnHeader = boxScore.getStatColumnHeader(group, COLUMN.COL_2.ordinal(), parent.getResources());
				setTextAndVisibility(column2, columnHeader);
				columnHeader = boxScore.getStatColumnHeader(group, COLUMN.COL_3.ordinal(), parent.getResources());
				setTextAndVisibility(column3, columnHeader);
				columnHeader = boxScore.getStatColumnHeader(group, COLUMN.COL_4.ordinal(), parent.getResources());
				setTextAndVisibility(column4, columnHeader);
				columnHeader = boxScore.getStatColumnHeader(group, COLUMN.COL_5.ordinal(), parent.getResources());
				setTextAndVisibility(column5, columnHeader);
				columnHeader = boxScore.getStatColumnHeader(group, COLUMN.COL_6.ordinal(), parent.getResources());
				setTextAndVisibility(column6, columnHeader);
				columnHeader = boxScore.getStatColumnHeader(group, COLUMN.COL_7.ordinal(), parent.getResources());
				setTextAndVisibility(column7, columnHeader);
				columnHeader = boxScore.getStatColumnHeader(group, COLUMN.COL_8.ordinal(), parent.getResources());
				setTextAndVisibility(column8, columnHeader);
			}
			else if (rowIndex.viewType == VIEW_TYPE.STATS_ROW)
			{
				int group = rowIndex.groupIndex;
				// The index also drives striping: odd rows are tinted, and the highlighted column
				// overrides the stripe. The loop compares each child's position with the COLUMN
				// ordinal, so the row layout's children must be in COL_1..COL_8 order. Even rows
				// set background 0 so a recycled view loses any earlier tint.
				int index = rowIndex.arrayIndex;
				//get the player stats for this group and index
				BoxScorePlayerStatsInterface stats = statsArray.get(group).get(index);
				
				if (convertView == null)
				{
					//create the view
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boxscore_player_stats_card_nba_row, parent, false);
				}
				
				//if the stats are not null
				if (stats != null)
				{
					//populate the stat text views from the player data
					String columnData = stats.getStatColumnString(COLUMN.COL_1.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_1, columnData);
					columnData = stats.getStatColumnString(COLUMN.COL_2.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_2, columnData);
					columnData = stats.getStatColumnString(COLUMN.COL_3.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_3, columnData);
					columnData = stats.getStatColumnString(COLUMN.COL_4.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_4, columnData);
					columnData = stats.getStatColumnString(COLUMN.COL_5.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_5, columnData);
					columnData = stats.getStatColumnString(COLUMN.COL_6.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_6, columnData);
					columnData = stats.getStatColumnString(COLUMN.COL_7.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_7, columnData);
					columnData = stats.getStatColumnString(COLUMN.COL_8.ordinal());
					setTextAndVisibility(convertView, R.id.stats_player_stat_column_8, columnData);
					
					//check for even or odd rows
					boolean oddRow = index%2 == 1;
					
					//set the row background
					for (int c=0; c<((LinearLayout)convertView).getChildCount(); c++)
					{
						//check against the selected column
						if (getHighlightColumn(group) != null && c == getHighlightColumn(group).ordinal())
						{
							((LinearLayout)convertView).getChildAt(c).setBackgroundResource(R.color.primaryQuarterOpaque);
						}
						//check for odd or even rows
						else if (oddRow == true)
						{
							((LinearLayout)convertView).getChildAt(c).setBackgroundResource(R.color.primaryTenPercOpaque);
						}
						else
						{
							((LinearLayout)convertView).getChildAt(c).setBackgroundResource(0);
						}					
					}
				}
			}
			else return null;
		}
		else return null;
		return convertView;
	}

}
