package com.zenneria.orchard.DataTable;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.orchard.R;

import java.util.ArrayList;

/**
 * Position 0 is the header. Positions 1..n map to cursor rows, through mSortedList when sorting is
 * on.
 */
public class DataTableAdapter extends SimpleCursorAdapter implements
		View.OnClickListener {

	DataTable.ColSpec colSpec = null;

	boolean sort;

	/**
	 * Index into mColumns of the last sorted column. Clicking that column again reverses its
	 * direction.
	 */
	int mPrevSelectedColumn = 1;

	public DataTableAdapter(Context context, Cursor c, DataTable dtbl) {
		super(context, dtbl.NormalRowLayout, c, dtbl.GetBindingColNames(),
				dtbl.GetBindingLayoutIds());

		mPrevSelectedColumn = dtbl.DefaultColumn;
		mDatatable = dtbl;
	}

	ArrayList<Integer> mSortedList = new ArrayList<Integer>();
	String TAG = "DataTableAdapter";

	String mCategory;
	DataTable mDatatable;

	/*
	 * check if this col exists in this table
	 */
	private boolean existsInTable(DataTable.ColSpec c) {
		// Matches on name (ignoring case) and layout id, so a ColSpec from another joined table
		// can match here.
		for (DataTable.ColSpec col : mDatatable.mColumns) {
			if (col.CursorColName.equalsIgnoreCase(c.CursorColName)
					&& col.LayoutId == c.LayoutId) {
				return true;
			}
		}

		return false;
	}

	private static boolean isBlank(String v) {
		return v.trim().length() == 0 || v.equals("null");
	}

	/**
	 * get row count, including the header row
	 */
	@Override
	public int getCount() {
		// Adds 1 for the header row. A null cursor gives 0 and no header.
		return getCursor() == null ? 0 : getCursor().getCount() + 1;
	}

	public String getCategory() {
		return mCategory == null ? "" : mCategory;
	}

	/**
	 * each time a row in the list is rendered, this method is called
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// if the 0th position then render the header
		View mView = null;
		if (position == 0) {
			ViewGroup mHeader = (ViewGroup) View.inflate(
					ZenneriaApplication.getInstance(), mDatatable.HeaderLayout,
					null);
			mView = mHeader;
			Cursor c = getCursor();
			// setup the text columns based on the xml
			if (mDatatable.csHeader != null && c.moveToFirst()) {
				int index = c.getColumnIndexOrThrow(mDatatable.csHeader.CursorColName);
				TextView mHeaderColName = (TextView) mHeader
						.findViewById(mDatatable.csHeader.LayoutId);
				mCategory = c.getString(index);
				mHeaderColName.setText(mCategory);
			}

			// Each header cell routes its clicks to onClick, which sorts by that cell's column.
			for (int i = 0; i < mHeader.getChildCount(); i++) {
				mHeader.getChildAt(i).setOnClickListener(this);
			}

		} else {
			// Position 1 is cursor row 0. If mSortedList lacks the entry, the unsorted row is
			// shown.
			int rowIndex = position - 1;
			int sortedSpot = rowIndex;
			try {
				if (mDatatable.sort) {
					sortedSpot = mSortedList.get(rowIndex);

				}
			} catch (Exception ex) {
				// fall back to the unsorted row order
			}
			// rows are never recycled, since list views may hand back a header
			mView = super.getView(sortedSpot, null, parent);
			// choose between even or odd color
			if (rowIndex % 2 == 0) {
				mView.setBackgroundColor(mDatatable.EvenColor);
			} else {
				mView.setBackgroundColor(mDatatable.OddColor);
			}

			if (mDatatable.sort) {
				for (DataTable.ColSpec cs : mDatatable.mColumns) {
					View mCell = mView.findViewById(cs.LayoutId);
					// The cells of the sorted column get the selected color resource, and every
					// other cell is cleared to transparent.
					if (this.colSpec.LayoutId == cs.LayoutId) {
						int selectedColor = Color
								.parseColor(ZenneriaApplication
										.getInstance()
										.getString(
												R.string.data_table_selected_color));
						mCell.setBackgroundColor(selectedColor);
					} else {
						mCell.setBackgroundResource(android.R.color.transparent);
					}
				}
			}

		}
		return mView;

	}

	/**
	 * Insertion sort of cursor row indexes into mSortedList, costing O(n²) cursor moves. With
	 * number values 3,1,2 ascending, the list becomes [1,2,0].
	 */
	public void InvokeSort(DataTable.ColSpec c) {

		if (existsInTable(c)) {
			this.colSpec = c;

			int i, g, h;
			float j, k;

			double dj, dk;

			String s, t;

			mSortedList.clear();
			Cursor mC = getCursor();
			mC.moveToFirst();
			mC.moveToNext();

			// insertion sort of the cursor row indexes
			for (i = 0; i < mC.getCount(); i++) {
				if (mSortedList.isEmpty()) {
					mSortedList.add(i);
				} else {
					h = mSortedList.size();
					g = h - 1;
					for (g = g; g >= 0; g--) {
						// position to the element to compare against
						mC.moveToPosition(mSortedList.get(g));
						// A null cell becomes the text "null", which number and float columns
						// sort as the lowest value.
						s = String.valueOf(mC.getString(mC
								.getColumnIndex(c.CursorColName)));

						// position again to check the opposing side
						mC.moveToPosition(i);

						t = String.valueOf(mC.getString(mC
								.getColumnIndex(c.CursorColName)));

						if (colSpec.ascsort) {
							if (c.type.compareToIgnoreCase("text") == 0) {
								// Text order is case-sensitive. Equal values keep scanning left,
								// so ties end up in reverse cursor order.
								if (t.compareTo(s) > 0) {
									break;
								}
							} else if (c.type.compareToIgnoreCase("number") == 0) {
								j = isBlank(s) ? Float.NEGATIVE_INFINITY : Float.parseFloat(s.trim());
								k = isBlank(t) ? Float.NEGATIVE_INFINITY : Float.parseFloat(t.trim());
								if (j - k < 0) {
									break;
								}
							} else if (c.type.compareToIgnoreCase("float") == 0) {
								dj = isBlank(s) ? Double.NEGATIVE_INFINITY : Double.parseDouble(s.trim());
								dk = isBlank(t) ? Double.NEGATIVE_INFINITY : Double.parseDouble(t.trim());
								if (dj - dk < 0) {
									break;
								}
							}

						} else {
							if (c.type.compareToIgnoreCase("text") == 0) {
								if (t.compareTo(s) < 0) {
									break;
								}
							} else if (c.type.compareToIgnoreCase("number") == 0) {
								j = isBlank(s) ? Float.NEGATIVE_INFINITY : Float.parseFloat(s.trim());
								k = isBlank(t) ? Float.NEGATIVE_INFINITY : Float.parseFloat(t.trim());
								if (j - k > 0) {
									break;
								}
							} else if (c.type.compareToIgnoreCase("float") == 0) {
								dj = isBlank(s) ? Double.NEGATIVE_INFINITY : Double.parseDouble(s.trim());
								dk = isBlank(t) ? Double.NEGATIVE_INFINITY : Double.parseDouble(t.trim());
								if (dj - dk > 0) {
									break;
								}
							}
						}

					}
					mSortedList.add(g + 1, i);
				}
			}

			// notify changes
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {

		this.sort = true;
		DataTable.ColSpec retCol = null;
		// check each header column to see which one it was

		int i = 0; // column number
		for (DataTable.ColSpec cs : mDatatable.mColumns) {
			if (view.getId() == cs.LayoutId) {
				// Starts at DefaultColumn, matching setAdapter's descending sort, so the first
				// click on that column switches it to ascending.
				if (mPrevSelectedColumn == i) { // if this column was just sorted
												// reverse the ordering
					mDatatable.mColumns.get(i).ascsort = !mDatatable.mColumns
							.get(i).ascsort;
				} else { // otherwise start in descending order
					mDatatable.mColumns.get(i).ascsort = false;
				}
				cs.ascsort = mDatatable.mColumns.get(i).ascsort;
				mPrevSelectedColumn = i;
				InvokeSort(cs);
				retCol = cs;
				break;
			}
			i++;
		}

		// Only a table whose grandparent is a DataTableJoiner passes the sort on. Any other parent
		// throws, and the exception is ignored.
		try {
			DataTableJoiner mJoiner = (DataTableJoiner) mDatatable.getParent()
					.getParent();
			mJoiner.sortOthers(this, retCol);
		} catch (Exception e) {
			// this table is not in a joined object. Do nothing.
		}
	}

}
