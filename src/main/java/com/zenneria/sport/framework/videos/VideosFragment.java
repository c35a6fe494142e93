/*
 * Shows a list of standard and exclusive videos taken from CachedRequestManager, asks the network
 * services for any list the cache does not hold yet, and refreshes the list when their update
 * broadcasts arrive. onResume registers the receiver, fills the adapter from the cache or starts a
 * request, and sets one pending flag per list; the progress view is hidden only once both flags
 * are false. The receiver clears each flag as its broadcast arrives and pushes the new list into
 * the adapter. Tapping an exclusive video behind the exclusive-video password gate opens a
 * password dialog, and any other tap launches the video directly.
 */
package com.zenneria.sport.framework.videos;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.ExclusiveVideos;
import com.zenneria.sport.framework.databases.Videos;
import com.zenneria.sport.framework.databases.VideosInterface;
import com.zenneria.sport.framework.networkservices.RequestExclusiveVideos;
import com.zenneria.sport.framework.networkservices.RequestVideos;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class VideosFragment extends Fragment {
	
	/**
	 * True while a standard-videos request started in onResume has not yet been answered by a
	 * broadcast; together with mExclusiveRequested it decides when the progress view may be
	 * hidden.
	 */
	private boolean mStandardRequested;
	private boolean mExclusiveRequested;
	/**
	 * Created in onCreateView; onResume and the receiver push cached lists into it, so they rely
	 * on the view having been created first.
	 */
	private VideosAdapter mAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.videos, container, false);
		
		mAdapter = new VideosAdapter();
		
		ListView videosListView = (ListView)v.findViewById(R.id.videos_list_view);
		videosListView.setAdapter(mAdapter);
		// A transparent cache color hint lets the list background show through while the list
		// scrolls.
		videosListView.setCacheColorHint(0);
		videosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				try{
					
					// Gate parameters are read from the cache on each tap and may be null; in that
					// case even an exclusive video takes the direct-launch branch below.
					final ExclusiveGateParameters gates = CachedRequestManager.getExclusiveVideoGateParameters();
					
					// A null item does nothing, because the whole branch below is skipped.
					final VideosInterface video = (VideosInterface)mAdapter.getItem(position);
					
					if(video != null) {
					
						// Only an exclusive video whose exclusive-video password type is gated
						// gets the dialog; standard videos, and exclusive ones with no gate or no
						// gate parameters, go to the else branch.
						if(video.isExclusive() && gates != null && gates.isPasswordGated(ExclusiveGateParameters.PASSWORD_TYPE.EXCLUSIVE_VIDEO)) {
							if(gates.isPasswordGated(ExclusiveGateParameters.PASSWORD_TYPE.EXCLUSIVE_VIDEO)) {

								AlertDialog.Builder alert;

								// The builder constructor that takes a theme exists only from API
								// 11, so older devices get the default dialog style.
								if (Build.VERSION.SDK_INT >= 11) {
									alert = new AlertDialog.Builder(getActivity(), R.style.Theme_Dialog);
								}
								else {
									alert = new AlertDialog.Builder(getActivity());
								}

								alert.setTitle(R.string.enter_password_dialog_title); 
								alert.setMessage(R.string.enter_password_dialog_exclusive_video_message);

								// Set an EditText view to get user input 
								
								final EditText input = (EditText)LayoutInflater.from(getActivity()).inflate(R.layout.themed_edittext_layout, container, false);
								// The password variation masks the typed characters.
								input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								
								alert.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									  
										String value = input.getText().toString();
										
										// gates is the object captured when the item was tapped,
										// not one read again from the cache.
										boolean passed = gates.passPasswordGate(ExclusiveGateParameters.PASSWORD_TYPE.EXCLUSIVE_VIDEO, value);
										
										if(passed) {
											Log.i("VideosFragment", "Password correct");
											
											// A correct password starts the video's intent
											// directly with startActivity, not through
											// VideoViewActivity.launchVideo as unguarded videos
											// are.
											VideosFragment.this.startActivity(video.getIntent(getActivity()));
											
										}
										else {
											Log.i("VideosFragment", "Password incorrect");
										
											// A wrong password shows a second dialog with only OK
											// and does not reopen the password prompt, so the user
											// must tap the item again.
											AlertDialog.Builder alert;

											if (Build.VERSION.SDK_INT >= 11) {
												alert = new AlertDialog.Builder(getActivity(), R.style.Theme_Dialog);
											}
											else {
												alert = new AlertDialog.Builder(getActivity());
											}
											
											alert.setTitle(R.string.enter_password_incorrect_title); 
											alert.setMessage(R.string.enter_password_incorrect_message);

											alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) { 
												}
											});

											alert.show();
										}
								 }
								});

								alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
								  }
								});

								// The themed EditText becomes the dialog's content view, shown
								// below the message.
								alert.setView(input);

								alert.show();
							}
						}
						else {
							VideoViewActivity.launchVideo(video.getIntent(getActivity()), VideosFragment.this.getActivity());
						}
					}
				}
				catch(Exception e) {
					// Any exception while handling the tap is printed and otherwise ignored, so
					// nothing is launched.
					e.printStackTrace();
				}
				
			}
		});
		
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// catching it makes onPause harmless whether or not onResume registered it.
		try
		 {
			getActivity().unregisterReceiver(videoReciever);
	     }
		catch(IllegalArgumentException e)
		{
			Log.i("VideosFragment", "Receiver was already unregistered");
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
		
		FlurryAgent.onEvent(this.getString(R.string.flurry_video_screen_opened));

		// Register for the update broadcasts before starting any request below, so a request that
		// finishes quickly still reaches the receiver.
		IntentFilter i = new IntentFilter(getString(R.string.ACTION_EXCLUSIVE_VIDEOS_UPDATED));
		i.addAction(getString(R.string.ACTION_STANDARD_VIDEOS_UPDATED));
		i.addAction(getString(R.string.ACTION_FEATURED_UPDATED));
		getActivity().registerReceiver(videoReciever, i);		
		
		// A null result means the standard list has not been loaded yet; a non-null list is shown
		// at once and no request is made.
		ArrayList<Videos> videos = CachedRequestManager.getVideos();
		
		if(videos == null) {
			
			getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			
			mStandardRequested = true;
			
			RequestVideos.start(getActivity());
		}
		else {
			mStandardRequested = false;
			mAdapter.updateVideoItems(videos);
		}
		
		// The exclusive list is checked after the standard one, so both flags are up to date when
		// they are tested just below.
		updateExclusiveVideos();
		
		// If either request is still pending the progress view stays visible, and the receiver
		// hides it when the last awaited broadcast arrives.
		if(!mStandardRequested && !mExclusiveRequested) {
			getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirrors the standard path for the exclusive list: a null cache starts a request and marks it
	 * pending, while a cached list is shown only when gate parameters exist and passAllGates
	 * returns true, and is cleared from the adapter otherwise. It is also called from the receiver
	 * after an exclusive update.
	 */
	private void updateExclusiveVideos() {
		
		ArrayList<ExclusiveVideos> exclusiveVideos = CachedRequestManager.getExclusiveVideos();
		
		if(exclusiveVideos == null) {
			getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			
			mExclusiveRequested = true;
			
			RequestExclusiveVideos.start(getActivity());
		}
		else {
			mExclusiveRequested = false;
			
			ExclusiveGateParameters gate = CachedRequestManager.getExclusiveVideoGateParameters();
			
			if(gate == null) {
				Log.e("VideosFragment", "State error. We have exclusive videos but not gates object.");
				mAdapter.clearExclusiveVideoItems();
			}
			else if(gate.passAllGates()) {
				Log.i("VideosFragment", "Did pass exclusive gates");
				mAdapter.updateExclusiveVideoItems(exclusiveVideos);
			}
			else {
				Log.i("VideosFragment", "Did not pass exclusive gates");
				mAdapter.clearExclusiveVideoItems();
			}
		}
	}
	
	/**
	 * Handles the three actions registered in onResume. Fragment.getString throws
	 * IllegalStateException once the fragment is detached from its activity, which the catch turns
	 * into a log line.
	 */
	private BroadcastReceiver videoReciever = new BroadcastReceiver() {        
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			try {
				if(intent.getAction().equals(VideosFragment.this.getString(R.string.ACTION_EXCLUSIVE_VIDEOS_UPDATED))) {
					// An empty or failed exclusive feed is not requested again from here.
					if(CachedRequestManager.getExclusiveVideos() != null)
						updateExclusiveVideos();
					// The flag is cleared whether or not a list arrived, so a failed request does
					// not keep the progress view showing.
					mExclusiveRequested = false;
				}
				else if(intent.getAction().equals(VideosFragment.this.getString(R.string.ACTION_STANDARD_VIDEOS_UPDATED)) || intent.getAction().equals(VideosFragment.this.getString(R.string.ACTION_FEATURED_UPDATED))) {
					ArrayList<Videos> videos = CachedRequestManager.getVideos();
		
					if(videos != null) {
						mAdapter.updateVideoItems(videos);
					}
					
					// Featured and standard updates both reread the standard list; the flag is
					// cleared even when the cache is still null.
					mStandardRequested = false;
				}
				
				// Example: if onResume started both requests, a standard broadcast alone leaves
				// mExclusiveRequested true and the progress view stays; the exclusive broadcast
				// then clears it and the view is hidden.
				if(!mStandardRequested && !mExclusiveRequested) {
					getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
				}
			} catch(IllegalStateException e) {
				DebugUtils.Log.i("VideosFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};
}
