package com.zenneria.sport.framework;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.View;

import com.zenneria.bower.debug.DebugUtils;

/**
 * Wires the tab bar: reads the tabs xml (one "tab" element per tab, in the form orchard's
 * TabSection reads, plus the tab view's "id" and an optional "type") and makes each tab view of the
 * activity's layout report its clicks.
 */
public class TabHandler
{
	private static final String TAG = "TabHandler";

	public interface ClickCapturedInterface
	{
		void TabClicked(String className, String type, View v);

		void TabAdded(String data, String type);
	}

	private ClickCapturedInterface mListener;

	/**
	 * @param selectFirstTab  Framework passes false and loads its first screen itself; no tab is clicked here
	 */
	public TabHandler(Activity activity, int xmlResId, ClickCapturedInterface listener, boolean selectFirstTab)
	{
		mListener = listener;

		XmlResourceParser xrp = activity.getResources().getXml(xmlResId);
		try
		{
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT)
			{
				if (xrp.getEventType() == XmlResourceParser.START_TAG && "tab".equalsIgnoreCase(xrp.getName()))
				{
					int viewId = xrp.getAttributeResourceValue(null, "id", 0);
					String className = xrp.getAttributeValue(null, "sub_activity");
					String type = xrp.getAttributeValue(null, "type");
					addTab(activity.findViewById(viewId), className, type);
				}
				xrp.next();
			}
		}
		catch (Exception e)
		{
			DebugUtils.Log.e(TAG, "Unable to read the tabs xml", e);
		}
		xrp.close();
	}

	private void addTab(View tab, final String className, final String type)
	{
		if (tab == null)
		{
			DebugUtils.Log.e(TAG, "No view in the layout for the tab of " + className);
			return;
		}

		tab.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mListener.TabClicked(className, type, v);
			}
		});

		mListener.TabAdded(className, type);
	}
}
