/*
 * A DataTable that sets its own height so that every row is shown at once. When drawn while its
 * count differs from old_count, the height becomes the header row plus the first data row's height
 * times the number of data rows, with a divider added to each.
 */
package com.zenneria.orchard.DataTable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zenneria.bower.debug.DebugUtils;

public class ExpandableDataTable extends DataTable {

	private int old_count = 0;

	private ViewGroup.LayoutParams params;

	public ExpandableDataTable(Context context, AttributeSet a) {
		super(context, a);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		params = getLayoutParams();
		// size the table so that every row is shown
		if (getCount() != old_count) {
			try {
				// Example: a 40px header, 30px rows, a 1px divider and a count of 5 give 41 + 31 ×
				// 4 = 165px.
				params.height = getChildAt(0).getHeight() + getDividerHeight();
				params.height += (getChildAt(1).getHeight() + getDividerHeight())
						* (getCount() - 1);
				setLayoutParams(params);
			} catch (Exception e) {
				// Used when the first two rows are not laid out yet; the height falls back to
				// 100px.
				params.height = 100;
				invalidate();
				setLayoutParams(params);
				DebugUtils.Log.w("ExpandableDataTable", "Not enough children to size");
			}

		}
		super.onDraw(canvas);
	}
}
