/*
 * Splash screen that runs application setup and starts the main screen once every start condition
 * is met. startPermits begins at zero, and LoadWaitRunnable blocks on the executor until four
 * permits are released, then sets activityReady and calls startIfReady. SetupCallbackImpl.onLoaded
 * and onActivityResult for request 40 release permits, and SetupCallbackImpl also drives the fatal
 * and warning dialogs built here. startIfReady also waits for window focus, so whichever comes
 * second, the worker or a focus change, posts StartMainRunnable to the UI thread. getLaunchIntent
 * is left to subclasses.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AppLogger;
import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.LaunchOptions;

import java.util.concurrent.Semaphore;

public abstract class RentatixInitialisationActivity extends Activity{

	/**
	 * Shared with LoadWaitRunnable and SetupCallbackImpl; each release counts toward the four
	 * permits LoadWaitRunnable acquires.
	 */
	final Semaphore startPermits = new Semaphore(0);
	final Runnable timeoutRunnable = new TimeoutRunnable(this);
	VideoView splashVideo;
	Dialog currentDialog;
	/**
	 * Cached warning dialogs. SetupCallbackImpl.onLoaded releases one permit for each field still
	 * null, so a dialog already built holds back its permit at load time.
	 */
	Dialog lowSpaceDialog;
	Dialog locationDialog;
	/**
	 * Written by the LoadWaitRunnable worker thread and read on the UI thread, hence volatile.
	 */
	volatile boolean activityReady = false;
	private volatile boolean hasWindowFocus = false;

	protected abstract Intent getLaunchIntent();
	private final Runnable loadWaitRunnable = new LoadWaitRunnable(this);

    // Logger for this activity
    protected static final AppLogger LOG = new AppLogger( "main" );

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.rentatix_splash);

        ((ProgressBar)findViewById(R.id.rentatix_loadingIcon)).setIndeterminate(true);
        splashVideo = (VideoView) findViewById(R.id.rentatix_videoView);

        if (!AppConfig.showSplashImage) {
            //No splash image configured, clear it
            ((ImageView)findViewById(R.id.rentatix_splashImage)).setImageDrawable(null);
        }

        //Clear left over permits
        startPermits.drainPermits();

        final RentatixSetupCallback callback = new SetupCallbackImpl(this);
        Intent intent = getIntent();
        LaunchOptions launchOptions = (LaunchOptions) intent.getParcelableExtra("com.rentatix.rentatix.launchOptions");
        DataManager dataManager = DataManager.createInstance(getApplicationContext());
        //Calls setup application
        dataManager.setupApplication(launchOptions, callback);

        //Wait for either a timeout or video completion listener before showing main
        if (AppConfig.playSplashVideo) {
            //Initialise video that will run before main is displayed
            splashVideo.setVisibility(View.VISIBLE);
            // With a video, the completion listener takes the place of the timed delay.
            OnCompletionListener videoCompleteListener = new SplashCompletionListener(this);
            splashVideo.setOnCompletionListener(videoCompleteListener);
        } else {
            //No splash video, continue after a delay
            dataManager.getHandler().postDelayed(timeoutRunnable, AppConfig.splashDelay);
        }

        // Waits on either the timeout or video completion runnable before starting main activity
        dataManager.getExecutor().execute(loadWaitRunnable);
    }

	// Clear left over permits when finishing
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drains only when the activity is finishing, not when it is destroyed for other reasons.
		if(this.isFinishing()) {
			startPermits.drainPermits();
		}
	}
    
	@Override
	protected void onPause(){
		super.onPause();
		//Stop splash video playing
        if (splashVideo.getVisibility() == View.VISIBLE) {
    		// stopPlayback releases the player, so onResume sets the URI again before restarting.
    		if (splashVideo.isPlaying()) {
    			splashVideo.stopPlayback();
    		}
        }
	}

	@Override
	protected void onResume(){
		super.onResume();
		if (splashVideo.getVisibility() == View.VISIBLE) {
    		//Splash video bundled as a raw resource
    		String path = "android.resource://" + getPackageName() + "/" + R.raw.rentatix_rentatix_splash_land;
			// Built from the package name and the raw resource id; the video restarts from the
			// beginning on every resume.
			splashVideo.setVideoURI(Uri.parse(path));
			splashVideo.start();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			// Request 40 releases a permit whatever the result code or data; other request codes
			// are ignored.
			case 40:
			{
			    startPermits.release();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		Dialog dialog = null;
		// Takes its message id from the "msg" entry that SetupCallbackImpl.onLoadFail puts in
		// args.
		if (id == 1001)
		{
			// Fatal error dialog
			int msg = args.getInt("msg");
			dialog = new RentatixAlertDialog(this,msg,new ExitDialogListener(this));
		}
		else if (id == 1003) 
		{
			// Location warning dialog
			if (locationDialog == null) {
				LocationWarningDialog warningDialog = new LocationWarningDialog(this);
				warningDialog.setSettingsListener(new SettingsListener(this));
				warningDialog.setCancelListener(new CancelListener(this));
				warningDialog.setSettingsButtonText(R.string.rentatix_settings);
				warningDialog.setWarningText(this.getString(R.string.rentatix_noLocationWarning));
				locationDialog = warningDialog;
			}
			// Built once and reused. The field also tells SetupCallbackImpl whether to release
			// this dialog's permit.
			dialog = locationDialog;
		} 
    	else if (id == 1004)
    	{
    		// Low space warning dialog
    		if (lowSpaceDialog == null) {
    			lowSpaceDialog = new RentatixAlertDialog(this,R.string.rentatix_lowSDCardSpaceError,
    					new LowSpaceListener(this));
    		}
    		dialog = lowSpaceDialog;
    	}
    	else if (id == R.string.rentatix_receivedSharedAnywhereFailure)
    	{
    		dialog = new RentatixAlertDialog(this,R.string.rentatix_receivedSharedAnywhereFailure, 
    				new ReceivedShareListener(this));
    	}
		else
		{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_error_dialog, null);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		// Runs before each showing. For the fatal dialog it hides the warning dialogs so they
		// cannot sit on top of it.
		if (id == 1001)
		{
			//If fatal error dialog already exists, hide other dialogs that might block it
	        if (lowSpaceDialog != null && lowSpaceDialog.isShowing()) {
	        	lowSpaceDialog.hide();
	        }
	        if (locationDialog != null && locationDialog.isShowing()) {
	        	locationDialog.hide();
	        }
	        // Recording the fatal dialog lets SetupCallbackImpl.onLoadWarning skip new warnings
	        // while it is showing.
	        currentDialog = dialog; 
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (AppConfig.showSplashImage) {
			ImageView splash = (ImageView)findViewById(R.id.rentatix_splashImage);
			// Setting the resource again picks up the drawable for the new configuration.
			splash.setImageResource(R.drawable.rentatix_splash_screen);
		}
	}

	/**
	 * Called from the LoadWaitRunnable worker and from onWindowFocusChanged, and needs both flags
	 * set. runOnUiThread moves the start onto the UI thread when the worker is the caller.
	 */
	final void startIfReady() {
	    if(activityReady && hasWindowFocus) {
	        runOnUiThread(new StartMainRunnable(this));
	    }
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        startIfReady();
    }

}
