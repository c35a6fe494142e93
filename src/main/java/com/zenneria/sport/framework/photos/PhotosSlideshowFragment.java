/*
 * Full-screen gallery viewer. A caller passes the photo list through showSlideshowView, which
 * stores the list in a static field and starts this activity with the gallery id and the starting
 * index. onCreate puts a ViewPager over that list, keeps the details title and text in step with
 * the selected page, and wires the share, details and slideshow buttons. The slideshow is a Timer
 * whose task posts a page advance to the UI thread. mSlideShowRunning survives rotation through
 * the saved state, and onPause cancels the timer while onResume rebuilds it.
 */
package com.zenneria.sport.framework.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.GalleryPhoto;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/** ****************************************************************************************************
 * PhotosSlideshowFragment class:
 *
 * Full screen photo viewer for a gallery.  Pages through the photos, shows photo details, shares the
 * current photo and runs a timed slideshow.
 * ****************************************************************************************************
 */
public class PhotosSlideshowFragment extends Activity {
	// ********************************************* Variable Declaration **********************************************	
	private static final String BUNDLE_KEY_PHOTO_INDEX = "PhotoIndex";
	private static final String BUNDLE_KEY_GALLERY_ID = "GALLERY_ID";
	private static final String BUNDLE_KEY_SLIDESHOW_RUNNING = "SlideshowRunning";
	
	/**
	 * Static so showSlideshowView can hand the list over without putting it in the intent. It must
	 * be set before the activity is created, and every instance of the activity shares it.
	 */
	private static ArrayList<GalleryPhoto> mPhotoGalleryList = new ArrayList<GalleryPhoto>();

	private View mMenu;
	private View mMoreInfoView;
	private ImageButton mMoreInfoButton;
	private ImageButton mShareButton;

	private ImageButton mSlideshowButton;
	/**
	 * Read from resources in onCreate and used as both the first delay and the period of the
	 * slideshow timer.
	 */
	private int mSlideShowDelayInMs;
	private String mGalleryId;

	/**
	 * Non-null only while the slideshow runs and the activity is resumed. startSlideShow and
	 * onResume create it; stopSlideShow and onPause cancel and clear it.
	 */
	private Timer slideShowTimer;
	/**
	 * Created on the thread that builds the activity, so runnables posted from the timer thread
	 * run where the ViewPager may be touched.
	 */
	private Handler mHandler = new Handler();
	private boolean mSlideShowRunning = false;
    ViewPager mViewPager;
    TextView mMoreInfoTitle;
    TextView mMoreInfoText;
	
	private PhotoPagerAdapter pagerAdapter;
	
	public static void showSlideshowView(String GalleryId, int photo_index, Context ctx, ArrayList<GalleryPhoto>GalleryPhotoList) {		
		// Only the reference is stored, so later changes the caller makes to the list show in the
		// slideshow.
		mPhotoGalleryList = GalleryPhotoList;
		Bundle args = new Bundle();
		Log.i("Gallery", "Showing Gallery Slideshow: " + GalleryId + " Position: " + photo_index);
		args.putString(BUNDLE_KEY_GALLERY_ID, GalleryId);
		args.putInt(BUNDLE_KEY_PHOTO_INDEX, photo_index);        
		Intent intent = new Intent(ctx, PhotosSlideshowFragment.class);
		intent.putExtras(args);
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After the process was killed the static list is empty again, so there is no photo to show.
		if (mPhotoGalleryList.isEmpty()) {
			finish();
			return;
		}
		setContentView(R.layout.photo_gallery_slideshow);
		    
	    int photo_index = 0;
	    // The saved index is used only when both saved keys are present. Otherwise the index comes
	    // from the intent, defaulting to 0, and the slideshow starts stopped.
	    if (savedInstanceState == null || !savedInstanceState.containsKey(BUNDLE_KEY_PHOTO_INDEX)
	            || !savedInstanceState.containsKey(BUNDLE_KEY_SLIDESHOW_RUNNING)) {
		    photo_index = getIntent().getIntExtra(BUNDLE_KEY_PHOTO_INDEX, 0);
	    } else {
	    	// we restore from orientation change
	    	photo_index = savedInstanceState.getInt(BUNDLE_KEY_PHOTO_INDEX);
	    	mSlideShowRunning = savedInstanceState.getBoolean(BUNDLE_KEY_SLIDESHOW_RUNNING);
	    }

	    mGalleryId = getIntent().getStringExtra(BUNDLE_KEY_GALLERY_ID);
	    
    	HashMap<String,String> params = new HashMap<String,String>();
   		params.put("PhotoIndex", String.valueOf(photo_index));
   		params.put("GALLERY_ID", mGalleryId);
		FlurryAgent.onEvent(getString(R.string.flurry_photos_display_screen_opened), params);

	    mSlideShowDelayInMs = getResources().getInteger(R.integer.photos_slide_show_delay_in_milliseconds);
	
		mMenu = findViewById(R.id.photo_menu);
		
		mMoreInfoView = findViewById(R.id.details);
		mMoreInfoTitle = (TextView) findViewById(R.id.details_title);
		mMoreInfoText = (TextView) findViewById(R.id.details_text);		
		
		//****set the more info button
		mMoreInfoButton = (ImageButton)findViewById(R.id.moreinfo);
		
		//****set the share button
		mShareButton = (ImageButton)findViewById(R.id.share);
		
		//****set the slideshow button
		mSlideshowButton = (ImageButton)findViewById(R.id.slideshow);
		
		mViewPager = (ViewPager)findViewById(R.id.PhotosViewPager);
		// Built after the pager is found because it takes the pager; onDestroy releases it.
		mImageHandler = new ImageService.ImageBroadcastReceiver(this,  mViewPager);
		pagerAdapter = new PhotoPagerAdapter();
		mViewPager.setAdapter(pagerAdapter);
		
	    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				// The selected position indexes mPhotoGalleryList directly, so the adapter's data
				// must be that same list in the same order.
				GalleryPhoto current_photo = mPhotoGalleryList.get(position);
				mMoreInfoTitle.setText(current_photo.photoInformation);
				mMoreInfoText.setText(current_photo.photoDescription);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

	    pagerAdapter.setData(mPhotoGalleryList);
	    
	    // Set the current item of the ViewPager
	    mViewPager.setCurrentItem(photo_index);
	    
	    // The details for the starting photo are filled here directly rather than waiting for a
	    // page change. photo_index must lie within the list.
	    GalleryPhoto current_photo = mPhotoGalleryList.get(photo_index);
	    mMoreInfoTitle.setText(current_photo.photoInformation);
	    mMoreInfoText.setText(current_photo.photoDescription);
	    
		//****set onclick for share button
		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // The photo shared is whichever page is current at click time; a null item skips
		        // sharing.
		        GalleryPhoto p = pagerAdapter.getItem(mViewPager.getCurrentItem());
		        if (p != null) {
			        String subject, message;

			        // With an empty description the subject is the team name, ": " and the default
			        // description text; otherwise the photo's description follows the team name.
			        if (p.photoDescription.length() == 0)
			        	subject = getString(R.string.team_name) + 
	        				": " + getString(R.string.photo_viewer_share_default_description);
			        else
			        	subject = getString(R.string.team_name) + ": " + p.photoDescription;
			        String app_message = String.format(getString(R.string.photo_viewer_share), getString(R.string.team_name));
			        String image_url = p.photoUrl;
			        
			        // The body is the formatted app message, a blank line, then the photo url.
			        message = app_message + "\n\n" + image_url;

					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    			intent.setType("text/plain");
	    			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    			intent.putExtra(Intent.EXTRA_TEXT, message);
	    			
	    			HashMap <String,String> parameters = new HashMap<String,String>();
	    			parameters.put("Fragment", "Photo");
	    			FlurryAgent.onEvent(getString(R.string.share_flurry_event), parameters);
	    			
    				//Start the "share" intent!
	        		startActivity(Intent.createChooser(intent, getString(R.string.share_using_prompt)));				    		        			
		        }
			}
		});
		
		//****Set the onclick for moreinfo button
		mMoreInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event is sent only when the panel is opened, not when it is
				// hidden.
				if (mMoreInfoView.getVisibility() == View.VISIBLE) {
					mMoreInfoView.setVisibility(View.GONE);					
				} 
				else {
					mMoreInfoView.setVisibility(View.VISIBLE);
					FlurryAgent.onEvent(getString(R.string.flurry_photos_information_screen_opened));
				}
			}
			
		});
		    

        //Set the onclick for the slideshow button
        mSlideshowButton.setOnClickListener(new android.view.View.OnClickListener() {	 	
    		@Override
    		public void onClick(View v) {    			
    			if (mSlideShowRunning) {
    				stopSlideShow();
    				}
    			else {
    				startSlideShow();
    				}
    			}    			
    		});
    
		openOptionsMenu();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The timer is dropped but mSlideShowRunning stays true, so onResume and the saved state
		// know to resume the slideshow.
		if (mSlideShowRunning) {
            slideShowTimer.cancel();
            slideShowTimer = null;
		}
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the system options menu from showing; each prepare call instead
		// flips the layout's own menu view between shown and gone.
		if (mMenu.getVisibility() == View.VISIBLE) {
			mMenu.setVisibility(View.GONE);
		} 
		else {
			mMenu.setVisibility(View.VISIBLE);
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the timer after a pause, or after a rotation restored the flag. The first
		// advance comes one full delay after resuming.
		if (mSlideShowRunning) {
            slideShowTimer = new Timer();
            slideShowTimer.scheduleAtFixedRate(new NextPhotoTask(), mSlideShowDelayInMs, mSlideShowDelayInMs);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			mImageHandler.destroy();
		} catch (Exception ex) {
			
		}
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Saves the current page and the running flag, the two keys onCreate needs together to
	    // restore.
	    outState.putInt(BUNDLE_KEY_PHOTO_INDEX, mViewPager.getCurrentItem());
	    outState.putBoolean(BUNDLE_KEY_SLIDESHOW_RUNNING, mSlideShowRunning);
	}
	
	private final class NextPhotoTask extends TimerTask {
        @Override
        public void run() {
        	// A TimerTask runs on the timer's own thread, so the page change is posted to the
        	// handler rather than done here.
        	mHandler.post(new Runnable() {

				@Override
				public void run() {
			        // Advances one page and wraps to the first: with 5 photos, index 4 becomes (4
			        // + 1) % 5 = 0.
			        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPhotoGalleryList.size());
				}
        		
        	});
        }
    }
	
	public void startSlideShow() {
		// Without this guard a second call would create another timer while the first keeps
		// firing.
		if (!mSlideShowRunning) {
			mSlideShowRunning = true;
            slideShowTimer = new Timer();
            slideShowTimer.scheduleAtFixedRate(new NextPhotoTask(), mSlideShowDelayInMs, mSlideShowDelayInMs);
		}
	}
				
	public void stopSlideShow() {
		if (mSlideShowRunning) {
			mSlideShowRunning = false;
            slideShowTimer.cancel();
            slideShowTimer = null;
		}
	}
	    ImageService.ImageBroadcastReceiver mImageHandler;	
}
