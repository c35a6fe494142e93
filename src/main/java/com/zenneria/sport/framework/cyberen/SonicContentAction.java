/*
 * Turns a tapped content item into a screen change in the host Framework activity, matching its
 * type alias without regard to case. LOCAL_VIDEO opens the video fragment with the item's
 * FILENAME. "COLOR FLASH GO" opens the team-colour fragment. "COLOR FLASH STOP" shows the tab bar
 * again and returns to the feature fragment. Null content or any other alias does nothing, while
 * every matched case reports the item as engaged.
 */
package com.zenneria.sport.framework.cyberen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.feature.FeatureFragment;
import com.zenneria.sport.framework.videos.VideoViewFragment;
import com.cyberen.sdk.core.objects.SonicContent;

public class SonicContentAction {
	public static void performAction(Context context, SonicContent content) {
		if (content != null) {
			if (content.getTypeAlias().equalsIgnoreCase("LOCAL_VIDEO")) {
				String filename = content.getField("FILENAME");
				Log.i("CybeRen", "Found local video: " + filename);
				Bundle bundle = new Bundle();
				// The video fragment reads the file name from the "filename" key.
				bundle.putString("filename", filename);
				// The finally block reports engagement whether or not the fragment was loaded.
				try {
					@SuppressWarnings("unchecked")
					Class<Fragment> f = (Class<Fragment>) Class.forName(VideoViewFragment.class.getName());
					((Framework) context).loadFragmentInMainView(f, true, bundle);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					((Framework) context).engagedSonicContent(content);
				}
			} else if (content.getTypeAlias().equalsIgnoreCase("COLOR FLASH GO")) {
				try {
					@SuppressWarnings("unchecked")
					Class<Fragment> f = (Class<Fragment>) Class.forName(CybeRenTeamColorsFragment.class.getName());
					((Framework) context).loadFragmentInMainView(f, true, null);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					((Framework) context).engagedSonicContent(content);
				}
			} else if (content.getTypeAlias().equalsIgnoreCase("COLOR FLASH STOP")) {
				// The tab bar is shown before the switch because CybeRenTeamColorsFragment hid it
				// in onCreate.
				try {
					((Framework) context).showTabBar();
					@SuppressWarnings("unchecked")
					Class<Fragment> f = (Class<Fragment>) Class.forName(FeatureFragment.class.getName());
					((Framework) context).loadFragmentInMainView(f, false, null);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					((Framework) context).engagedSonicContent(content);
				}
			}
		}
	}
}
