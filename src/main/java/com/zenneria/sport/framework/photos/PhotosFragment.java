/*
 * Lists the available galleries and opens one in GalleryPhotosFragment when tapped. onCreateView
 * builds the list and its adapter. onResume records an analytics event, registers a receiver for
 * gallery and featured updates, and shows cached galleries or starts a RequestGalleries fetch
 * behind a progress spinner. The receiver reloads from cache when an update arrives, and onPause
 * unregisters it.
 */
package com.zenneria.sport.framework.photos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.FrameworkAds;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Gallery;
import com.zenneria.sport.framework.networkservices.RequestGalleries;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class PhotosFragment extends Fragment{
	
	private GalleryAdapter mGalleryAdapter;
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Either update action reloads the gallery list from cache; a null result leaves
				// the list as it was.
				if(intent.getAction().equals(PhotosFragment.this.getString(R.string.ACTION_GALLERIES_UPDATED)) || intent.getAction().equals(PhotosFragment.this.getString(R.string.ACTION_FEATURED_UPDATED))){
					ArrayList<Gallery> galleries = CachedRequestManager.getGalleries(false);
					if(galleries != null){
						getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
						mGalleryAdapter.updateItems(galleries);
					}
				}
				// The spinner is hidden for any broadcast, even when the cache is still empty.
				getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
			} catch (IllegalStateException e) {
				DebugUtils.Log.i("PhotosFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugUtils.Log.i("PhotoFragment", "onCreateView()");
		View v = inflater.inflate(R.layout.photos, container, false);
		
		mGalleryAdapter = new GalleryAdapter();
		
		ListView lv = (ListView) v.findViewById(R.id.photo_gallery_list_view);
		lv.setAdapter(mGalleryAdapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DebugUtils.Log.i("PhotoFragment", "onItemClick()");
				
				// Open the new gallery screen
				FrameworkAds.startInterstitial(getActivity(), "gallery_opened");
				
				try {
					Class<Fragment> c = (Class<Fragment>) Class.forName(GalleryPhotosFragment.class.getName());
					Gallery gallery = (Gallery) mGalleryAdapter.getItem(position);
					String gelleryId ="";
					// A non-empty fanGalleryUrl is used in place of id; GalleryPhotosFragment
					// tests this value with GalleryUtils, so a URL with ':' not ending in "rss"
					// turns on its menu.
					if(gallery.fanGalleryUrl.length() > 0){
						gelleryId = gallery.fanGalleryUrl;
					}
					else{
						gelleryId = gallery.id;
					}
					
					// GALLERY_IN_BOWL is not set, so the opened fragment reads false and uses the
					// per-gallery cache.
					Bundle args = new Bundle();
					args.putString(GalleryPhotosFragment.GALLERY_ID, gelleryId);
					
					((Framework)getActivity()).loadFragmentInMainView(c, true, args);
				} catch(Fragment.InstantiationException exception) {
					DebugUtils.Log.e("PhotosFragment", "InstantiationException caught");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		try{
			// Registered on the activity in onResume; unregistering a receiver that is not
			// registered throws IllegalArgumentException, which is logged and ignored here.
			getActivity().unregisterReceiver(broadcastReceiver);
		}catch( IllegalArgumentException e){
			Log.i("PhotosFragment", "Receiver was already unregistered");
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		FlurryAgent.onEvent(getString(R.string.flurry_photos_screen_opened));
		
		IntentFilter intentFilter = new IntentFilter(getString(R.string.ACTION_GALLERIES_UPDATED));
		intentFilter.addAction(getString(R.string.ACTION_FEATURED_UPDATED));
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		// A null result means nothing is cached yet: the spinner shows and a fetch starts, and the
		// receiver above redraws when a matching update arrives.
		ArrayList<Gallery> galleries = CachedRequestManager.getGalleries(false);
		
		if(galleries == null){
			getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			RequestGalleries.start(getActivity());
		}else{
			getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
			mGalleryAdapter.updateItems(galleries);
		}
	}
}
