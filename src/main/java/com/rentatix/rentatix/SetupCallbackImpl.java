/*
 * Receives setup results for RentatixInitialisationActivity and turns them into start permits or
 * dialogs. onLoaded releases one permit when there is no share link to handle, then one more for
 * each warning dialog not yet built. A share link is parsed and either queued as a SubscribeTask
 * or reported with the share-failure dialog. onLoadWarning shows a warning dialog only when no
 * tracked dialog is showing. onLoadFail stops the splash video and shows the fatal dialog with a
 * message picked from the error code.
 */
package com.rentatix.rentatix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rentatix.rentatix.addaura.ShareLinkParser;
import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

final class SetupCallbackImpl implements RentatixSetupCallback {
	
	final RentatixInitialisationActivity activity;
	SetupCallbackImpl (RentatixInitialisationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onLoaded()
	{
		Intent intent = activity.getIntent();
		// On a fresh install any shared link is ignored and the permit is released at once.
		if (DataManager.getInstance().getConfig().isFreshInstall())
		{
            activity.startPermits.release();
		}
		else
		{
		    //If the intent data isn't null, there has been a share.
		    Uri link = intent.getData();
		    if(link == null)
		    {
		        activity.startPermits.release();
		    }
		    else
		    {
		    	ShareLinkParser parser = new ShareLinkParser(activity.getString(R.string.rentatix_share_link_scheme),
		    			activity.getString(R.string.rentatix_share_link_host));
		    	try {
		    		//Parse the uri
                    Uri parsed;

                    // Both link forms reduce to the string passed to ShareLinkParser.parse: for
                    // http, the path minus its leading slash ("/abc" becomes "abc"); for the
                    // rentatix scheme, the scheme-specific part minus two characters ("//abc"
                    // becomes "abc"). Any other scheme reaches the failure dialog through the
                    // catch below.
                    if (link.getScheme().equals("http")) {
                        parsed = ShareLinkParser.parse(link.getPath().substring(1));
                    } else if (link.getScheme().equals("rentatix")) {
                        parsed = ShareLinkParser.parse(link.getSchemeSpecificPart().substring(2));
                    } else {
                        throw new RentatixNumberedException(R.string.rentatix_receivedSharedAnywhereFailure);
                    }
                    // check for query strings
                    String action = parsed.getQueryParameter("action");
                    String channelId = parsed.getQueryParameter("channelid");
                    // Only action=subscribe with a channelid is acted on; a missing parameter or
                    // any other action shows the share-failure dialog. This branch releases no
                    // permit here.
                    if ((action == null) || (channelId == null))
                    {
                        activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
                    }
                    else if(action.equals("subscribe"))
                    {
                        SubscribeTask subscribeTask = new SubscribeTask(activity, channelId, parsed);
                        DataManager.getInstance().scheduleAction(subscribeTask);
                    }
                    else
                    {
                        activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
                    }
		    	} catch (RentatixNumberedException e) {
		    		//Show error
                    activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
		    	}
		    }
		}
		// Runs on every path, so each warning dialog that has not been created adds its permit.
		if (activity.lowSpaceDialog == null) {
			//If no blocking dialogs are set, add permit
			activity.startPermits.release();
		}
		if (activity.locationDialog == null) {
			//If no blocking dialogs are set, add permit
			activity.startPermits.release();
		}
	}

	@Override
	public final void onLoadWarning(int warning)
	{
		// currentDialog is set only for the fatal dialog, so warnings are dropped while it is up.
		// Warning 101 maps to the low-space dialog 1004 and 102 to the location dialog 1003.
		if (activity.currentDialog == null || !activity.currentDialog.isShowing()) {
			switch (warning)
			{
				case 101:
				{
					// Low disk space
		            activity.showDialog(1004);
				}
				break;
					
				case 102:
				{
					// No location
		            activity.showDialog(1003);
				}
				break;
					
				default:
					//Other warnings are ignored.
			}
		}
	}

	@Override
	public final void onLoadFail(int _error_code)
	{
		Bundle args = new Bundle();
		switch (_error_code)
		{
			case 1:
				args.putInt("msg", R.string.rentatix_sdCardError);
				break;

			case 2:
				args.putInt("msg", R.string.rentatix_noSDCardSpaceError);
				break;

			case 3:
				args.putInt("msg", R.string.rentatix_noPreviewSizeError);
				break;

			case 4:
				args.putInt("msg", R.string.rentatix_cameraBeingUsedError);
				break;

			case 5:
				args.putInt("msg", R.string.rentatix_nativeCodeError);
				break;
				
			// Code 7 ends the activity without a dialog and leaves the splash video alone.
			case 7:
				//No error to show
				activity.finish();  //end this activity
				return;
			case 8:
				//Manifest error falls through to the generic error

			default:
				args.putInt("msg", R.string.rentatix_error_dialog);
				break;
		}
        // The video is stopped and hidden before dialog 1001 is shown with the chosen "msg".
        if (activity.splashVideo.isPlaying()) {
        	activity.splashVideo.stopPlayback();
        }
        activity.splashVideo.setVisibility(View.GONE);
        activity.showDialog(1001, args);
	}
}
