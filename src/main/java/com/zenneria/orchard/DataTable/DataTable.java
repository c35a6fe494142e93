/*
 * Shows cursor rows as a table whose layout comes from an XML resource named by the view's
 * "xml_definition" attribute. The constructor parses that resource first: the columns element sets
 * the colors, the header and row layouts and the default sort column, and each colspec element
 * adds one column to mColumns. The header layout is inflated only after that. GetBindingColNames
 * and GetBindingLayoutIds build the two arrays a DataTableAdapter binds with. setAdapter then
 * fills the header texts and sorts on DefaultColumn in descending order.
 */
package com.zenneria.orchard.DataTable;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneria.bower.debug.DebugUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataTable extends ListView {
	/**
	 * One column: the id of its view, its cursor column, its width in pixels (0 when no width
	 * resource is given), the type that the adapter's sort checks against "text", "number" or
	 * "float", and its sort direction.
	 */
	public class ColSpec {
		@Override
		public String toString() {
			return "name: " + CursorColName + " CursorColName: "
					+ CursorColName + " type:" + type;
		}

		public int LayoutId;

		public int width;
		public String CursorColName;
		public String type;
		public boolean ascsort;
	}

	public int EvenColor = 0;
	public int HeaderLayout = 0;

	public boolean interactive = false;

	public ArrayList<ColSpec> mColumns = new ArrayList<ColSpec>();

	public int NormalRowLayout = 0;
	public int OddColor = 0;
	public int SelectdColor = 0;
	public boolean sort = false;
	DataTableAdapter mAdapter;

	ColSpec csHeader;
	private ViewGroup mView;
	/**
	 * Index into mColumns of the column that setAdapter sorts first; it stays 4 when
	 * selected_column is missing or not an integer.
	 */
	public int DefaultColumn = 4;

	public DataTable(Context context, AttributeSet a) {
		super(context, a);
		DebugUtils.Log.i("DataTable", "Constructing a new Datatable: "
				+ a.toString());
		int xml_file = a.getAttributeResourceValue(null, "xml_definition", 0);
		XmlResourceParser xrp = context.getResources().getXml(xml_file);
		parseXmlDocument(xrp);
		xrp.close();
		// HeaderLayout is only set by parseXmlDocument, so this inflation must come after parsing.
		mView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				HeaderLayout, null);

		this.setClickable(true);
		// An opaque even color is also used as the cache color hint; any translucency gives a
		// transparent hint instead.
		if (Color.alpha(EvenColor) != 255) {
			this.setCacheColorHint(Color.TRANSPARENT);
		} else {
			this.setCacheColorHint(EvenColor);
		}
		DebugUtils.Log.i("Datatable", "Created with id: " + this.getId());
	}

	/**
	 * Entry i here matches entry i of GetBindingLayoutIds, so cursor column i is bound to the view
	 * with layout id i.
	 */
	public String[] GetBindingColNames() {
		String[] Bindings = new String[mColumns.size()];
		int i = 0;
		for (ColSpec cs : this.mColumns) {
			Bindings[i] = cs.CursorColName.trim();
			DebugUtils.Log.i("DataTable", "Cursor Layout ID's:"
					+ cs.CursorColName);
			i++;
		}
		DebugUtils.Log.i("DataTable", "Cursor Column Names:"
				+ Bindings.toString());
		return Bindings;
	}

	public int[] GetBindingLayoutIds() {
		int[] Bindings = new int[mColumns.size()];
		int i = 0;
		for (ColSpec cs : this.mColumns) {
			Bindings[i] = cs.LayoutId;
			DebugUtils.Log.i("DataTable", "Cursor Layout ID's:" + cs.LayoutId);
			i++;
		}
		return Bindings;
	}

	public void parseXmlDocument(XmlResourceParser xrp) {
		try {
			// Walks every pull event but acts only on start tags, matched by name without regard
			// to case, so nesting does not matter.
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {

					String name = xrp.getName();
					if (name != null) {
						if (name.toLowerCase().equals("columns")) {
							// The three color attributes must parse with Color.parseColor; its
							// exception is not caught here and ends the constructor.
							EvenColor = Color.parseColor(xrp.getAttributeValue(
									null, "evenColor"));
							OddColor = Color.parseColor(xrp.getAttributeValue(
									null, "oddColor"));
							SelectdColor = Color.parseColor(xrp
									.getAttributeValue(null, "selectedcolor"));
							interactive = xrp.getAttributeBooleanValue(null,
									"interactive", false);
							HeaderLayout = xrp.getAttributeResourceValue(null,
									"xml_header_definition", 0);
							NormalRowLayout = xrp.getAttributeResourceValue(
									null, "xml_normal_row_definition", 0);
							try {
								DefaultColumn = Integer.parseInt(xrp
										.getAttributeValue(null,
												"selected_column"));
							} catch (Exception e) {
								// use the default value if this is not provided
							}

						} else if (name.toLowerCase().equals("colspec")) {
							ColSpec cs = new ColSpec();
							cs.LayoutId = xrp.getAttributeResourceValue(null,
									"LayoutId", 0);
							cs.CursorColName = xrp.getAttributeValue(null,
									"CursorColName");
							// width is a dimension resource id, turned into pixels; 0 means none
							// was given.
							int width = xrp.getAttributeResourceValue(null,
									"width", 0);
							if (width != 0) {
								cs.width = getResources()
										.getDimensionPixelSize(width);
							} else {
								cs.width = width;
							}

							cs.type = xrp.getAttributeValue(null, "type");
							cs.ascsort = xrp.getAttributeBooleanValue(null,
									"ascsort", true);
							// Columns keep document order, and that order is the index used by
							// DefaultColumn and by the binding arrays.
							mColumns.add(cs);
						} else if (name.toLowerCase().equals("colspecheader")) {

							// If there are several colspecheader elements, the last one wins.
							csHeader = new ColSpec();
							csHeader.LayoutId = xrp.getAttributeResourceValue(
									null, "LayoutId", 0);
							csHeader.CursorColName = xrp.getAttributeValue(
									null, "CursorColName");
							int width = xrp.getAttributeResourceValue(null,
									"width", 0);
							if (width != 0) {
								csHeader.width = getResources()
										.getDimensionPixelSize(width);
							} else {
								csHeader.width = width;
							}

							csHeader.type = xrp
									.getAttributeValue(null, "type");
							csHeader.ascsort = xrp.getAttributeBooleanValue(
									null, "ascsort", true);
						}
					}
				}

				// A parse or IO error ends the loop with the columns read so far.
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Sets the adapter, fills in the header texts and sorts on the default
	 * column.
	 * 
	 * @param _adapter
	 *            the adapter, which must be a DataTableAdapter
	 */
	@Override
	public void setAdapter(ListAdapter _adapter) {
		super.setAdapter(_adapter);
		mAdapter = (DataTableAdapter) _adapter;

		Cursor c = mAdapter.getCursor();
		TextView[] mHeaderColName = new TextView[mColumns.size()];
		int i = 0;

		int index;
		String mString;

		// Header texts are the first row's values, not the column names; an empty or null value
		// gives "col" plus the index, such as "col2" for the third column.
		c.moveToFirst();

		// set up headers
		if (c.getCount() > 0) {
			for (ColSpec cs : this.mColumns) {
				// Throws if the cursor lacks a column named by a ColSpec.
				index = c.getColumnIndexOrThrow(cs.CursorColName);
				mString = c.getString(index);
				// Looks the view up in the header inflated by the constructor.
				mHeaderColName[i] = (TextView) mView.findViewById(cs.LayoutId);
				if (mString == null || mString.equalsIgnoreCase("")) {
					mHeaderColName[i].setText("col" + i);
				} else {
					mHeaderColName[i].setText(mString);
				}
				i++;
			}
		}

		Log.i("DefaultColumns", "" + DefaultColumn);

		// The default column starts descending, and sort set to true makes the rows appear in
		// sorted order.
		ColSpec cs = this.mColumns.get(DefaultColumn);
		this.sort = true;
		this.mColumns.get(DefaultColumn).ascsort = false;
		cs.ascsort = false;

		// InvokeSort rebuilds the adapter's sorted row order and notifies the list.
		mAdapter.InvokeSort(cs);

		this.invalidate();
	}

}
