package com.zenneria.orchard.sharing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.Api;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * OAuthProvider handles authenticating user.
 */
public abstract class OAuthProvider {
	
	/**
	 * Used only by the three-argument constructor, which also passes no scope.
	 */
	private static String DEFAULT_CALLBACK_URL = "oauth://callback";
	private static String DEFAULT_VERIFIER_PARAMETER_NAME = "oauth_verifier";

	/**
	 * AuthorizationUrlCallback is used to pass server's response after requesting
	 * for authorization request.
	 */
	public interface AuthorizationUrlCallback {
		/**
		 * Success callback
		 * @param authorizationUrl url to login page
		 */
		public void authorizationUrl(String authorizationUrl);	
		/**
		 * Failed callback
		 * @param e failed reason
		 */
		public void failed(Exception e);	
	}
	
	/**
	 * Enum to define response type after handling access token request.
	 */
	public enum LoginResult {
		ACCESS_DENIED, // Retrieving the access token failed
		CONTINUE, // Retrieving token process is not finished. Continue with login step.
		LOGIN_SUCCEEDED // Login succeeded
	}
	
	protected OAuthService mService;
	private Token mRequestToken;
	protected Token mAccessToken;
	private AuthorizationUrlCallback mAuthorizationUrlCallback;
	
	private final String mCallbackUrl;
	private final String mVerifierParameterName;
	
	OAuthProvider(String clientKey, String clientSecret, Class<? extends Api> apiClass) {
		this(clientKey, clientSecret, DEFAULT_CALLBACK_URL, DEFAULT_VERIFIER_PARAMETER_NAME, null, apiClass);
	}
	/**
	 * Constructor. All the subclasses are required to provide correct parameters
	 * for initializing instance.
	 * @param clientKey client key which is provided from identity provider 
	 * @param clientSecret client secret which is provided from identity provider
	 * @param callbackUrl callback url
	 * @param verifierParameterName name of the parameter used to verify your identity
	 * @param scope scope of the access for your application, or null
	 * @param apiClass API class
	 */
	OAuthProvider(String clientKey, String clientSecret, String callbackUrl, String verifierParameterName, String scope, Class<? extends Api> apiClass) {
		this.mCallbackUrl = callbackUrl;
		this.mVerifierParameterName = verifierParameterName;
		
		ServiceBuilder serviceBuilder = new ServiceBuilder(); 
		serviceBuilder.provider(apiClass)
			.apiKey(clientKey)
			.apiSecret(clientSecret)
			.callback(callbackUrl);
		
		// With a null scope the builder keeps its own default.
		if(scope!=null) {
			serviceBuilder.scope(scope);
		}
		
		mService = serviceBuilder.build();
    }
    
	/**
	 * Get icon of the provider
	 * @param context
	 * @return drawable
	 */
	public abstract Drawable getIcon(Context context);
	
	/**
	 * Get name of the provider
	 * @return provider name
	 */
	public abstract String getName();

	/**
	 * Request for an url to a login page to which user needs to be redirected to authenticate them self.
	 * Don't forget to call parseAccessToken method to extract access token from callback url.
	 * @param oauthUrlCallback to which url is passed
	 */
    public void getLoginRequestUrl(AuthorizationUrlCallback oauthUrlCallback) {
        // The callback is read from this field when the task ends, so a second call before the
        // first finishes sends both results to the newer callback.
        mAuthorizationUrlCallback = oauthUrlCallback;
        RequestTokenRetriever tokenRetriever = new RequestTokenRetriever();
        // The token request runs off the main thread; onPostExecute reports the result on the main
        // thread.
        tokenRetriever.execute();       
    }

    /**
     * Method used to retrieve the access token when the given url is the callback url.
     * @param callbackUrl to be parsed
     * @return LOGIN_SUCCEEDED if an access token was retrieved, ACCESS_DENIED if retrieving
     *         it failed, CONTINUE otherwise
     */
    public LoginResult parseAccessToken(String callbackUrl) {
    	LoginResult result;

    	// Only a prefix match is checked; any other URL seen during login gives CONTINUE and
    	// leaves the tokens unchanged.
    	if (callbackUrl.startsWith(mCallbackUrl)) {
            Uri uri = Uri.parse(callbackUrl);
            // A missing parameter gives null here; any exception while building the verifier or
            // exchanging the token ends in ACCESS_DENIED.
            String verifier = uri.getQueryParameter(mVerifierParameterName);
            
            try {
	            Verifier v = new Verifier(verifier);            
	            // mRequestToken is null when the service has no request token step.
	            mAccessToken = mService.getAccessToken(mRequestToken, v);
            } catch (Exception e) {
            	e.printStackTrace();
            	return LoginResult.ACCESS_DENIED;
            }
            
            // A null token without an exception is treated as an unfinished login.
            if(mAccessToken!=null) {
            	result = LoginResult.LOGIN_SUCCEEDED;
            } else {
            	result = LoginResult.CONTINUE;
            }
        } else {
        	result = LoginResult.CONTINUE;
        }

        return result;
    }
    
    /**
     * mException is set in doInBackground and read in onPostExecute; the authorization URL is only
     * requested if the token step did not fail.
     */
    private class RequestTokenRetriever extends AsyncTask<Void, Void, String> {
    	
	  	Exception mException;
	  	
	  	@Override
	  	protected String doInBackground(Void... params) {
	  		String ret = null;
	  		
	  		try {
	  			// On UnsupportedOperationException mRequestToken keeps its previous value.
	  			mRequestToken = mService.getRequestToken();
	  		} catch(UnsupportedOperationException e) {
	  			// Services without a request token step continue without one
	  		} catch (Exception e) {
	  			e.printStackTrace();
	  			mException = e;
	  		}
	  		
	  		if(mException==null) {
		  		try {
					ret = mService.getAuthorizationUrl(mRequestToken);
				} catch (Exception e) {
					e.printStackTrace();
					mException = e;
				}
	  		}
	  		
			return ret;
	  	}
	  	
	  	@Override
	  	protected void onPostExecute(String result) {
	  		if(mException!=null) {
	  			mAuthorizationUrlCallback.failed(mException);
	  		} else {
	  			mAuthorizationUrlCallback.authorizationUrl(result);
	  		}
	  	}
	}
}
