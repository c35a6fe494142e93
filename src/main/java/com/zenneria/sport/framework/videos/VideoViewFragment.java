/*
 * Shows one of several bundled raw-resource videos inside a fragment, chosen by a filename string.
 * It hides the host activity's tab bar while the fragment exists. The filename comes from saved
 * state, then from the fragment arguments, and otherwise defaults to an empty string. onCreateView
 * maps the name to an android.resource URI and starts playback at once.
 */
package com.zenneria.sport.framework.videos;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

public class VideoViewFragment extends Fragment {
    private final String RESOURCE_PATH = "android.resource://";
    private String filename;

    public VideoViewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get name of the video file
        if (savedInstanceState != null) {
            filename = savedInstanceState.getString("filename");
        }
        if (filename == null) {
            Bundle args = getArguments();
            if (args != null) {
                filename = args.getString("filename");
            }
        }

        // Keeps filename non-null for the equalsIgnoreCase calls in onCreateView.
        if (filename == null) {
            filename = "";
        }

        ((Framework) getActivity()).hideTabBar();
    }

    /**
     * Restores the tab bar hidden in onCreate. The host activity must be a Framework for both
     * casts to work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((Framework) getActivity()).showTabBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_view_layout, container, false);

        String path = "";
        if (filename.equalsIgnoreCase(container.getContext().getString(R.string.baked_in_video))) {
            path = RESOURCE_PATH + container.getContext().getPackageName() + "/" + R.raw.baked_in_video;
            FlurryAgent.onEvent(getString(R.string.flurry_baked_in_video_played));
        } else if (filename.equalsIgnoreCase(container.getContext().getString(R.string.sonic_video_1_filename)))
        {
            path = RESOURCE_PATH + container.getContext().getPackageName() + "/" + R.raw.sonic_video_1;
        } else if (filename.equalsIgnoreCase(container.getContext().getString(R.string.sonic_video_2_filename)))
        {
            path = RESOURCE_PATH + container.getContext().getPackageName() + "/" + R.raw.sonic_video_2;
        } else if (filename.equalsIgnoreCase(container.getContext().getString(R.string.sonic_video_3_filename)))
        {
            path = RESOURCE_PATH + container.getContext().getPackageName() + "/" + R.raw.sonic_video_3;
        } 
        
        Uri uri = Uri.parse(path);

        VideoView video = (VideoView) v.findViewById(R.id.video_view);
        video.setVideoURI(uri);
        video.start();

        return v;
    }
}
