/*
 * Lets the user pick a sharing provider, sign in through a web view and post text or an image
 * link, or log a provider out, then reports an integer result to a ShareCompleteCallback.
 * setSharingProviders builds providers by reflection from an XML resource and adds a row for each
 * to the text, image and logout lists, so it needs the views found in onCreateView. One of
 * shareText, shareImage or logout then stores the post type and callback and shows its page. A row
 * click either logs out or fetches a login URL for the web view, whose client turns the callback
 * URL into an access token and then posts.
 */
package com.zenneria.orchard.sharing;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenneria.orchard.R;
import com.zenneria.orchard.views.RemoteImageView;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fragment can be used in two ways:
 * 		1. Share with a provider
 * 		2. Logout the provider
 * You can define which providers should be showed by providing an XML resource 
 * to setSharingProviders.
 * 
 * After complete operation, a result code is passed to the
 * ShareCompleteCallback.
 */
public class ShareFragment extends Fragment {
	
	/**
	 * Chooses what follows a row click: Logout skips sign-in, ImageLink and Text post after
	 * sign-in.
	 */
	private enum PostingType {
		ImageLink, Logout, Text
	}
	
	/**
	 * These are passed to setDisplayedChild, so each must equal the position of its page among the
	 * flipper's children.
	 */
	private final int VIEW_INDEX_LOADING = 4;
	private final int VIEW_INDEX_LOGIN = 3;
	private final int VIEW_INDEX_LOGOUT = 2;
	private final int VIEW_INDEX_SHARE_IMAGE_LINK = 1;
	private final int VIEW_INDEX_SHARE_TEXT = 0;
	
	private ViewFlipper mShareViewFlipper;
	private WebView mShareLoginWebView;
	private ViewGroup mImageSharingProviderList;
	private ViewGroup mLogoutSharingProviderList;
	private ViewGroup mTextSharingProviderList;
	private RemoteImageView mShareImageView;
	private EditText mShareTextView;
	
	/**
	 * Holds providers in the order their tags appear in the XML; replaced on each
	 * setSharingProviders call.
	 */
	private ArrayList<SharingProvider> mSharingProviders;
	/**
	 * Stays null until a row click matches a provider name; while null the web view client lets
	 * every URL load normally.
	 */
	private SharingProvider mCurrentSharingProvider;
	private PostingType mCurrentPostType;
	private ShareCompleteCallback mShareCompleteCallback;
	
	private RotateAnimation mLoadingAnimation;
	private View mLoadingImage;
	
	/**
	 * Callback which is called after share request finishes.
	 * 
	 * After complete operation, the result code is passed to callback
	 * as parameter, e.g. 1 when something went wrong or 2 when access was denied.
	 */
	public interface ShareCompleteCallback {
		public void shareResult(int errorCode);

	}
	
	/**
	 * On success the login page loads while the loading page stays shown; the chrome client
	 * switches to the login page when progress reaches 100. A failure reports result 1.
	 */
	private OAuthProvider.AuthorizationUrlCallback mAuthorizationUrlCallback = new OAuthProvider.AuthorizationUrlCallback() {
		@Override
		public void authorizationUrl(final String authorizationUrl) {
			mShareLoginWebView.loadUrl(authorizationUrl);
		}

		@Override
		public void failed(final Exception e) {
            if(mShareCompleteCallback!=null){
            	mShareCompleteCallback.shareResult(1);
            }
		}
	};
	
	private View.OnClickListener mProviderSelectedListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
            // Names are compared exactly; if two providers share a name, the later one in the list
            // wins. With no match, any provider chosen earlier is kept.
            for(SharingProvider sharingProvider : mSharingProviders) {            	
            	TextView providerName = (TextView)v.findViewById(R.id.share_provider_row_text);
            	if(sharingProvider.getName().compareTo(providerName.getText().toString())==0) {
            		mCurrentSharingProvider = sharingProvider;
            	}
            }

            // Logout needs no sign-in; other post types show the spinner while the login URL is
            // fetched in the background.
            if(mCurrentSharingProvider!=null) {
            	if(mCurrentPostType==PostingType.Logout) {
            		mCurrentSharingProvider.logout(getActivity(), mShareCompleteCallback);
            	} else {
                    showPage(VIEW_INDEX_LOADING);
            		mCurrentSharingProvider.getLoginRequestUrl(mAuthorizationUrlCallback);
            	}
            }
		}
	};
    
	private WebChromeClient mShareLoginWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			// The check on the loading page matters: shouldOverrideUrlLoading shows the loading
			// page for each navigation, and when a CONTINUE page finishes loading this brings the
			// login page back.
			if(newProgress>=100 && mShareViewFlipper.getDisplayedChild() == VIEW_INDEX_LOADING) {
				showPage(VIEW_INDEX_LOGIN);
		    } 
		}
	};
	
	private WebViewClient mShareLoginWebViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // Any page load error in the login web view ends the operation with result 1.
            if(mShareCompleteCallback!=null){
            	mShareCompleteCallback.shareResult(1);
            }
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Returning true stops the web view loading the URL; false lets it load the page
			// itself.
			boolean handled = false;
			if(mCurrentSharingProvider!=null) {
			    showPage(VIEW_INDEX_LOADING);
				// Each navigation goes through parseAccessToken. For a URL outside the callback
				// prefix it returns CONTINUE, so handled stays false and the page loads normally.
				OAuthProvider.LoginResult result = mCurrentSharingProvider.parseAccessToken(url);
				// Denied access reports result 2.
				if(result == OAuthProvider.LoginResult.ACCESS_DENIED) {
		            if(mShareCompleteCallback!=null){
		            	mShareCompleteCallback.shareResult(2);
		            }
					handled = true;
				} else if(result == OAuthProvider.LoginResult.LOGIN_SUCCEEDED) {
					// Only Text reaches the else branch, since Logout never starts sign-in.
					if(mCurrentPostType==PostingType.ImageLink) {
		    			// The image URL is read back from the view's data, which shareImage
		    			// stored.
		    			mCurrentSharingProvider.shareImage((String)mShareImageView.getData(), mShareCompleteCallback);
					} else {
						mCurrentSharingProvider.shareText(mShareTextView.getText().toString(), mShareCompleteCallback);
					}
					handled = true;
				}
			}
			return handled;
		}
	};
	
	/**
	 * Adds rows only for providers that report canShareImages.
	 */
	private void addImageLinkProviders() {
        LayoutInflater vi = getActivity().getLayoutInflater();
        
		for(SharingProvider oAuthProvider : mSharingProviders) {
			if(oAuthProvider.canShareImages()) {
				addProvider(vi, mImageSharingProviderList, oAuthProvider);
			}
		}
	}
	
	/**
	 * The logout list gets a row for every provider, with no capability check.
	 */
	private void addLogoutProviders() {
        LayoutInflater vi = getActivity().getLayoutInflater();
        
		for(SharingProvider oAuthProvider : mSharingProviders) {
			addProvider(vi, mLogoutSharingProviderList, oAuthProvider);
		}
	}
	
    private void addProvider(final LayoutInflater vi, final ViewGroup parentView, final SharingProvider oAuthProvider) {
        // The row is inflated with attachToRoot false and added below, so the layout params come
        // from the parent while the add stays explicit. The click listener finds the provider by
        // this row's name text.
        View v = vi.inflate(R.layout.share_provider_row, parentView, false);
        v.setOnClickListener(mProviderSelectedListener);

        TextView providerName = (TextView)v.findViewById(R.id.share_provider_row_text);
        providerName.setText(oAuthProvider.getName());
        
        ImageView providerIcon = (ImageView)v.findViewById(R.id.share_provider_row_image);
        providerIcon.setImageDrawable(oAuthProvider.getIcon(getActivity()));
        
        parentView.addView(v);
    }
	
	private void addTextProviders() {
        LayoutInflater vi = getActivity().getLayoutInflater();
        
		for(SharingProvider oAuthProvider : mSharingProviders) {
			if(oAuthProvider.canShareText()) {
				addProvider(vi, mTextSharingProviderList, oAuthProvider);
			}
		}
	}

	/**
	 * Show a screen which allows user to logout a provider.
	 * @param callback receives the result code when operation is done
	 */
	public void logout(final ShareCompleteCallback callback) {
		// Stops any login page still loading before the fragment switches to the logout page.
		mShareLoginWebView.stopLoading();
		mCurrentPostType = PostingType.Logout;
		mShareCompleteCallback = callback;
		showPage(VIEW_INDEX_LOGOUT);
	}
	
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.share_fragment, container, false);
        
        mLoadingImage = fragmentView.findViewById(R.id.share_loading_image);
        
        // The spinner turns a full circle about its centre every 2000 ms at constant speed and
        // repeats forever.
        mLoadingAnimation =new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF,
                        .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);  
        mLoadingAnimation.setInterpolator(new LinearInterpolator());  
        mLoadingAnimation.setRepeatCount(RotateAnimation.INFINITE);  
        mLoadingAnimation.setDuration(2000);  
        
        mShareViewFlipper = (ViewFlipper)fragmentView.findViewById(R.id.share_view_flipper);
        
        mShareLoginWebView = (WebView)fragmentView.findViewById(R.id.share_login_webview);
        mShareLoginWebView.setWebViewClient(mShareLoginWebViewClient);
        mShareLoginWebView.setWebChromeClient(mShareLoginWebChromeClient);
        mShareLoginWebView.requestFocus(View.FOCUS_DOWN);
        
		// Returning false leaves the touch for the web view to handle; the listener only adds
		// focus.
		mShareLoginWebView.setOnTouchListener(new View.OnTouchListener() {
        	@Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Give the web view focus so that its input fields accept text
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
		
        mTextSharingProviderList = (ViewGroup)fragmentView.findViewById(R.id.share_select_text_sharing_provider);
        mImageSharingProviderList = (ViewGroup)fragmentView.findViewById(R.id.share_select_image_sharing_provider);
        mLogoutSharingProviderList = (ViewGroup)fragmentView.findViewById(R.id.share_select_logout_sharing_provider);
        mShareTextView = (EditText)fragmentView.findViewById(R.id.share_text);
        mShareImageView = (RemoteImageView)fragmentView.findViewById(R.id.share_image);
        // Caching is turned off for the preview image.
        mShareImageView.enableImageCaching(false);
        
        return fragmentView;
    }
	
	/**
	 * Method used to configure view. Provider details are read from
	 * the xml.
	 * @param providerListResourceId resource id of the xml listing the providers
	 * @throws ClassNotFoundException 
	 * @throws SecurityException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws IllegalArgumentException 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void setSharingProviders(final int providerListResourceId) throws SecurityException, IllegalArgumentException, XmlPullParserException, ClassNotFoundException, java.lang.InstantiationException, IllegalAccessException, InvocationTargetException, IOException {
		mSharingProviders = new ArrayList<SharingProvider>();
	    
        XmlResourceParser xrp = getActivity().getResources().getXml(providerListResourceId);  

        // Walks every parse event; only start tags named sharingprovider, in any case, create a
        // provider.
        while(xrp.getEventType() != XmlResourceParser.END_DOCUMENT){  
        	if(xrp.getEventType()==XmlResourceParser.START_TAG){  
            	String name = xrp.getName();
                if(name!=null && name.toLowerCase().equals("sharingprovider")){  
    	        	// Missing attributes give null, which is passed on to the provider
    	        	// constructor.
    	        	String className = xrp.getAttributeValue(null, "class");
    	        	String clientKey = xrp.getAttributeValue(null, "client_key");
    	        	String clientSecret = xrp.getAttributeValue(null, "client_secret");
					
	                @SuppressWarnings("unchecked")
					Class<SharingProvider> c = (Class<SharingProvider>)Class.forName(className);
	                Constructor<?>[] con = c.getConstructors();
	                Object[] arglist = {clientKey, clientSecret};
	                
	                mSharingProviders.add((SharingProvider)con[0].newInstance(arglist));
	            }         
            }         
            // Advancing after each event, not only after start tags, is what lets the loop reach
            // END_DOCUMENT.
            xrp.next();       
        }
        xrp.close();
        
        // Rows are built only after every provider is read, so each list shows them in XML order.
        addTextProviders();
        addImageLinkProviders();
        addLogoutProviders();
	}

	/**
	 * Initialise sharing image with url
	 * @param imageUrl url to be shared
	 * @param callback receives the result code when operation is done
	 */
	public void shareImage(final String imageUrl, final ShareCompleteCallback callback) {
		mShareLoginWebView.stopLoading();
		mCurrentPostType = PostingType.ImageLink;
		mShareCompleteCallback = callback;
		
		// Passes the spinner drawable and loading animation along with the image URL, both centred
		// inside the view.
		mShareImageView.setImages(R.drawable.spinner, ImageView.ScaleType.CENTER_INSIDE,
				mLoadingAnimation, imageUrl, ImageView.ScaleType.CENTER_INSIDE);
		
		// Stores the URL so the web view client can post it once sign-in succeeds.
		mShareImageView.setData(imageUrl);
		showPage(VIEW_INDEX_SHARE_IMAGE_LINK);
	}

	/**
	 * Initialise sharing text
	 * @param text to be shared
	 * @param callback receives the result code when operation is done
	 */
	public void shareText(final String text, final ShareCompleteCallback callback) {
		mShareLoginWebView.stopLoading();
		mCurrentPostType = PostingType.Text;
		mShareCompleteCallback = callback;
		
		// The text posted on sign-in is read back from this field, so edits the user makes before
		// choosing a provider are what gets shared.
		mShareTextView.setText(text);
		showPage(VIEW_INDEX_SHARE_TEXT);
	}
	
	private void showPage(final int pageIndex) {
		// Clears the spinner's animation before the switch so only the loading page keeps it
		// running.
		mLoadingImage.setAnimation(null); // make sure old one is finished
		
		mShareViewFlipper.setDisplayedChild(pageIndex);
		if(pageIndex == VIEW_INDEX_LOADING) {
			mLoadingImage.startAnimation(mLoadingAnimation);
		}
	}
}
