/*
 * Hosts the app's single-activity shell: it opens the news database, loads fragments into the main
 * view through a tab bar, and picks the starting tab from launch extras. It also runs the Sonic
 * SDK lifecycle, handles its activations, and can track location to broadcast updates. Lifecycle
 * callbacks keep these services in step: Sonic listening and the network service are switched on
 * in onResume and off in onPause, and the analytics session runs from onStart to onStop. A
 * background thread loads the remote configuration and may wipe all cached data, then starts the
 * Featured request on the UI thread.
 */
package com.zenneria.sport.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.sport.framework.ads.FrameworkBannerAds;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.DBAdapter;
import com.zenneria.sport.framework.databases.NewsDatabase;
import com.zenneria.sport.framework.feature.FeatureFragment;
import com.zenneria.sport.framework.networkservices.NetworkServiceInterface;
import com.zenneria.sport.framework.networkservices.RequestFeatured;
import com.zenneria.sport.framework.radio.RadioFragment;
import com.zenneria.sport.framework.cyberen.SonicContentAction;
import com.zenneria.sport.framework.videos.ExclusiveGateParameters;
import com.flurry.android.FlurryAgent;
import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.SonicClient;
import com.cyberen.sdk.core.SonicSdkStatus;
import com.cyberen.sdk.core.objects.SonicActivation;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicLocation;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.SonicUIClient;
import com.cyberen.sdk.ui.activities.SonicContentNavigatorActivity;
import com.cyberen.sdk.ui.activities.SonicContentWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class Framework extends FragmentActivity implements SonicClient, SonicUIClient
{
	/**
	 * Log tag taken from the runtime class, so a subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Name of the preferences file that stores when the last data reset ran; the reset check and
	 * the wipe both open it by this name, so they read and write the same file.
	 */
	protected final String DATA_RESET_PREFERENCE = "data.reset.preference";

	/**
	 * Key of the fragment now in the main view: the fragment class name plus any "type" argument.
	 * It is static, so it persists across activity instances in the same process.
	 */
	private static String mLastTab = "";
	/**
	 * Tab bar container, looked up in onCreate after setContentView; null before then, and every
	 * use checks for that.
	 */
	private View mTabBar;
	
	/**
	 * Image broadcast receiver tied to the parent of the main view; onDestroy destroys it and
	 * ignores any exception.
	 */
	ImageService.ImageBroadcastReceiver mImageHandler;

	/**
	 * Opened in onCreate and closed in onDestroy; the field is static and public, so other classes
	 * reach the same instance.
	 */
	public static NewsDatabase mNewsDatabase;
	/**
	 * One location listener per process, created on first start and cleared in onDestroy.
	 */
	private static ExclusiveLocationListener exLocationListener;
	
	//
	// Sonic stuff
	//
	private static SonicContent lastContent = null;
	/**
	 * Guards against registering the location listener twice; compareAndSet flips it atomically in
	 * start and stop.
	 */
	private static AtomicBoolean locationListenerRegistered = new AtomicBoolean();
	/**
	 * Set only by initializeSonic; start, stop, shutdown and engaged-content calls all do nothing
	 * while it is false.
	 */
	private static boolean isSonicInitialized = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The base onCreate runs first so the fragment manager is ready before any transaction
		// below.
		super.onCreate(savedInstanceState);
		
		DebugUtils.Log.setDebug(this);
		
		mNewsDatabase = new NewsDatabase(this);
		mNewsDatabase.open();
		
		// Runs on its own thread; onCreate does not wait for the config fetch or any cache wipe.
		// The Featured data are requested once both are done.
		updateConfig();

        // Set screen background color
        getWindow().setBackgroundDrawableResource(R.color.black);
		
		// The content view must be set before any findViewById call below, including the ones
		// TabHandler makes.
		setContentView(R.layout.main);
		
		mTabBar = findViewById(R.id.tab_bar);
		ViewGroup parent = (ViewGroup) findViewById(R.id.main_view).getParent(); 
		// The image receiver gets the parent of the main view, not the main view, so its content
		// survives fragment replacement.
		mImageHandler = new ImageService.ImageBroadcastReceiver(this, parent);
	    
		// Banner ads start only when the resource string equals "true", ignoring case; otherwise
		// FrameworkBannerAds stays uninitialised.
		if(getResources().getString(R.string.banner_ads_on).equalsIgnoreCase("true"))
		{
			ViewGroup banner = (ViewGroup) findViewById(R.id.banner_ad);
			FrameworkBannerAds.initialize(this, banner);
		}
		
		//initialize sonic sdk
		initializeSonic();
		
		// Builds the tabs from R.xml.tabs; the callback below runs each time a tab is tapped.
		new TabHandler(this, R.xml.tabs, new TabHandler.ClickCapturedInterface()
		{

			// Builds the same key that loadFragmentInMainView stores. For example, a tab whose
			// class is RadioFragment with type "inbowl" yields the class name followed by
			// "inbowl", and tapping it again does nothing.
			public void TabClicked(String ClassName, String type, View v) 
			{
				String lastTab = ClassName;
				if (type != null) lastTab = lastTab.concat(type);
				
				//Don't load the same page over and over again
				if (mLastTab.equalsIgnoreCase(lastTab) == false)
				{		
					try 
					{
						ViewGroup parent = (ViewGroup)v.getParent(); 
						
						for (int index = 0; index < parent.getChildCount(); index++)
						{
							//Clear active tabs
							parent.getChildAt(index).setBackgroundDrawable(null);
						}
						
						//Show active tab
						v.setBackgroundResource(R.drawable.tab_active);
					
						// Unchecked cast; if the name is not a class, ClassNotFoundException is
						// thrown and reaches the catch below, so the tab is highlighted but
						// nothing loads.
						Class<Fragment> fragmentClass = (Class<Fragment>) Class.forName(ClassName);
						
						Bundle bundle = null;
						if (type != null && type.length() > 0)
						{
							bundle = new Bundle();
							bundle.putString("type", type);
						}
					
						// Tab switches never add to the back stack, so every tap clears it.
						loadFragmentInMainView(fragmentClass, false, bundle);
						
						//Set Animated Banner Text
						String[] bannerAdTabs = getResources().getStringArray(R.array.banner_ad_tabs);
						
						// Starts the animated banner only for tabs whose class name appears in
						// banner_ad_tabs, compared ignoring case, and only if ads were enabled
						// above.
						if (FrameworkBannerAds.areEnabled())
						{
							for (int i = 0; i < bannerAdTabs.length; i++)
							{
								if (bannerAdTabs[i].equalsIgnoreCase(ClassName))
								{
									FrameworkBannerAds.startAnimatedBanner(Framework.this);
									break;
								}
							}
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}

			public void TabAdded(String data, String type) 
			{
				//Do Nothing For Now
			}
		}, false);
		
		// Chooses the first fragment from the launch intent's "tab" extra; any other value, or no
		// extras, falls through to Featured.
		try 
		{
			Class<Fragment> fragmentClass = null;
			View view = null;
			
			Bundle extras = getIntent().getExtras();
			Bundle extrasBundle = null;
			
			if (extras != null) 
			{
				String value = extras.getString("tab");
				// The "radio" case highlights the radio tab and clears the Featured highlight that
				// the tab layout may have set.
				if ((value != null) && (value.equals("radio")) )
				{
					fragmentClass = (Class<Fragment>) Class.forName(RadioFragment.class.getName()); 
					view = findViewById(R.id.radio);
					view.setBackgroundResource(R.drawable.tab_active);
					view = findViewById(R.id.featured);
					view.setBackgroundDrawable(null);
					
				}
				else if((value != null) && (value.equals("inbowlRadio")) )
				{				
					// The on-site radio case loads RadioFragment with the on-site stream arguments
					// but highlights the Featured tab.
					fragmentClass = (Class<Fragment>) Class.forName(RadioFragment.class.getName());
					extrasBundle = new Bundle();
					extrasBundle.putString("radio_stream_url", getString(R.string.radio_stream_onsite_url));
					extrasBundle.putString("radio_stream_name", getString(R.string.radio_stream_onsite_station_name));
					extrasBundle.putInt("radio_stream_image_id", R.drawable.placeholder_image_large);
					extrasBundle.putString("type", "inbowl");
					view = findViewById(R.id.featured);
					view.setBackgroundResource(R.drawable.tab_active);
				}
			}
			
			//If the tab to load isn't specified load the featured views
			if (fragmentClass == null || view == null)
			{
				// Also covers a missing tab view: if findViewById returned null above, Featured
				// loads instead.
				fragmentClass = (Class<Fragment>) Class.forName(FeatureFragment.class.getName());
				view = findViewById(R.id.featured);
				view.setBackgroundResource(R.drawable.tab_active);
			}

			// The stream arguments win; otherwise savedInstanceState, which may be null, becomes
			// the fragment's arguments.
			if(extrasBundle != null) loadFragmentInMainView(fragmentClass, false, extrasBundle);
			else loadFragmentInMainView(fragmentClass, false, savedInstanceState);

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	//
	// Switch to the requested radio tab when a new intent asks for it
	//
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		Bundle extras = intent.getExtras();		
		Bundle extrasBundle = null;
		
		// Same "tab" extras as at launch, but applied through switchTab, which resets the whole
		// tab bar. Any other value leaves the current screen as it is.
		if (extras != null) 
		{
			String value = extras.getString("tab");
			if ((value != null) && (value.equals("radio")) )
			{
				try 
				{
					switchTab(R.id.radio, Class.forName(RadioFragment.class.getName()), null);
				}
				catch (ClassNotFoundException e) 
				{
					e.printStackTrace();
				}
			}
			else if((value != null) && (value.equals("inbowlRadio")) )
			{				
				try 
				{
					extrasBundle = new Bundle();
					extrasBundle.putString("radio_stream_url", getString(R.string.radio_stream_onsite_url));
					extrasBundle.putString("radio_stream_name", getString(R.string.radio_stream_onsite_station_name));
					extrasBundle.putInt("radio_stream_image_id", R.drawable.placeholder_image_large);
					extrasBundle.putString("type", "inbowl");
					// The on-site stream is shown under the Featured tab, matching the launch path
					// in onCreate.
					switchTab(R.id.featured, Class.forName(RadioFragment.class.getName()), extrasBundle);
				} 
				catch (ClassNotFoundException e) 
				{
					e.printStackTrace();
				} 
			}
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		try
		{
			// Any failure to start the analytics session is logged as a warning, so the activity
			// still starts; the session ends in onStop.
			FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
			FlurryAgent.onEvent(getString(R.string.flurry_application_launched));
		} 
		catch (Exception e)
		{
			DebugUtils.Log.w("Flurry", "Unable to start flurry: " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Creates a new fragment instance by reflection, so each fragment class needs a public
	 * no-argument constructor; otherwise the exceptions caught below are only printed.
	 */
	public void loadFragmentInMainView(Class<Fragment> fragment1, boolean addBackStack, Bundle args)
	{
		try 
		{
			FragmentManager fm = getSupportFragmentManager();
			Fragment cur = fragment1.newInstance();
			FragmentTransaction ft = fm.beginTransaction();

			// The arguments bundle may be null; the fragment then gets no arguments.
			cur.setArguments(args);
			
			ft.replace(R.id.main_view, cur, fragment1.getName());
			
			// Without a back-stack entry, the whole back stack is popped at once, inclusively,
			// before the new fragment is committed, so Back leaves the activity rather than
			// returning to an older tab.
			if (addBackStack) ft.addToBackStack(null);
			else fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// Allows the commit even after the activity state has been saved, as can happen when
			// onNewIntent switches tabs.
			ft.commitAllowingStateLoss();
			
			// Records the key only after the commit is queued, so a failed instantiation leaves
			// the previous key in place.
			String lastTab = fragment1.getName();
			
			if (args != null)
			{
				String type = args.getString("type");
				
				if (type != null && type.length() > 0)
				{
					lastTab = lastTab.concat(type);
				}
			}
			
			mLastTab = lastTab;
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InstantiationException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Used for switches that don't come from a tap. It clears the highlight from every child of
	 * the tab bar's first child, highlights the view with the given id if it exists, and loads the
	 * fragment without a back-stack entry.
	 */
	public void switchTab(int id, Class<?> fragment1, Bundle args)
	{
		//Hide active tabs
		View v = mTabBar;
		if (v != null)
		{
			ViewGroup tb = (ViewGroup)v; 
			if (tb.getChildCount() > 0)
			{
				// Assumes the tab buttons sit inside the first child of the tab bar, not directly
				// in it.
				ViewGroup parent = (ViewGroup)tb.getChildAt(0); 
				for (int index = 0; index < parent.getChildCount(); index++)
				{
					parent.getChildAt(index).setBackgroundDrawable(null);
				}
			}
		}
		
		try 
		{	
			v = findViewById(id);
			if(v != null)
			{
				//Show active tab
				v.setBackgroundResource(R.drawable.tab_active);
			}
			// Raw cast so any Class<?> can be passed; a non-Fragment class fails when cast inside
			// the transaction and is caught below.
			loadFragmentInMainView((Class)fragment1, false, args);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void onStop()
	{
		super.onStop();
		// Ends the analytics session started in onStart.
		FlurryAgent.onEndSession(this);
	}

	public void onDestroy()
	{
		super.onDestroy();
		
		// Closes the static database that onCreate opened.
		mNewsDatabase.close();
		
		shutdownSonic();
		
		stopLocationListener();
		// Clears the static listener so the next start creates one bound to the new activity.
		exLocationListener = null;
		
		try 
		{
			// Exceptions are swallowed, so teardown finishes even if the receiver was never
			// registered.
			mImageHandler.destroy();
		} 
		catch (Exception e) 
		{
			//Do nothing
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();

		// Forgetting the last handled content means the same Sonic content is acted on again after
		// the next resume.
		lastContent = null;
		
		stopSonicListening();
		
		// Stops the network service while paused; onResume turns it back on.
		NetworkServiceInterface.disableSevice();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		startSonicListening();

		FlurryAgent.onEvent(getString(R.string.flurry_application_resumed));
		
		NetworkServiceInterface.enableSevice();
		
		// Only a warning: the activity stays usable offline and shows a long toast.
		if (!NetworkStatus.isNetworkAvailable(this)) 
		{
			Toast.makeText(this, getResources().getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();
		}
	}
	
	public void hideTabBar()
	{
		if (mTabBar != null)
		{
			mTabBar.setVisibility(View.GONE);
		}
	}

	public void showTabBar()
	{
		if (mTabBar != null)
		{
			mTabBar.setVisibility(View.VISIBLE);
		}
	}

	//
	// SONIC :: Start listening to Sonic codes
	//
	public void initializeSonic()
	{
		// initalize sonic sdk client
		final String guid = getString(R.string.sonic_notify_guid);
		// Chooses between the UI SDK (value "ui", ignoring case) and the core SDK (anything else);
		// the same string is read again in start, stop, shutdown and engaged-content.
		final String sonicSDKVersion = getString(R.string.sonic_sdk_version);
		
		// With an empty guid neither SDK is initialised and isSonicInitialized stays false, so all
		// other Sonic calls do nothing.
		if (guid.length() > 0)
		{
			if (sonicSDKVersion.equalsIgnoreCase("ui"))
			{
				SonicUI ui = SonicUI.get();
				if (ui != null)
				{
					Log.i("CybeRen", "Initialize UI called");
					// The UI SDK gets this activity both as context and as client, plus the app's
					// R class.
					ui.initialize(this, this, guid, R.class);
					isSonicInitialized = true;
				}
				else
				{
					Log.e("CybeRen", "Unable to initialize sonic notify UI instance!");
					isSonicInitialized = false;
				}
				
				// enable sonic tab ui button
				if (mTabBar != null)
				{
					try 
					{
						// The Sonic UI tab button is shown only when initialisation succeeded and
						// hidden otherwise.
						View v = mTabBar.findViewById(R.id.sonicUI);
						if (v != null)
						{
							if (isSonicInitialized)
							{
								v.setVisibility(View.VISIBLE);
							}
							else
							{
								v.setVisibility(View.GONE);
							}
						}
					} 
					catch (NoSuchFieldError e) 
					{
						// A NoSuchFieldError means the R class in use has no sonicUI id; the catch
						// keeps that from crashing onCreate.
						Log.i("Framework", "Unable to find sonicUI id. Has it been added to the layout and xml tabs.xml files?");
					}
				}
			}
			else
			{
				// The core path only initialises; it has no tab button to show.
				Sonic sonic = Sonic.get();
				if (sonic != null)
				{
					Log.i("CybeRen", "Initialize CORE called");
					sonic.initialize(this, this, guid);
					isSonicInitialized = true;
				}
				else
				{
					Log.e("CybeRen", "Unable to initialize sonic notify CORE instance!");
					isSonicInitialized = false;
				}
			}
		}
		else
		{
			Log.i("CybeRen", "No guid provided. Not initializing sonic notify!");
		}
	}
	
	public void startSonicListening()
	{
		// Even in UI mode, listening starts through the core Sonic instance.
		if (isSonicInitialized)
		{
			Sonic sonic = Sonic.get();
			if (sonic != null)
			{
				Log.i("CybeRen", "Start listening called");
				sonic.startListening();
				// SonicUI shows content only over the activity it was last handed
				if (getString(R.string.sonic_sdk_version).equalsIgnoreCase("ui"))
				{
					SonicUI.get().onActivityResume(this);
				}
			}
			else
			{
				Log.e("CybeRen", "Unable to get Sonic instance! Not able to call start listening!");
			}
		}
	}
	
	public void stopSonicListening()
	{
		if (isSonicInitialized)
		{
			// Mirrors startSonicListening: stops the core listener, then pauses the UI SDK for
			// this activity when in UI mode.
			Sonic sonic = Sonic.get();
			if (sonic != null)
			{
				Log.i("CybeRen", "Stop listening called");
				sonic.stopListening();
				if (getString(R.string.sonic_sdk_version).equalsIgnoreCase("ui"))
				{
					SonicUI.get().onActivityPause(this);
				}
			}
			else
			{
				Log.e("CybeRen", "Unable to get Sonic instance! Not able to call stop listening!");
			}
		}
	}
	
	public void shutdownSonic()
	{
		final String sonicSDKVersion = getString(R.string.sonic_sdk_version);
		
		if (isSonicInitialized)
		{
			// UI mode calls only the UI shutdown; core mode stops listening first and then shuts
			// down.
			if (sonicSDKVersion.equalsIgnoreCase("ui"))
			{
				SonicUI ui = SonicUI.get();
				if (ui != null)
				{
					Log.i("CybeRen", "Shutdown UI called");
					ui.shutdown();
				}
				else
				{
					Log.e("CybeRen", "Unable to get Sonic instance! Not able to call shutdown for UI!");
				}
			}
			else
			{
				Sonic sonic = Sonic.get();
				if (sonic != null)
				{
					Log.i("CybeRen", "Shutdown CORE called");
				
					sonic.stopListening();
					sonic.shutdown();
				}
				else
				{
					Log.e("CybeRen", "Unable to get Sonic instance! Not able to call shutdown for CORE!");
				}
			}
		}
	}
	
	public void engagedSonicContent(SonicContent content)
	{
		final String sonicSDKVersion = getString(R.string.sonic_sdk_version);
		
		// Reports engagement only in core mode, matched by the exact value "core" ignoring case;
		// in UI mode, or before initialisation, the call does nothing.
		if (isSonicInitialized &&
			sonicSDKVersion.equalsIgnoreCase("core"))
		{
			Sonic sonic = Sonic.get();
			if (sonic != null)
			{
				Log.i("CybeRen", "Engaged content CORE");
				sonic.engagedContent(content);
			}
		}
	}
	
	//
	// SonicClient overrides
	//
	@Override
	public boolean didHearCode(Sonic sonic, String codeGuid, long timeInterval) 
	{
		// Logs the code and returns true for every code heard.
		Log.i("CybeRen", String.format("\nDid hear code %s with time interval %d", codeGuid, timeInterval));
		
		return true;
	}

	@Override
	public void deletedContentWithIdentifier(Integer identifier) 
	{
		Log.i("CybeRen", String.format("\nDelete content %d", identifier));
	}

	@Override
	public void cacheOfflineContent(Sonic sonic, List<SonicContent> contents) 
	{
		// Only logs how many contents were offered; nothing is cached here.
		Log.i("CybeRen", String.format("\nCache content %d", contents.size()));		
	}

	@Override
	public void didReceiveActivations(Sonic sonic, List<SonicActivation> activations) 
	{
		Log.i("CybeRen", String.format("\nDid receive activations %d", activations.size()));
		if (activations != null)
		{
			//to display Sonic tab button
			if (mTabBar != null)
			{
				// Any activation callback makes the Sonic tab button visible, if it is in the tab
				// bar.
				View v = mTabBar.findViewById(R.id.sonic);
				if (v != null)
				{
					v.setVisibility(View.VISIBLE);
				}
			}
			
			// process sonic activations we received locally
			for (SonicActivation activation : activations)
			{
				Log.i("CybeRen", " ");
				Log.i("CybeRen", "*********************************************");
				Log.i("CybeRen", "ContentId: " + activation.getContentId());
				Log.i("CybeRen", "Uuid: " + activation.getUuid());

				SonicContent content = activation.getContent();
				if (content != null)
				{
					// Skips content only when its id equals the last one handled, so only
					// back-to-back repeats are dropped. For example, ids 5, 5, 7, 5 act on 5, skip
					// 5, act on 7 and act on 5 again.
					if (lastContent == null || lastContent.getId() != content.getId())
					{
						lastContent = content;
						SonicContentAction.performAction(this, content);
					}
					else
					{
						Log.i("CybeRen", "Ignoring repeat notification with id: " + content.getId());
					}
				}
				else
				{
					Log.i("CybeRen", "Ignoring notification with no content");
				}
			}
		}
	}

	/**
	 * No action on SDK status changes.
	 */
	@Override
	public void didStatusChange(SonicSdkStatus sonicSdkStatus) 
	{		
	}

	//
	// SonicUIClient overrides
	//
	@Override
	public void decorateContentNavigatorActivity(SonicContentNavigatorActivity activity) 
	{		
	}

	/**
	 * The UI client hooks below are left at fixed answers: no decoration, false for heard codes, a
	 * null row view and an icon id of 0.
	 */
	@Override
	public void decorateContentWebViewActivity(SonicContentWebViewActivity activity) 
	{		
	}

	@Override
	public Boolean didHearCode(String codeGuid, long timeInterval) 
	{
		return false;
	}

	@Override
	public View getContentNavigatorRowView(View convertView, ViewGroup group,
			SonicContent content) 
	{
		return null;
	}

	@Override
	public int getNotificationIconResourceId() 
	{
		return 0;
	}
	
	@Override
	public void geoFencesUpdated(List<SonicLocation> sonicLocations) 
	{
		// we don't support geofencing, but need to have this function here
	}

	@Override
	public void geoFenceEntered(SonicLocation sonicLocation) 
	{
		// we don't support geofencing, but need to have this function here
	}

	@Override
	public void geoFenceExited(SonicLocation sonicLocation) 
	{
		// we don't support geofencing, but need to have this function here
	}

	/**
	 * Registers the shared listener once; a second call is logged and ignored until
	 * stopLocationListener resets the flag.
	 */
	public void startLocationListener()
	{
		if (locationListenerRegistered.compareAndSet(false, true))
		{
			Log.i("Framework", "Starting location listener");
			
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (exLocationListener == null)
			{
				exLocationListener = new ExclusiveLocationListener();
			}
			
			// The last network-provider fix serves as a baseline. For example, a fix 10 minutes
			// old (600,000 ms) is under the 1,800,000 ms limit and triggers an immediate
			// ACTION_LOCATION_UPDATED broadcast, while a 40-minute-old fix does not.
			Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			Calendar cal = Calendar.getInstance();
			
			//Use the last known location (if it's less than 30 minutes old) on startup to establish a basline
			if (loc != null && (cal.getTimeInMillis() - loc.getTime()) < (30 * 60 * 1000))
			{
				//Notify other components that there is valid location data
				Intent locationIntent = new Intent(getString(R.string.ACTION_LOCATION_UPDATED));
				// The broadcast carries no location; receivers have to query the position
				// themselves.
				sendBroadcast(locationIntent);	
			}

			//Request updates after the basline is sent
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, exLocationListener);
		}
		else
		{
			Log.i("Framework", "Unable to start as listener is already registered");
		}
	}
	
	public void stopLocationListener()
	{
		// Removes updates only when the flag was set, so repeated stops or a stop in onDestroy
		// without a start only log.
		if (locationListenerRegistered.compareAndSet(true, false))
		{
			Log.i("Framework", "Stopping listener");

			if (exLocationListener != null)
			{
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				lm.removeUpdates(exLocationListener);
			}
			else
			{
				Log.e("Framework", "Unable to remove location update listener as it was null");
			}
		}
		else
		{
			Log.i("Framework", "Cannot stop location listener as it isn't registered");
		}
	}
	
    /**
     * Inner class, so each instance is tied to the activity that created it and uses it for system
     * services and broadcasts.
     */
    public class ExclusiveLocationListener implements LocationListener 
    {      
    	/**
    	 * Distance bands in metres from the gate: under 2,000 is very close and over 20,000 is
    	 * far.
    	 */
    	private final float LOCATION_VERY_CLOSE_DISTANCE = 2000;
        private final float LOCATION_FAR_DISTANCE = 20000;
        
        /**
         * Minimum distance between updates, in metres, for the very close, nearby and far bands.
         */
        private final float LOCATION_UPDATE_VERY_CLOSE = 50;
        private final float LOCATION_UPDATE_NEARBY = 500;
        private final float LOCATION_UPDATE_FAR = 5000;
        
        /**
         * Minimum time between updates, in milliseconds: 6 s very close, 30 s nearby, 2 min far.
         */
        private final long TIME_UPDATE_VERY_CLOSE = 6000;
        private final long TIME_UPDATE_NEARBY = 30000;
        private final long TIME_UPDATE_FAR = 120000;
		
		public ExclusiveLocationListener() 
        {

        }

        /**
         * Chooses the update interval from the distance between the last network fix and the gate
         * location from the cached gate parameters. For example, 5,000 m falls between 2,000 and
         * 20,000 and gives 30,000 ms. With no parameters, no fix or no gate location, the very
         * close default of 6,000 ms is returned.
         */
        public long getBestMinTimeUpdate()
        {
        	long update = TIME_UPDATE_VERY_CLOSE;
        	
        	LocationManager lm = (LocationManager) Framework.this.getSystemService(Context.LOCATION_SERVICE);
        	ExclusiveGateParameters params = CachedRequestManager.getExclusiveVideoGateParameters();
        	
        	if (params == null)
        	{
        		Log.e("Framework", "State error. Starting location update without gate parameters");
        	}
        	else
        	{
        		Location curLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        		Location gateLocation = params.getGateLocation();
        		
        		// A missing fix with a known gate returns the default silently; only a missing
        		// gate is logged.
        		if (curLocation != null && gateLocation != null)
        		{
        			float distanceToGate = curLocation.distanceTo(gateLocation);
        			
        			if (distanceToGate < LOCATION_VERY_CLOSE_DISTANCE)
        			{
        				update = TIME_UPDATE_VERY_CLOSE;
        			}
        			else 
        			if (distanceToGate > LOCATION_FAR_DISTANCE)
        			{
        				update = TIME_UPDATE_FAR;
        			}
        			else
        			{
        				update = TIME_UPDATE_NEARBY;
        			}
        		}
        		else if (gateLocation == null)
        		{
        			Log.e("ExclusiveLocationListener", "Doing location updates without a destination!");
        		}
        	}
        	
        	return update;
        }
        
        /**
         * Same banding as getBestMinTimeUpdate but for distance: 5,000 m from the gate gives 500
         * m, 25,000 m gives 5,000 m, and missing data gives 50 m.
         */
        public float getBestMinDistanceUpdate()
        {
        	float update = LOCATION_UPDATE_VERY_CLOSE;
        	
        	LocationManager lm = (LocationManager) Framework.this.getSystemService(Context.LOCATION_SERVICE);
        	ExclusiveGateParameters params = CachedRequestManager.getExclusiveVideoGateParameters();
        	
        	if (params == null)
        	{
        		Log.e("Framework", "State error. Starting location update without gate parameters");
        	}
        	else
        	{
        		Location curLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        		Location gateLocation = params.getGateLocation();
        		
        		if (curLocation != null && gateLocation != null)
        		{
        			float distanceToGate = curLocation.distanceTo(gateLocation);
        			
        			if (distanceToGate < LOCATION_VERY_CLOSE_DISTANCE)
        			{
        				update = LOCATION_UPDATE_VERY_CLOSE;
        			}
        			else 
        			if (distanceToGate > LOCATION_FAR_DISTANCE)
        			{
        				update = LOCATION_UPDATE_FAR;
        			}
        			else
        			{
        				update = LOCATION_UPDATE_NEARBY;
        			}
        		}
        		else if (gateLocation == null)
        		{
        			Log.e("ExclusiveLocationListener", "Doing location updates without a destination!");
        		}
        	}
        	
        	return update;
        }
        
        @Override
        public void onLocationChanged(Location loc) 
        {
        	// Each fix sends the same bare ACTION_LOCATION_UPDATED broadcast as the startup
        	// baseline.
        	Intent locationIntent = new Intent(getString(R.string.ACTION_LOCATION_UPDATED));
			sendBroadcast(locationIntent);
        }

        @Override
        public void onProviderDisabled(String provider) 
        {
        }

        @Override
        public void onProviderEnabled(String provider) 
        {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) 
        {
        }

    }
    
    private void updateConfig()
    {
    	// Runs off the UI thread because it fetches the config over the network and may delete
    	// databases and image files.
    	new Thread(new Runnable()
        {
            @Override
            public void run() 
            { 
            	// The config manager is initialised before the network update.
            	ConfigManager.getInstance().singleInit(Framework.this);
                ConfigManager.getInstance().UpdateFromNetwork(getResources().getString(R.string.configuration_url));

                // Must run after UpdateFromNetwork, since the reset check reads data_reset_date
                // from the updated config.
                if(wipeCacheRequested())
                {
                	wipeAllCachedData();
                }
                
                // Featured data in one go, from the addresses the config gives; the single
                // requests wait while it runs.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Posted only after the config update and any wipe have finished, back on
                        // the UI thread.
                        RequestFeatured.start(Framework.this);
                    }
                });
            }
        }).start();
    }
    
	/**
	 * Return whether the configured data reset date requires the cached data to be wiped
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean wipeCacheRequested()
	{
		// Returns true only when the configured reset time is in the past and either no reset was
		// recorded or the recorded reset came before the configured time.
		boolean shouldWipe = false;
		
		//Convert between GMT and local time
		SimpleDateFormat dbDateFormat = new SimpleDateFormat(getString(R.string.date_time_format));
		// The configured reset date is read as GMT, while the recorded local date below is read in
		// the device's zone, the zone wipeAllCachedData writes it in.
		dbDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		SimpleDateFormat localDateFormat = new SimpleDateFormat(getString(R.string.date_time_format));

		// With no reset date in the config, nothing is wiped.
		String configValueDate = ConfigManager.getInstance().GetValue("data_reset_date", R.string.empty_string);
		String localPerformedDate =  getSharedPreferences(DATA_RESET_PREFERENCE, android.content.Context.MODE_PRIVATE).getString("data_reset_performed_date", ""); 

		// Example: a configured reset time already past, with a recorded reset from before that
		// time, leads to a wipe; a recorded reset after it leads to none.
		if(configValueDate.length() > 0)
		{
			try 
			{
				Date currentDate = new Date();				
				Date dbDate = dbDateFormat.parse(configValueDate);
				Date localDate = null;
				
				// A missing recorded date leaves localDate null, which counts as never reset.
				if(localPerformedDate.length() > 0)
				{
					localDate = localDateFormat.parse(localPerformedDate);
				}
				
				//Current date is past the specified reset date in the database
				if (currentDate.after(dbDate))
				{
					//If there is no local date then a reset was never made
					if (null == localDate)
					{
						shouldWipe = true;
					}
					//Local date is older then date from database - need to wipe cached data again
					else if (dbDate.after(localDate))
					{
						shouldWipe = true;
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// A parse failure in either date is printed and leaves the result false, so an unparsable
		// config date never triggers a wipe.
		return shouldWipe;
	}
    
    @SuppressLint("SimpleDateFormat")
    private void wipeAllCachedData()
    {
    	// Clears the image cache and every database table before the reset time is recorded.
    	ImageService.clearImageCache(getApplicationContext());
    	DBAdapter.getInstance(getApplicationContext()).deleteAllTables();
    	
    	// Opens the same preferences file by name through the application object, which
    	// wipeCacheRequested reads through the activity.
    	SharedPreferences settings = ZenneriaApplication.getInstance().getSharedPreferences(DATA_RESET_PREFERENCE, android.content.Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    // Formats the time in the device's default zone, which wipeCacheRequested uses to parse it
	    // back.
	    SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_time_format));
	    Date now = new Date();

	    editor.putString("data_reset_performed_date", dateFormat.format(now));
	    // A synchronous commit, so the recorded time is on disk before the Featured request is
	    // posted.
	    editor.commit();
	    
	    Log.i(TAG, "Data reset performed");
    }
    
}
