package com.zenneria.sport.framework.buytickets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

/**
 * Screen with two ways to buy tickets: a web page opened in the browser and a phone number opened
 * in the dialer. Each press and each showing of the screen is logged as an analytics event.
 */
public class BuyTicketsFragment extends Fragment {
	/**
	 * Called to create this fragment's view. Load our view from our layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugUtils.Log.i("Zenneria TabRenderer", "In onCreateView for fragment");

		// Load the xml layout for this fragment
		View v = inflater.inflate(R.layout.buytickets, container, false);

		// Find button to open web page
		buyTicketsWebsiteButton = (Button) v.findViewById(R.id.buytickets_website);

		// Find button to dial number
		buyTicketsDialNumberButton = (Button) v.findViewById(R.id.buytickets_dial_phone_number);

		return v;
	}

	/**
	 * Called when activity for this fragment is created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here because the button fields are set in onCreateView, which
		// always runs before this method.
		super.onActivityCreated(savedInstanceState);

		// Set listener on our website button
		buyTicketsWebsiteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Track flurry event when button clicked
			  FlurryAgent.onEvent(getString(R.string.flurry_tickets_buy_pressed));

			  // Get our web address to open
			  String buytTicketsUrl = getActivity().getString(R.string.buytickets_url);

				// Open web link in external browser
				getActivity().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(buytTicketsUrl)));
			}
		});
    
		// Set listener on our dial button
		buyTicketsDialNumberButton.setOnClickListener(new View.OnClickListener() {
			// ACTION_DIAL only fills in the number in the dialer, so the user still places the
			// call and no call permission is needed.
			public void onClick(View v) {
				// Track flurry event when button clicked
			  FlurryAgent.onEvent(getString(R.string.flurry_tickets_callnow_pressed));
        
        // Get our phone number uri to dial
			  String buyTicketPhoneUri = getActivity().getString(R.string.ticketscreen_packages_phone_number_uri);
				  
				// Open dial app
				getActivity().startActivity(
						new Intent(Intent.ACTION_DIAL, Uri.parse(buyTicketPhoneUri)));
			}
		});
	}

  /** 
   * On fragment resuming, log that we saw the Buy Tickets screen
   */
  @Override
  public void onResume() {
    super.onResume();    
  	// Runs on every resume, so coming back from the browser or dialer logs the screen as opened
  	// again.
  	FlurryAgent.onEvent(getString(R.string.flurry_tickets_screen_opened));
  }    

	// UI components from our layout
	Button buyTicketsWebsiteButton;
	Button buyTicketsDialNumberButton;
}
