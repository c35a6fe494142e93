/*
 * Lets a header click on one DataTable sort the other tables it holds in the same way.
 * DataTableAdapter.onClick reaches this view as the clicked table's grandparent and calls
 * sortOthers. The view's single child must be a LinearLayout whose children are all DataTables.
 */
package com.zenneria.orchard.DataTable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenneria.bower.debug.DebugUtils;

public class DataTableJoiner extends ScrollView {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
	}

	public DataTableJoiner(Context context, AttributeSet a) {
		super(context, a);
		try {

			resize();
		} catch (Exception e) { // No matter what, we should failover without
								// problem

		}
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	public void resize() {
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	public void sortOthers(DataTableAdapter invokingAdapter,
			DataTable.ColSpec chosen) {
		DebugUtils.Log.i("DataTableJoiner",
				"Calling sort others, which should sort other tables");
		// A child that is not a LinearLayout, or a table that is not a DataTable, throws here;
		// onClick catches that exception.
		LinearLayout mLL = (LinearLayout) this.getChildAt(0); // the single
																// child holds
																// the tables
		DataTable mTable;
		for (int i = 0; i < mLL.getChildCount(); i++) {
			mTable = (DataTable) mLL.getChildAt(i);
			// The invoking table is skipped because it has already sorted. Every other table gets
			// the same ColSpec, which InvokeSort uses only if that table has a column with the
			// same name and layout id.
			if (mTable.mAdapter.equals(invokingAdapter)) {
				// do nothing, this is the one that initiated this sort
			} else {
				mTable.mAdapter.InvokeSort(chosen);
			}

		}
	}

}
