/*
 * Shows the photos of one gallery in a grid, picking the gallery from the fragment arguments.
 * onCreateView reads the id, records an analytics event and installs an adapter plus a click
 * handler that opens a slideshow at the tapped position. onResume registers a broadcast receiver,
 * then fills the grid from cache or, with nothing cached, starts a fetch and shows a progress bar;
 * the receiver redraws when an update arrives, and onPause unregisters it.
 */
package com.zenneria.sport.framework.photos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.sharing.PickAndEmail;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.GalleryPhoto;
import com.zenneria.sport.framework.databases.InStadiumContent;
import com.zenneria.sport.framework.databases.InStadiumGallery;
import com.zenneria.sport.framework.networkservices.RequestInStadiumContent;
import com.zenneria.sport.framework.networkservices.RequestPhotosInGallery;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryPhotosFragment extends Fragment {

	public static final String GALLERY_ID = "galleryId";
	public static final String GALLERY_IN_BOWL = "galleryInBowl";
	
	private static final String TAG = "GalleryPhotosFragment";
	
	private String mGalleryId;
	/**
	 * Marks that no id was supplied; onResume shows the no-image view for it.
	 */
	private final String INVALID_GALLERY_ID = "-1";
	/**
	 * Set only from the arguments; selects the in-stadium content cache and request instead of the
	 * per-gallery ones.
	 */
	private boolean mInBowl = false;
	
	/**
	 * Handles both actions registered in onResume without checking which arrived, rebuilding the
	 * grid from cache each time.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
	            Activity act = getActivity();
	            if (act != null) {
	                // Views are looked up through the activity, so a null layout leaves the screen
	                // untouched.
	                View v = act.findViewById(R.id.photo_gallery_layout);
		            
		            if (v != null) {
		    			GridView gv = (GridView) v.findViewById(R.id.photo_gallery_gridview);
		    			GalleryPhotosAdapter adapter = (GalleryPhotosAdapter) gv.getAdapter();
		    			if (adapter == null) {
		    				adapter = new GalleryPhotosAdapter();
		    				gv.setAdapter(adapter);
		    			}
		    			
		    			ArrayList<GalleryPhoto> list = getGalleryPhotos();
		    			// Unlike onResume, an empty or null result here starts no new request: the
		    			// grid is hidden and the no-image view replaces the progress bar.
		    			if (list != null && list.size() > 0) {
		    				adapter.updateItems(list);
		    			
		    				gv.setVisibility(View.VISIBLE);
		    				v.findViewById(R.id.no_image).setVisibility(View.GONE);
		    				v.findViewById(R.id.progress_bar).setVisibility(View.GONE);
		    			}
		    			else {
		    				gv.setVisibility(View.GONE);    				
		    				v.findViewById(R.id.no_image).setVisibility(View.VISIBLE);
		    				v.findViewById(R.id.progress_bar).setVisibility(View.GONE);
		    			}
		            }
	            }
			} catch (IllegalStateException e) {
				// Swallow the exception, this likely occurred because the fragment was not attached to its associated activity.
				DebugUtils.Log.i("GalleryPhotosFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};
	
	private ArrayList<GalleryPhoto> getGalleryPhotos() {
		
		ArrayList<GalleryPhoto> galleryPhotos;
		// Example: in-stadium content with no entry for the id yields an empty list, while no
		// cached content at all yields null; callers treat both as nothing to show.
		if (!mInBowl) {
			galleryPhotos = CachedRequestManager.getGalleryPhotos(mGalleryId);
		}
		else {
			InStadiumContent content = CachedRequestManager.getInStadiumContent();
			if (content != null) {
				// A new list is built so the adapter, which can clear its held list, gets a copy
				// rather than the cached gallery's own list.
				galleryPhotos = new ArrayList<GalleryPhoto>();
				InStadiumGallery gallery = content.galleryHashMap.get(mGalleryId);
				if (gallery != null) {
					galleryPhotos.addAll(gallery.photos);
				}
			}
			else {
				// No cached in-stadium content available.
				galleryPhotos = null;
			}
		}
		
		return galleryPhotos;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu appears only when the id contains ':' and does not end in "rss"; an id without
		// a colon gets no menu.
		if (GalleryUtils.isTwitPicGallery(mGalleryId)) {
			inflater.inflate(R.menu.news_detail_menu, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DebugUtils.Log.i("PhotosGalleryFragment", "onOptiomItemSelected: " + item);

		// Any selected item starts PickAndEmail; its result, whatever the codes, only produces the
		// toast in onActivityResult.
		Intent i = new Intent(getActivity(), PickAndEmail.class);
		startActivityForResult(i, 0);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Toast.makeText(getActivity(), "Completed", Toast.LENGTH_SHORT).show();	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		extractGalleryIdFromArgs();

		// The analytics event is skipped when no usable id was given.
		if (mGalleryId != null && !mGalleryId.equalsIgnoreCase(INVALID_GALLERY_ID)) {
			HashMap<String, String> galleryIdMap = new HashMap<String, String>();
			galleryIdMap.put(GALLERY_ID, mGalleryId);
			FlurryAgent.onEvent(getString(R.string.flurry_photosgallery_screen_opened), galleryIdMap);			
		}
		
		View v = inflater.inflate(R.layout.photo_gallery, container, false);
		
		GridView gv = (GridView) v.findViewById(R.id.photo_gallery_gridview);
		gv.setAdapter(new GalleryPhotosAdapter());
		// Taps pass the adapter's live list and the tapped position to the slideshow, so the index
		// matches what the grid shows.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DebugUtils.Log.i("PhotosGalleryFragment", "photo at position " + position + " was clicked.");				
				Activity act = getActivity();
				if (act != null) {
					GridView gv = (GridView) act.findViewById(R.id.photo_gallery_gridview);
					if (gv != null) {
						GalleryPhotosAdapter adapter = (GalleryPhotosAdapter) gv.getAdapter();
		    			if (adapter == null) {
		    				adapter = new GalleryPhotosAdapter();
		    				gv.setAdapter(adapter);
		    			}

		    			PhotosSlideshowFragment.showSlideshowView(mGalleryId, position, getActivity(), adapter.getPhotoList());
	    			}
				}
			}
		});
		setHasOptionsMenu(true);
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DebugUtils.Log.i(TAG, "onPause()");
		try {
			// The receiver was registered on the application context, so it is removed from that
			// same context; any failure, such as it not being registered, is logged and ignored.
			getActivity().getApplicationContext().unregisterReceiver(mReceiver);
		}
		catch (Exception e) {
			DebugUtils.Log.e("PhotosGalleryFragment", "An exception was caught for mReceiver. " + e.toString());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter f = new IntentFilter(getActivity().getString(R.string.ACTION_GALLERY_PHOTOS_UPDATED));
		f.addAction(getString(R.string.ACTION_IN_STADIUM_CONTENT_UPDATED));
		// Registered on every resume and removed in onPause, so updates are handled only while the
		// fragment is resumed.
		getActivity().getApplicationContext().registerReceiver(mReceiver, f);
		
		// Arguments are re-read only when the id is missing, empty or "-1"; an id read in
		// onCreateView is kept.
		if (mGalleryId == null || mGalleryId.length() == 0 || mGalleryId.equalsIgnoreCase(INVALID_GALLERY_ID)) {
			extractGalleryIdFromArgs();
		}
		
		if (!mGalleryId.equalsIgnoreCase(INVALID_GALLERY_ID)) {
			View v = getActivity().findViewById(R.id.photo_gallery_layout);
			GridView gv = (GridView) v.findViewById(R.id.photo_gallery_gridview);
			ArrayList<GalleryPhoto> list = getGalleryPhotos();
			// Cached photos are shown at once; otherwise the fetch matching the in-bowl flag
			// starts and the progress bar stays up until the receiver redraws.
			if (list != null && list.size() > 0) {

				GalleryPhotosAdapter adapter = (GalleryPhotosAdapter) gv.getAdapter();
				if (adapter == null) {
					adapter = new GalleryPhotosAdapter();
					gv.setAdapter(adapter);
				}	
				adapter.updateItems(list);
					
				v.findViewById(R.id.no_image).setVisibility(View.GONE);
				v.findViewById(R.id.progress_bar).setVisibility(View.GONE);
				gv.setVisibility(View.VISIBLE);
			}	
			else {	
				if (!mInBowl) {
					// Request a fresh copy of this gallery's photos
					RequestPhotosInGallery.start(getActivity(), mGalleryId);
				}
				else {
					RequestInStadiumContent.start(getActivity());
				}
				v.findViewById(R.id.no_image).setVisibility(View.GONE);
				v.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
				gv.setVisibility(View.GONE);
			}
		}
		else {
			// Show something - let them know there are no photos available
			View v = getActivity().findViewById(R.id.photo_gallery_layout);
			v.findViewById(R.id.no_image).setVisibility(View.VISIBLE);
			v.findViewById(R.id.progress_bar).setVisibility(View.GONE);
			v.findViewById(R.id.photo_gallery_gridview).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Bundle.getBoolean gives false when GALLERY_IN_BOWL is absent, so an id-only bundle takes the
	 * per-gallery path; without an id the flag keeps its prior value.
	 */
	private void extractGalleryIdFromArgs() {
		
		Bundle recoveredArgs = getArguments();
		if (recoveredArgs != null && recoveredArgs.containsKey(GALLERY_ID)) {
			mGalleryId = recoveredArgs.getString(GALLERY_ID);
			mInBowl = recoveredArgs.getBoolean(GALLERY_IN_BOWL);
		}
		else {
			mGalleryId = INVALID_GALLERY_ID;
		}
		
	}
	
}
