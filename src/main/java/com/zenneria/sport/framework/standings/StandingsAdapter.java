/*
 * Lays out grouped standings tables as one flat list. Each group becomes a header row, then its
 * team rows, then optionally one separator row after a set number of teams. getCount and
 * getRowIndex use the same counting rule, so every flat position maps back to a group, a row kind
 * and an index into that group's list. Header cells carry their column and group as tags, and
 * tapping one sorts every group by that column and highlights it. Text cells equal to "does not
 * exist" are hidden.
 */
package com.zenneria.sport.framework.standings;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.StandingsInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StandingsAdapter extends BaseAdapter {
	
	
	/**
	 * The three row kinds. TOTAL is not a row kind; its ordinal, 3, serves as the view type count.
	 */
	protected enum VIEW_TYPE {
		STATS_HEADER,
		STATS_ROW,
		STATS_SEPARATOR,
		TOTAL;
	}
	
	/**
	 * Eight table columns. A column's ordinal is the index passed to StandingsInterface for
	 * headers, stats and sorting.
	 */
	public enum COLUMN {
		COL_1,
		COL_2,
		COL_3,
		COL_4,
		COL_5,
		COL_6,
		COL_7,
		COL_8,
		TOTAL;
	}
	
	private StandingsInterface groupInterface;
	/**
	 * A single highlight column shared by all groups. It also marks the column that was sorted
	 * last.
	 */
	private COLUMN highlightColumn;
	private int page;
	
	private OnColumnClickListener columnClickListener = new OnColumnClickListener();
	
	private boolean separatorEnabled = false;
	/**
	 * Index within a group before which the separator row appears. A value of -1 together with
	 * separatorEnabled false means there is no separator.
	 */
	private Integer separatorPosition = -1;
	
	private ArrayList<ArrayList<StandingsInterface>> standingsArray;
	
	public StandingsAdapter(int page, StandingsInterface groupInterface, COLUMN defaultHighlightColumn) {
		this.page = page;
		this.groupInterface = groupInterface;
		
		standingsArray = new ArrayList<ArrayList<StandingsInterface>>();
		
		highlightColumn = defaultHighlightColumn; 
	}
	
	private void setHighlightColumn(int groupIndex, COLUMN column) {
		highlightColumn = column;
	}
	
	private COLUMN getHighlightColumn(int groupIndex) {
		return highlightColumn;
	}
	
	public void updateItems(ArrayList<ArrayList<StandingsInterface>> standingsArray) {
		this.standingsArray = standingsArray;
		this.notifyDataSetChanged();
	}		
	
	/**
	 * Null turns the separator off. A negative value is ignored and keeps the previous setting.
	 * This method does not call notifyDataSetChanged.
	 */
	public void setSeparatorPosition(Integer position) {
		if (position == null) {
			separatorEnabled = false;
			separatorPosition = -1;
		} else if (position >= 0) {
			separatorEnabled = true;
			separatorPosition = position;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE.TOTAL.ordinal();
	}
	
	@Override
	public int getItemViewType (int position) {
		RowIndex row = getRowIndex(position);
		// Returns the ordinal of the row's kind: 0 for a header, 1 for a team row, 2 for a
		// separator. All of these stay below getViewTypeCount.
		return row.viewType == VIEW_TYPE.STATS_HEADER ? VIEW_TYPE.STATS_HEADER.ordinal() : row.viewType == VIEW_TYPE.STATS_SEPARATOR ? VIEW_TYPE.STATS_SEPARATOR.ordinal() : row.viewType == VIEW_TYPE.STATS_ROW ? VIEW_TYPE.STATS_ROW.ordinal() : -1;
	}

	@Override
	public int getCount() {
		// Each group adds one header plus its teams, and one separator only when it has more teams
		// than separatorPosition. For example, groups of sizes 3 and 2 with separatorPosition 1
		// give (1+3+1)+(1+2+1) = 9 rows.
		int count = 0;
		for (ArrayList<StandingsInterface> teamArray : standingsArray) {
			count += 1 + teamArray.size();
			if (separatorEnabled && teamArray.size() > separatorPosition) {
				count += 1;
			}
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
	
	/**
	 * Result of decoding a flat list position: the row kind, the group, and the team index within
	 * that group.
	 */
	private class RowIndex {
		public VIEW_TYPE viewType;
		public int groupIndex;
		public int arrayIndex;
		
		private RowIndex(VIEW_TYPE viewType, int groupIndex, int arrayIndex) {
			this.viewType = viewType;
			this.groupIndex = groupIndex;
			this.arrayIndex = arrayIndex;
		}
	}
	
	/**
	 * Walks the groups and skips whole blocks of header, teams and separator until the position
	 * falls inside one. With group sizes 3 and 2 and separatorPosition 1: position 0 is group 0's
	 * header, 1 is team 0, 2 is the separator, 3 and 4 map to teams 1 and 2, and 5 is group 1's
	 * header. Positions past the end return null.
	 */
	private RowIndex getRowIndex(int position) {
		RowIndex index = null;
		int count = 0;
		
		for (int groupIndex = 0; groupIndex < standingsArray.size(); groupIndex++) {
			if (position == count) {
				index = new RowIndex(VIEW_TYPE.STATS_HEADER, groupIndex, 0);
				break;
			}
			int separator = 0;
			int groupSize = standingsArray.get(groupIndex).size();
			if (separatorEnabled && groupSize > separatorPosition) {
				separator = 1;
			}
			// The position lies beyond this group's block, so count moves to the next group's
			// header position.
			if (position >= (count + groupSize + 1 + separator)) {
				count += groupSize + 1 + separator;
			} else {
				// Subtracting 1 skips this group's header row.
				int arrayIndex = position - count - 1;
				VIEW_TYPE viewType = VIEW_TYPE.STATS_ROW;
				// When a group has no more teams than separatorPosition, arrayIndex never reaches
				// it, so that group gets neither a separator nor a shift.
				if (separatorEnabled && arrayIndex == separatorPosition)
				{
					viewType = VIEW_TYPE.STATS_SEPARATOR;
				} else if (separatorEnabled && arrayIndex >= separatorPosition) {
					// Rows after the separator sit one place later than their team index, so the
					// index is shifted back by one.
					arrayIndex--;
				}
				index = new RowIndex(viewType, groupIndex, arrayIndex);
				break;
			}
		}
		return index;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		RowIndex row = getRowIndex(position);
		if (row != null)
		{
			if (row.viewType == VIEW_TYPE.STATS_HEADER) {
				int groupIndex = row.groupIndex;
				
		        TextView column_1, column_2, column_3, column_4, column_5, column_6, column_7, column_8;
		        		        
		    	// Reuses convertView when one is given. ListView recycles views per view type, so
		    	// a recycled view here is a header layout.
		    	if(convertView == null) {
		            LayoutInflater li = LayoutInflater.from(parent.getContext());
		            convertView = li.inflate(R.layout.standings_header, null); 
		        }
			    
		    	column_1 = (TextView) convertView.findViewById(R.id.standing_team_name);
		        column_2 = (TextView) convertView.findViewById(R.id.standing_col_1);
		        column_3 = (TextView) convertView.findViewById(R.id.standing_col_2);
		        column_4 = (TextView) convertView.findViewById(R.id.standing_col_3);
		        column_5 = (TextView) convertView.findViewById(R.id.standing_col_4);
		        column_6 = (TextView) convertView.findViewById(R.id.standing_col_5);
		        column_7 = (TextView) convertView.findViewById(R.id.standing_col_6);
		        column_8 = (TextView) convertView.findViewById(R.id.standing_col_7);
		        
		        // These tags let OnColumnClickListener tell which column and which group were
		        // tapped.
		        column_1.setTag(R.id.standings_column, COLUMN.COL_1);
		        column_2.setTag(R.id.standings_column, COLUMN.COL_2);
		        column_3.setTag(R.id.standings_column, COLUMN.COL_3);
		        column_4.setTag(R.id.standings_column, COLUMN.COL_4);
		        column_5.setTag(R.id.standings_column, COLUMN.COL_5);
		        column_6.setTag(R.id.standings_column, COLUMN.COL_6);
		        column_7.setTag(R.id.standings_column, COLUMN.COL_7);
		        column_8.setTag(R.id.standings_column, COLUMN.COL_8);
		        
		        column_1.setTag(R.id.standings_group, groupIndex);
		        column_2.setTag(R.id.standings_group, groupIndex);
		        column_3.setTag(R.id.standings_group, groupIndex);
		        column_4.setTag(R.id.standings_group, groupIndex);
		        column_5.setTag(R.id.standings_group, groupIndex);
		        column_6.setTag(R.id.standings_group, groupIndex);
		        column_7.setTag(R.id.standings_group, groupIndex);
		        column_8.setTag(R.id.standings_group, groupIndex);
		        
		        column_1.setOnClickListener(columnClickListener);
		        column_2.setOnClickListener(columnClickListener);
		        column_3.setOnClickListener(columnClickListener);
		        column_4.setOnClickListener(columnClickListener);
		        column_5.setOnClickListener(columnClickListener);
		        column_6.setOnClickListener(columnClickListener);
		        column_7.setOnClickListener(columnClickListener);
		        column_8.setOnClickListener(columnClickListener);
		        
		        
		        Resources res = parent.getResources();
		        String header;
		       // Each header's text comes from the StandingsInterface passed to the constructor,
		       // for this page and group. A header reported as "does not exist" is hidden.
		       header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_1.ordinal(), res);
		       setTextAndVisibility(column_1, header);
		       header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_2.ordinal(), res);
	           setTextAndVisibility(column_2, header);
	           header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_3.ordinal(), res);
	           setTextAndVisibility(column_3, header);
	           header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_4.ordinal(), res);
	           setTextAndVisibility(column_4, header);
	           header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_5.ordinal(), res);
	           setTextAndVisibility(column_5, header);
	           header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_6.ordinal(), res);
	           setTextAndVisibility(column_6, header);
	           header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_7.ordinal(), res);
	           setTextAndVisibility(column_7, header);
	           header = groupInterface.getColumnHeader(page, groupIndex, COLUMN.COL_8.ordinal(), res);
	           setTextAndVisibility(column_8, header);
		       
		        
			} else if (row.viewType == VIEW_TYPE.STATS_SEPARATOR) {
				if(convertView == null) {
		            LayoutInflater li = LayoutInflater.from(parent.getContext());
		            convertView = li.inflate(R.layout.standings_separator, parent, false); 
		        }
			} else if (row.viewType == VIEW_TYPE.STATS_ROW) {
				int groupIndex = row.groupIndex;
				int arrayIndex = row.arrayIndex;
				// A null entry still receives its row layout, but keeps whatever text and
				// backgrounds the recycled view already held.
				StandingsInterface team = standingsArray.get(groupIndex).get(arrayIndex);				
				
				if(convertView == null) {
		            LayoutInflater li = LayoutInflater.from(parent.getContext());
		            convertView = li.inflate(R.layout.standings_row, parent, false); 
		        }
		        
				if(team != null) {
		        	
		        	String stat;
		        	stat = team.getColumnStatString(COLUMN.COL_1.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_team_name, stat);
		        	stat = team.getColumnStatString(COLUMN.COL_2.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_col_1, stat);
		        	stat = team.getColumnStatString(COLUMN.COL_3.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_col_2, stat);
		        	stat = team.getColumnStatString(COLUMN.COL_4.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_col_3, stat);
		        	stat = team.getColumnStatString(COLUMN.COL_5.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_col_4, stat);
		        	stat = team.getColumnStatString(COLUMN.COL_6.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_col_5, stat);
		        	stat = team.getColumnStatString(COLUMN.COL_7.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_col_6, stat);
		        	stat = team.getColumnStatString(COLUMN.COL_8.ordinal());
		        	setTextAndVisibility(convertView, R.id.standing_col_7, stat);
		        	
		        	// Alternate team rows get a light tint. Indexes 1, 3, 5 and so on count as
		        	// odd.
		        	boolean oddRow = false;
		        	if(arrayIndex % 2 == 1) {
		        		oddRow = true;
		        	}
		        		        
		        	// Child i of the row layout is treated as column i. The highlighted column's
		        	// cell gets the stronger tint ahead of the odd-row tint, and all other cells
		        	// drop any background left over from a recycled view.
		        	for(int i = 0; i < ((LinearLayout)convertView).getChildCount(); i++) {
		        		if(i == getHighlightColumn(groupIndex).ordinal()) {
		        			((LinearLayout)convertView).getChildAt(i).setBackgroundResource(R.color.primaryQuarterOpaque);
		        		}
		        		else if(oddRow) {
		        			((LinearLayout)convertView).getChildAt(i).setBackgroundResource(R.color.primaryTenPercOpaque);
		        		}
		        		else {
		        			((LinearLayout)convertView).getChildAt(i).setBackgroundResource(0);
		        		}
		        	}
		        	
			    }
			} else {
				return null;
			}
			view = convertView;
		}
		// Null when the position lies beyond every group.
		return view;
	}
	
	private void setTextAndVisibility(View convertView, int statId, String text) {
		TextView view = (TextView)convertView.findViewById(statId);
		setTextAndVisibility(view, text);
	}
	
	/**
	 * A case-insensitive match on the sentinel hides the cell with GONE so it takes no space. Any
	 * other text shows the cell again, which matters for recycled views. Null text throws
	 * NullPointerException.
	 */
	private void setTextAndVisibility(TextView view, String text) {
		if (text.equalsIgnoreCase("does not exist")) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}
	
	/**
	 * The current sort direction, shared by all groups and columns. It starts as false.
	 */
	private boolean sortAscending;
	
	/**
	 * Tapping the highlighted column flips the sort direction. Tapping a different column
	 * highlights it and resets sortAscending to false. Every group is then re-sorted by that
	 * column, not just the tapped group, and the list is redrawn.
	 */
	public class OnColumnClickListener implements View.OnClickListener {

		@Override
        public void onClick(View v) {
			final int groupIndex = (Integer)v.getTag(R.id.standings_group);
			final COLUMN column = (COLUMN)v.getTag(R.id.standings_column);
			
			if (column.equals(getHighlightColumn(groupIndex))) {
				sortAscending = !sortAscending;
			} else {
				sortAscending = false;
				setHighlightColumn(groupIndex, column);
			}
			
			for (ArrayList<StandingsInterface> list : standingsArray) {
				sortTeamStats(list, sortAscending, groupIndex, page, column.ordinal());
			}			
			
			notifyDataSetChanged();
		}
		
	};
	
	/**
	 * this function sorts the stats of the team
	 * 
	 */
	public void sortTeamStats(ArrayList<StandingsInterface> list, boolean ascending, int groupIndex, final int page, final int columnIndex)
	{
		// Sign multiplier: 1 for ascending, -1 for descending.
		final int i = ascending ? 1 : -1;
		
		Collections.sort(list, new Comparator<StandingsInterface>(){
		    @Override
			public int compare(StandingsInterface object1, StandingsInterface object2) {
		    	int i1 = 0;
		    	
		    	switch(columnIndex) {
		    	case 0:
		    		// Team names use the opposite sign from stats. So with ascending false, names
		    		// come out A to Z by compareTo while stats come out largest first.
		    		i1 = i*-1*object1.getTeamName().compareTo(object2.getTeamName());
		    		break;
		    	default:
		    		Object stat1 = object1.getColumnStat(columnIndex);
		    	    Object stat2 = object2.getColumnStat(columnIndex);
		        
		            // Only pairs of the same type among String, Integer and Float are compared.
		            // Any other pair counts as equal, and because Collections.sort is stable, such
		            // teams keep their current relative order.
		            if(stat1 instanceof String && stat2 instanceof String)
		            	i1 = i * ((String)stat1).compareTo((String)stat2);
		            else if (stat1 instanceof Integer && stat2 instanceof Integer)
		            	i1 = i * ((Integer)stat1).compareTo((Integer)stat2);
		            else if (stat1 instanceof Float && stat2 instanceof Float)
		            	i1 = i * ((Float)stat1).compareTo((Float)stat2);
		            
		            break;
		    	}
		        
		        return i1;
		    }
		});
	}
}
