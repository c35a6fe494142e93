package com.zenneria.orchard.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.zenneria.orchard.R;

/**
 * Activity hosting a ShareFragment.
 * Activity can be used in two ways:
 * 		1. Share with a provider
 * 		2. Logout the provider
 * You can define which providers should be showed by providing an XML resource 
 * as parameter in one of the static methods.
 * 
 * After complete operation, the result code reported by the fragment is
 * passed to activity result callback. If the XML resource is invalid,
 * the result code is 5.
 * 
 * Input parameters: 
 * 		BUNDLE_KEY_SHARING_PROVIDER_RESOURCE_ID	- Path is required to XML resource listing providers.   
 * 		BUNDLE_KEY_POST_TEXT 					- Optional: Text is required only when you want to share a text.
 * 		BUNDLE_KEY_POST_IMAGE_URL 				- Optional: Url to an image is required only when you want to share an image.
 * 		BUNDLE_KEY_SHARING_LOGOUT 				- Optional: Add this to show a screen allowing user to logout a provider.
 */
public class ShareActivity extends FragmentActivity {

	private static final String BUNDLE_KEY_POST_TEXT = "Text";
	private static final String BUNDLE_KEY_POST_IMAGE_URL = "ImageUrl";
	private static final String BUNDLE_KEY_SHARING_LOGOUT = "Logout";
	private static final String BUNDLE_KEY_SHARING_PROVIDER_RESOURCE_ID = "SharingProviders";

	private ShareFragment mShareFragment;
	
    public final int RESULT_FAILED = android.app.Activity.RESULT_FIRST_USER;
    
    /**
     * Start this activity by calling this static method.
     * Result parameters are passed to Activity's onActivityResult callback method
     * 
     * @param activity activity to start this activity and catch results
     * @param requestCode request Code passed to startActivityForResult method
     * @param sharingProvidersResourceId resource id of the XML used for passing provider information to this activity
     * @param postText text to be posted
     */
   public static void shareText(Activity activity, int requestCode, int sharingProvidersResourceId, String postText) {
    	Intent singInIntent = new Intent(activity, ShareActivity.class);
    	singInIntent.putExtra(BUNDLE_KEY_SHARING_PROVIDER_RESOURCE_ID, sharingProvidersResourceId);
    	singInIntent.putExtra(BUNDLE_KEY_POST_TEXT, postText);
    	activity.startActivityForResult(singInIntent, requestCode);
    }

   /**
    * Start this activity by calling this static method.
    * Result parameters are passed to Activity's onActivityResult callback method
    * 
    * @param activity activity to start this activity and catch results
    * @param requestCode request Code passed to startActivityForResult method
    * @param sharingProvidersResourceId resource id of the XML used for passing provider information to this activity
    * @param imageUrl image url in http to be sent
    */
   public static void shareImage(Activity activity, int requestCode, int sharingProvidersResourceId, String imageUrl) {
	   	Intent singInIntent = new Intent(activity, ShareActivity.class);
	   	singInIntent.putExtra(BUNDLE_KEY_SHARING_PROVIDER_RESOURCE_ID, sharingProvidersResourceId);
	   	singInIntent.putExtra(BUNDLE_KEY_POST_IMAGE_URL, imageUrl);
	   	activity.startActivityForResult(singInIntent, requestCode);
    }

   /**
    * Start this activity by calling this static method.
    * The activity is started without requesting a result.
    * 
    * @param activity activity to start this activity
    * @param sharingProvidersResourceId resource id of the XML used for passing provider information to this activity
    */
   public static void logout(Activity activity, int sharingProvidersResourceId) {
	   	Intent singInIntent = new Intent(activity, ShareActivity.class);
	   	singInIntent.putExtra(BUNDLE_KEY_SHARING_PROVIDER_RESOURCE_ID, sharingProvidersResourceId);
	   	// Only the key matters; its value is never read.
	   	singInIntent.putExtra(BUNDLE_KEY_SHARING_LOGOUT, "");
	   	// Started without a result request, so the code set when the activity finishes reaches no
	   	// caller.
	   	activity.startActivity(singInIntent);
   }
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_activity);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment comes from the layout, so its views exist once setContentView returns;
        // setSharingProviders and the share calls below need them.
        mShareFragment = (ShareFragment)fm.findFragmentById(R.id.share_activity_share_fragment);
        
        // Extras must be present; the static helpers always add the resource ID. A missing ID
        // reads as 0, which fails in setSharingProviders.
        int sharingProviderResourceId = getIntent().getExtras().getInt(BUNDLE_KEY_SHARING_PROVIDER_RESOURCE_ID);
        try {
	        mShareFragment.setSharingProviders(sharingProviderResourceId);
        } catch(Exception e) {
        	e.printStackTrace();
        	// Setting sharing providers failed.
        	// Invalid parameters/xml resource provided by user.
        	setResult(SharingResult.SHARING_PROVIDER_PARSING_ERROR);
        	finish();
        	return;
        }
        
        // If both text and image URL are given, text wins. If neither is given, the logout screen
        // is shown; the logout extra itself is never read.
        if(getIntent().getExtras().containsKey(BUNDLE_KEY_POST_TEXT))
        {
        	String text = getIntent().getExtras().getString(BUNDLE_KEY_POST_TEXT);
        	mShareFragment.shareText(text, new ShareCompleteHandler());        
        } else if (getIntent().getExtras().containsKey(BUNDLE_KEY_POST_IMAGE_URL)) {
        	String imageUrl = getIntent().getExtras().getString(BUNDLE_KEY_POST_IMAGE_URL);
        	mShareFragment.shareImage(imageUrl, new ShareCompleteHandler());
        } else {
        	mShareFragment.logout(new ShareCompleteHandler());
        }
    }
    
    private class ShareCompleteHandler implements ShareFragment.ShareCompleteCallback
    {
		@Override
		public void shareResult(int result) {
			// The fragment's result code becomes this activity's result before it closes.
			setResult(result);
        	finish();
		}
    }
}
