/*
 * Provides the shared base for OAuth-backed sharing services. Posting text, posting an image URL
 * and logging out each run through one ShareTask on an AsyncTask background thread, and the
 * resulting SharingResult code goes to the caller's callback on the UI thread. Subclasses opt in
 * by overriding canShareText or canShareImages together with the matching doShareText,
 * doShareImage or doLogout hook. By default, posting answers NOT_SUPPORTED and logout answers
 * SUCCESS. httpStatusToErrorCode and clearCookies are helpers the hooks use to build their codes.
 */
package com.zenneria.orchard.sharing;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.scribe.builder.api.Api;

public abstract class SharingProvider extends OAuthProvider {
    
    /**
     * Selects which do* hook a ShareTask calls; any value other than Text or ImageUrl falls
     * through to doLogout.
     */
    private enum PostingType {
        Text,
        ImageUrl,
        Logout,
    };
    
    SharingProvider(String consumerKey, String consumerSecret, Class<? extends Api> serviceClass) {
        super(consumerKey, consumerSecret, serviceClass);
    }

    SharingProvider(String consumerKey, String consumerSecret, String callback, String verifier, String scope,
                           Class<? extends Api> serviceClass)  {
        super(consumerKey, consumerSecret, callback, verifier, scope, serviceClass);
    }

    public boolean canShareText() {
        return false;
    }

    public boolean canShareImages() {
        return false;
    }
    
    /**
     * Any 2xx status, such as 201, gives SUCCESS and 401 gives ACCESS_DENIED; everything else,
     * including 3xx redirects, 404 and 500, gives NETWORK_ERROR.
     */
    protected int httpStatusToErrorCode(int httpStatusCode) {
        if (httpStatusCode >= 200 && httpStatusCode <= 299) {
            return SharingResult.SUCCESS;
        }
        else if (httpStatusCode == 401) {
            return SharingResult.ACCESS_DENIED;
        }
        else {
            return SharingResult.NETWORK_ERROR;
        }
    }
    
    protected int doShareText(String text) {
        return SharingResult.NOT_SUPPORTED;
    }

    protected int doShareImage(String url) {
        return SharingResult.NOT_SUPPORTED;
    }
    
    protected int doLogout(Context context) {
        return SharingResult.SUCCESS;
    }
    
    /**
     * Blanks every cookie for url and returns LOGOUT_SUCCESS, or LOGIN_TO_ACCOUNT when there are
     * no cookies. For "a=1;b", cookie a is blanked, then b, which has no "=", stops the loop and
     * the result is LOGIN_TO_ACCOUNT, though the blanking done so far is still synced.
     */
    protected static int clearCookies(Context context, String url) {
        boolean loggedIn = false;
        
        // createInstance must run before CookieSyncManager.getInstance() is used for the sync
        // below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        
        if (cookieManager != null) {
            String cookies = cookieManager.getCookie(url);
            if (cookies != null) {
                loggedIn = true;
                String[] cookieList = cookies.split(";");
                
                for (int i=0; i<cookieList.length; i++) {
                    String[] cookieComponents = cookieList[i].split("=");
                    
                    if (cookieComponents.length < 2) {
                        loggedIn = false;
                        break;
                    }
                    
                    String cookieName = null;
                    if (cookieComponents.length > 0) {
                        cookieName = cookieComponents[0];
                    }
                    
                    // Iterate through each cookie and set a new one with value ;
                    if (cookieName != null) {
                        cookieManager.setCookie(url, cookieName + "=;");
                    }
                }
                
               CookieSyncManager.getInstance().sync();
            }
        }

        return (loggedIn == false) ? SharingResult.LOGIN_TO_ACCOUNT : SharingResult.LOGOUT_SUCCESS;
    }

    public void shareText(String text, ShareFragment.ShareCompleteCallback shareCompleteCallback) {
        new ShareTask(null, text, shareCompleteCallback, PostingType.Text).execute();
    }

    public void shareImage(String imageUrl, ShareFragment.ShareCompleteCallback shareCompleteCallback) {
        new ShareTask(null, imageUrl, shareCompleteCallback, PostingType.ImageUrl).execute();
    }
    
    public void logout(Context context, ShareFragment.ShareCompleteCallback shareCompleteCallback) {
        new ShareTask(context, null, shareCompleteCallback, PostingType.Logout).execute();
    }
    
    /**
     * Carries one request onto a background thread; mText holds either the text or the image URL,
     * and mContext is set only for logout.
     */
    private class ShareTask extends AsyncTask<Void, Void, Integer> {
        
        private Context mContext;
        private String mText;
        private ShareFragment.ShareCompleteCallback mShareCompleteCallback;
        private PostingType mCurrentPostingType;

        public ShareTask(Context context, String text, ShareFragment.ShareCompleteCallback shareCompleteCallback,
                         PostingType postingType) {
            mContext = context;
            mText = text;
            mShareCompleteCallback = shareCompleteCallback;
            mCurrentPostingType = postingType;
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            // Starting at UNKNOWN_ERROR means a hook that throws still yields a code for the
            // callback.
            int ret = SharingResult.UNKNOWN_ERROR;

            try {
                if (mCurrentPostingType == PostingType.Text) {
                    ret = doShareText(mText);
                }
                else if (mCurrentPostingType == PostingType.ImageUrl) {
                    ret = doShareImage(mText);
                }
                else {
                    ret = doLogout(mContext);
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
            
            return new Integer(ret);
        }

        @Override
        protected void onPostExecute(Integer shareResult) {
            mShareCompleteCallback.shareResult(shareResult);
        }

    }
}
