/*
 * Lists the SDK's active content and hands a tapped item to SonicContentAction. The adapter is
 * created in onCreateView, which the fragment lifecycle runs before onResume, and it reloads its
 * data from the SDK on every resume.
 */
package com.zenneria.sport.framework.cyberen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenneria.sport.framework.R;
import com.cyberen.sdk.core.objects.SonicContent;

public class CybeRenFragment extends Fragment {

	private CybeRenAdapter mCybeRenAdapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sonic_notify_layout, container, false);

		mCybeRenAdapter = new CybeRenAdapter();
		ListView lv = (ListView) v.findViewById(R.id.list_view);
		lv.setAdapter(mCybeRenAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// This can be null when the SDK is unavailable; performAction does nothing when
				// given null.
				SonicContent content = (SonicContent) mCybeRenAdapter.getItem(position);
				SonicContentAction.performAction(adapterView.getContext(), content);
			}
		});

		return v;
	}

	public void onResume() {
		super.onResume();
		// Refreshing here, rather than only once at creation, picks up content that became active
		// while the screen was away.
		mCybeRenAdapter.updateContent();
	}
}
