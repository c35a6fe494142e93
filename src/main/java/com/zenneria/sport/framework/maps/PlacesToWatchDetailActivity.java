/*
 * Shows one watch-game location, picked by the "position" extra, which indexes
 * CachedRequestManager's places list. A ViewFlipper switches between the detail page and an error
 * page; the error page appears only when the extra is absent. The activity fills the text views
 * and starts the banner download. It attaches dial, website and map-directions handlers only to
 * rows whose text is non-empty, and always attaches a share handler. An ImageService receiver is
 * created in onCreate, or in onResume when missing, and is destroyed and cleared in onPause.
 */
package com.zenneria.sport.framework.maps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.WatchGameLocation;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PlacesToWatchDetailActivity extends Activity {
	/**
	 * These child indices must match the order of the flipper's children in the layout.
	 */
	private static final int DETAIL_PAGE = 0;
	private static final int ERROR_PAGE = 1;
	
	/**
	 * Default used when the intent carries no "position" extra.
	 */
	private static final int INVALID_POSITION = -1;
	
	/**
	 * Null between onPause and the next onResume.
	 */
	ImageService.ImageBroadcastReceiver mImageHandler;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.places_to_watch_detail_layout);

		final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		
		mImageHandler = new ImageService.ImageBroadcastReceiver(this, flipper);

		final Intent intent = getIntent();
		int position = intent.getIntExtra( "position", INVALID_POSITION );
		
		if ( position != INVALID_POSITION ) {
			flipper.setDisplayedChild( DETAIL_PAGE );
			
			final ArrayList<WatchGameLocation> locations = CachedRequestManager.getPlacesToWatch();

			// When the position is past the end of the list, the detail page stays shown with the
			// layout's own contents and no handlers.
			if ( locations != null && locations.size() > position ) {
				final WatchGameLocation location = locations.get(position);
				
				final TextView name = (TextView) findViewById(R.id.detail_name);
				final TextView distanceAndType = (TextView) findViewById(R.id.detail_distance_and_type);
				final TextView phone = (TextView) findViewById(R.id.detail_phone_number);
				final TextView website = (TextView) findViewById(R.id.detail_website);
				final TextView address = (TextView) findViewById(R.id.detail_address);
				final Button share = (Button) findViewById(R.id.share_button);

				final View phoneClick = findViewById(R.id.phone);
				final View addressClick = findViewById(R.id.address);
				final View websiteClick = findViewById(R.id.website);
				
				if ( location != null ) {
					name.setText( location.name );
					
					// Shows the distance with the type when there is address data or latitude
					// text, and only the establishment type otherwise.
					if ( location.hasAddressData() || location.latitude.length() > 0 ) {
						distanceAndType.setText( location.getDistanceAndTypeString() );
					} else {
						distanceAndType.setText( location.establishment_type );
					}
					
					// Handle image
					if ( location.banner_url != null && location.banner_url.length() > 0 ) {
						final ImageView bannerImg = (ImageView) findViewById(R.id.detail_image);
						// Starts the banner download aimed directly at the detail image view.
						ImageService.DownloadImage( this, null, bannerImg, location.banner_url );
					}
					
					phone.setText( location.phone );
					website.setText( location.url );
					address.setText( location.getFormattedDetailAddressString() );
				}
				
				// Tests the displayed text rather than the field, so an empty phone value leaves
				// the row unclickable.
				if ( phone.getText().length() > 0 ) {
					phoneClick.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							try {
								// ACTION_DIAL opens the dialer with the number filled in and does
								// not place the call. Any failure shows a generic error toast.
								final Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + location.phone));
						        startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), R.string.error_miscellaneous_feed_problems, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				
				if ( website.getText().length() > 0 ) {
					websiteClick.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							try {
								// If the stored URL cannot be opened, the generic error toast
								// appears instead.
								final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location.url));
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), R.string.error_miscellaneous_feed_problems, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				
				if ( address.getText().length() > 0 ) {
					addressClick.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							try {
								// Builds a directions URL with the location's query string as the
								// destination. It pins the Google Maps activity, so when that app
								// is missing, startActivity throws and the toast appears.
								final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=" + location.getLocationQueryString()));
								intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));

								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), R.string.error_miscellaneous_feed_problems, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				
				share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						// Each template is formatted with the team name and then either the
						// location's name (subject) or its URL (body).
						i.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format( getString( R.string.share_subject_template ), getString(R.string.team_name), location.name) );
						i.putExtra(Intent.EXTRA_TEXT, String.format( getString( R.string.share_text_template ), getString(R.string.team_name), location.url ) );
						
						HashMap<String, String> flurryMap = new HashMap<String, String>();
						flurryMap.put("Fragment", "Places To Watch");
						// Logs the analytics share event, tagged with the Places To Watch screen,
						// before the chooser opens.
						FlurryAgent.onEvent( getString(R.string.share_flurry_event), flurryMap );
						
						// The chooser lets the user pick any app that accepts plain-text sends.
						startActivity(Intent.createChooser(i, getString(R.string.share_using_prompt)));
					}
				});
			}
		}
		else {
			flipper.setDisplayedChild(ERROR_PAGE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the receiver only after onPause has cleared it. On the first resume after
		// onCreate the handler already exists and is kept.
		if ( mImageHandler == null ) {
			mImageHandler = new ImageService.ImageBroadcastReceiver(this, (ViewFlipper) findViewById(R.id.flipper));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// destroy throws IllegalArgumentException when the receiver is already unregistered.
			mImageHandler.destroy();
		} catch (IllegalArgumentException e) {
			Log.i("PlacesToWatchFragment", "Image handler receiver already unregistered");
		}
		// Clearing the field makes the next onResume build a fresh receiver.
		mImageHandler = null;
	}
}
