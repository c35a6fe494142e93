/*
 * Builds the about screen: it fills in a version line from package info plus a build number
 * resource, makes link text tappable, and shows or hides a promotional section according to a
 * boolean resource.
 */
package com.zenneria.sport.framework.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

public class AboutFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		DebugUtils.Log.i("Zenneria TabRenderer", "In onCreateView for fragment");
		
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View v = inflater.inflate(R.layout.about, container, false);
		Context context = getActivity();
		// For versionName 1.2, build_num 7 and versionCode 15 the text reads "1.2 build: 7.15"; if
		// getPackageInfo throws, the rest of the block is skipped, promotional setup included, and
		// the layout defaults stay.
		try
		{
			//Get version information for display
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			//Append version number with build number
			String buildinfo = info.versionName +" build: "+ getResources().getString(R.string.build_num) +"."+ info.versionCode;
			((TextView) v.findViewById(R.id.VersionNumber)).setText(buildinfo);
			//Enable links to work in the about screen
			((TextView) v.findViewById(R.id.about_optional_text)).setMovementMethod(LinkMovementMethod.getInstance());

			LinearLayout promotionalSection = (LinearLayout)v.findViewById(R.id.about_promotional_section);
			// The null check lets layouts without a promotional section reuse this fragment.
			if( promotionalSection != null )
			{
				if( getResources().getBoolean(R.bool.aboutscreen_promotional_section_enabled) ) //Showing promotional section
				{
					promotionalSection.setVisibility(View.VISIBLE);
					TextView promotionalText = (TextView)v.findViewById(R.id.about_promotional_text);
					// Parsed as HTML so the string's markup and links render; the movement method
					// below makes those links respond to taps.
					promotionalText.setText(Html.fromHtml(getResources().getString(R.string.aboutscreen_promotional_text)));
					promotionalText.setMovementMethod(LinkMovementMethod.getInstance());
				}
				else //Not showing promotional section
				{
					promotionalSection.setVisibility(View.GONE);
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Sent on every resume, so returning to this screen counts as another open.
		FlurryAgent.onEvent(this.getString(R.string.flurry_about_screen_opened));
	}
}
