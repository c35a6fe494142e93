/*
 * Shows two joined DataTables through OrchardExample.showTables over MatrixCursors of players.
 * Adapter position 0 is the header, and players start at position 1. The first test checks the
 * initial sort on goals, descending. It then checks that tapping the average header sorts both
 * tables, first descending and then ascending, and checks the row and selected-cell colours. The
 * second test checks that an ExpandableDataTable sets its height to fit its header and every row.
 */
package com.zenneria.orchard.DataTable;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.orchard.OrchardExample;
import com.zenneria.sport.framework.R;

@RunWith(RobolectricTestRunner.class)
public class DataTableTest
{
	@Test
	public void joinedTablesSortOnTheCallersColumnsAndFollowEachOthersSort()
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		OrchardExample.showTables(caller, players("Home", "Ana", "3", "0.5", "Bea", "7", "1.25", "Cy", "5", "0.75"),
				players("Away", "Dee", "1", "2.5", "Eve", "4", "0.25"));
		DataTable home = (DataTable) caller.findViewById(R.id.orchard_example_home);
		DataTable away = (DataTable) caller.findViewById(R.id.orchard_example_away);

		// sorted on selected_column (goals), descending
		assertEquals("Home", text(home, 0, R.id.orchard_example_team));
		// Goals 7, 5, 3 give Bea Cy Ana. Away goals 4, 1 give Eve Dee.
		assertEquals("Bea Cy Ana", names(home));
		assertEquals("Eve Dee", names(away));

		// a tap on the average header sorts both tables on it, descending; a second tap, ascending
		View header = home.getAdapter().getView(0, null, home);
		header.findViewById(R.id.orchard_example_average).performClick();
		// Sorting on average descending: home 1.25, 0.75, 0.5 keeps Bea Cy Ana, and away 2.5, 0.25
		// gives Dee Eve.
		assertEquals("Bea Cy Ana", names(home));
		assertEquals("Dee Eve", names(away));
		header.findViewById(R.id.orchard_example_average).performClick();
		// The second tap turns the order ascending in both tables.
		assertEquals("Ana Cy Bea", names(home));
		assertEquals("Eve Dee", names(away));

		// even and odd rows, the sorted column's cells selected
		View row = home.getAdapter().getView(2, null, home);
		assertEquals(0xFFE0E0E0, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
		assertEquals(0xFF3366CC, ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.orchard_example_average).getBackground()).getColor());
	}

	@Test
	public void anExpandableTableGrowsToShowEveryRow()
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		OrchardExample.showTables(caller, players("Home", "Ana", "3", "0.5", "Bea", "7", "1.25", "Cy", "5", "0.75"), players("Away"));
		ExpandableDataTable home = (ExpandableDataTable) caller.findViewById(R.id.orchard_example_home);
		// The table is given only 100 px, yet its layout height must still grow to fit all three
		// rows.
		home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		home.layout(0, 0, 480, 100);
		home.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)));

		// Each height includes one divider. With three players the expected height is the header
		// plus three rows.
		int header = home.getChildAt(0).getHeight() + home.getDividerHeight();
		int row = home.getChildAt(1).getHeight() + home.getDividerHeight();
		assertEquals(header + 3 * row, home.getLayoutParams().height);
	}

	static MatrixCursor players(String team, String... values)
	{
		// The columns match those of R.xml.orchard_example_columns that showTables expects.
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "team", "name", "goals", "average" });
		// Values come in triples of name, goals and average, with _id set to 0, 3, 6 and so on. A
		// count that is not a multiple of 3 throws.
		for (int i = 0; i < values.length; i += 3)
		{
			c.addRow(new Object[] { i, team, values[i], values[i + 1], values[i + 2] });
		}
		return c;
	}

	static String text(DataTable table, int position, int id)
	{
		return ((TextView) table.getAdapter().getView(position, null, table).findViewById(id)).getText().toString();
	}

	static String names(DataTable table)
	{
		StringBuilder names = new StringBuilder();
		// Starts at 1 to skip the header row and joins the names with single spaces.
		for (int i = 1; i < table.getAdapter().getCount(); i++)
		{
			names.append(i > 1 ? " " : "").append(text(table, i, R.id.orchard_example_name));
		}
		return names.toString();
	}
}
