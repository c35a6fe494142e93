package com.cyberen.sdk.core.internal.tasks;

import android.content.Context;

import com.cyberen.sdk.core.internal.Constants;
import com.cyberen.sdk.core.internal.SDKConfig;
import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.helpers.JSONHelper;
import com.cyberen.sdk.core.internal.http.HttpRequest;
import com.cyberen.sdk.core.internal.security.RequestSigner;
import com.cyberen.sdk.core.internal.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class to process standard HTTP requests.
 */
public abstract class HTTPTask implements HttpRequest.HttpRequestCompleteListener, Task, Constants, SDKConfig {

    // Maximum number of failures
    public static final int MAX_FAILURES = 1;

    /**
     * Local family tag
     */
    private static final String TAG = "ApiTask";

    /**
     * MIME type for JSON requests
     */
    private static final String MIMETYPE_APPLICATION_JSON = "application/json";

    /**
     * Base URL of the server
     */
    public static String URL_SERVER = "https://core.service.example";

    /**
     * The result
     */
    private TaskResult mResult;

    /**
     * Stores the fail count
     */
    private int mFailCount;

    /**
     * Listener to call once execution is completed.
     */
    protected HTTPTaskListener mListener;

    /**
     * The task request identifier
     */
    private int mRequestCode;

    /**
     * Reference to the http request
     */
    private HttpRequest mRequest;

    /**
     * Reference to the application context
     */
    private Context mContext;

    /**
     * The {@link HTTPTask.HTTPTaskListener} interface.
     */
    public interface HTTPTaskListener {

        /**
         * Called once the background execute() operation is complete.
         */
        void onTaskComplete(TaskResult result);
    }

    /**
     * Creates a new Task instance.
     *
     * @param context     The application context
     * @param requestCode The task request identifier
     * @param listener    The listener to call once the task is completed
     */
    public HTTPTask(Context context, int requestCode, HTTPTaskListener listener) {
        mListener = listener;
        mContext = context;
        // The count starts at zero and goes up once per retry. With MAX_FAILURES of 1, an async
        // task makes at most two attempts before the listener hears of the failure.
        mFailCount = 0;
        mRequestCode = requestCode;
    }

    /**
     * Creates a new authorized HttpRequest to post JSONObject
     *
     * @param url The url to post to
     * @param context The application context
     * @param method The method to use when posting {@link HttpRequest.HttpRequestMethod}
     * @param body The JSON body to post
     */
    public static HttpRequest createRequest(Context context, String url, HttpRequest.HttpRequestMethod method, JSONObject body) {
        // This overload always asks for signing. Signing still happens only when the SDK is
        // registered.
        return createRequest(context, url, method, body, true);
    }

    /**
     * Creates a new HttpRequest to post JSONArray
     *
     * @param url The url to post to
     * @param context The application context
     * @param method The method to use when posting {@link HttpRequest.HttpRequestMethod}
     * @param body The JSON body to post
     * @param auth Flag of whether to authorize or not
     */
    public static HttpRequest createRequest(Context context, String url, HttpRequest.HttpRequestMethod method, JSONArray body, boolean auth) {
        // A null body becomes an empty string, so a request never carries a null body.
        return createRequest(context, url, method, body == null ? "" : body.toString(), auth);
    }

    /**
     * Creates a new HttpRequest to post JSONObject
     *
     * @param url     The url to post to
     * @param context The application context
     * @param method  The method to use when posting {@link HttpRequest.HttpRequestMethod}
     * @param body    The JSON body to post
     * @param auth    Flag of whether to authorize or not
     */
    public static HttpRequest createRequest(Context context, String url, HttpRequest.HttpRequestMethod method, JSONObject body, boolean auth) {
        return createRequest(context, url, method, body == null ? "" : body.toString(), auth);
    }

    /**
     * Creates a new HttpRequest to post a string body
     *
     * @param url     The url to post to
     * @param context The application context
     * @param method  The method to use when posting {@link HttpRequest.HttpRequestMethod}
     * @param body    The body to post
     * @param auth    Flag of whether to sign the request or not
     */
    public static HttpRequest createRequest(Context context, String url, HttpRequest.HttpRequestMethod method, String body, boolean auth) {
        // Any exception from building or signing is rethrown unchecked, so callers such as task
        // constructors throw instead of getting a null request.
        try {
            // Create request
            HttpRequest request = HttpRequest.generateJsonRequest(context, createURL(url), method, MIMETYPE_APPLICATION_JSON, "UTF-8", body == null ? "" : body, 2, null);

            // Debug
            Log.v(TAG,"Create Request: "+request);

            // Sign the request if the SDK is registered
            if(auth && SonicInternal.getInternal() != null && SonicInternal.getInternal().isRegistered()) {
                // The timestamp is milliseconds since the epoch as a decimal string, so the
                // signature differs on every request.
                String timestamp = String.valueOf(System.currentTimeMillis());

                // Create headers
                HashMap<String,String> headers = new HashMap<String,String>();
                headers.put("sonic-access-key",SonicInternal.getInternal().getAccessKey());
                headers.put("sonic-timestamp",timestamp);

                // Create request signer
                RequestSigner signer = new RequestSigner(SonicInternal.getInternal().getSecretKey(), "HMACSHA256");
                // The signer receives only the access key and timestamp headers in this map. The
                // path and body are not passed to it.
                String signature = signer.sign(headers);

                // Add signature to headers
                headers.put("sonic-sig",signature);

                // The signature is added after signing so it is not part of its own input. putAll
                // replaces any header with the same name that the request already has.
                request.getHeaders().putAll(headers);
            }

            // Return request
            return request;

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates a URL with the base URL of the environment.
     *
     * @param path The Path to the web API
     * @return The URL appended to the base
     */
    public static String createURL(String path) {
        // This is plain concatenation, so the path must begin with "/": "/events" becomes the base
        // followed by "/events". URL_SERVER is mutable, and a change affects only requests created
        // afterwards.
        String url = URL_SERVER + path;
        Log.d(TAG, "URL: " + url);

        return url;
    }

    /**
     * Cancels execution of task
     */
    public void cancel() {

        // Cancel request
        if (mRequest != null) {
            // Before execute has run, mRequest is null and cancelling does nothing.
            mRequest.cancelExecuteAsync();
        }
    }

    /**
     * Gets a task result object for a failed execution.
     *
     * @param message The error message.
     * @param data    The error exception
     * @return The failed task result
     */
    protected TaskResult createTaskResultFailed(String message, Exception data) {
        // Status 0 marks failure; the success results in these tasks use 1.
        return new TaskResult(this, 0, message, data);
    }

    /**
     * Executes a request asynchronously.
     *
     * @param request The request to execute
     */
    protected void execute(HttpRequest request) {
        // Kept so that cancel() can reach the request in flight.
        mRequest = request;
        request.executeAsync(this);
    }

    /**
     * Executes a request synchronously.
     *
     * @param request The request to execute
     */
    protected void executeSync(HttpRequest request) {

        // Execute request
        mRequest = request;
        // The listener is called on the calling thread, with no retry and no null check. mListener
        // must therefore be non-null here, unlike on the async paths. Any exception, including one
        // from parsing, becomes a failed result with the exception attached.
        try {

            // Execute request
            TaskResult result = handleSuccessfulResponse(request.execute());
            mListener.onTaskComplete(result);

        } catch (Exception ex) {
            mListener.onTaskComplete(createTaskResultFailed(ex.getMessage(), ex));
        }
    }

    /**
     * Executes a request asynchronously, accepting a JSON response.
     *
     * @param request The request to execute
     */
    protected void executeWithJson(HttpRequest request) {
        mRequest = request;
        // Only this path adds the Accept header; execute() sends none.
        request.addHeader("Accept", MIMETYPE_APPLICATION_JSON);
        request.executeAsync(this);
    }

    /**
     * Gets the error message for a HTTP error. Parses message assuming that JSON is returned.
     *
     * @param obj The JSON error response
     * @return The error message
     * @throws JSONException
     */
    protected String getJSONErrorMessage(JSONObject obj) throws JSONException {

        // Check for message
        if (obj.has("Message")) {
            // "Message" is checked before "message". When neither is present, the fixed "ERROR" is
            // returned, so the result is never null.
            return obj.getString("Message");
        } else if (obj.has("message")) {
            return obj.getString("message");
        } else {
            return "ERROR";
        }
    }

    /**
     * Gets the task request identifier
     *
     * @return The task request code
     */
    @Override
    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * Extracts the error message from the response
     *
     * @param response The failed response
     * @return The error message
     */
    protected String getRootErrorMessage(HttpRequest.HttpResponse response) {

        // Extract root error message
        String responseText = response.getResponseText();

        // Look for JSON
        Log.v(TAG, "Parsing error response: " + responseText);

        // Test if string is json
        if (JSONHelper.looksLikeJSON(responseText)) {

            // On a parse failure the error is logged and the raw response text is returned.
            try {

                // Parse message
                JSONObject jo = new JSONObject(responseText);

                // Get message
                String message = getJSONErrorMessage(jo);

                // Set response text if valid
                if (message != null) responseText = message;

            } catch (Exception ex) {
                Log.d(TAG, "Failed to parse error message: " + responseText, ex);
            }
        }

        // Text that does not look like JSON is returned unchanged.
        return responseText;
    }

    /**
     * Parses the failed response. This method is called in a background thread.
     *
     * @param response The response from the server.
     * @return The result of execution to pass to the listener.
     * @throws Exception
     */
    public abstract TaskResult handleFailedResponse(HttpRequest.HttpResponse response) throws Exception;

    /**
     * Parses the successful response. This method is called in a background thread.
     *
     * @param response The response from the server.
     * @return The result of execution to pass to the listener.
     * @throws Exception
     */
    public abstract TaskResult handleSuccessfulResponse(HttpRequest.HttpResponse response) throws Exception;

    /**
     * Gets whether or not this is the type of request
     *
     * @param requestCode The request code to check against
     * @return True/false
     */
    public boolean isTypeOfRequest(int requestCode) {
        // Request codes set by the subclasses shown are 1 for activation, 6 for initialize and 7
        // for events.
        return (mRequestCode == requestCode);
    }

    /**
     * Called once an async request has failed. Retries the request until the
     * maximum number of failures is reached, then notifies the listener.
     *
     * @param response The Http Response.
     */
    @Override
    public void onHttpRequestFailed(HttpRequest.HttpResponse response) {

        // Debug
        Log.d(TAG, "Http Request Failed (" + response.getResponseCode() + "): " + response.getResponseText());

        // Check fail count
        if (mFailCount < MAX_FAILURES) {

            // Increment fail count
            mFailCount++;

            // Retry
            response.getRequest().executeAsync(this);

        } else {

            // Check listener
            if (mListener != null) {

                // Set response code
                try {

                    // Extract message
                    String message = getRootErrorMessage(response);

                    // If there is no message and no result, create a failed result
                    if ((message == null || message.equals("")) && mResult == null)
                        mResult = createTaskResultFailed(message, null);

                    // Call listener
                    mListener.onTaskComplete(mResult);

                } catch (Throwable ex) {
                    // Exceptions from message extraction or from the listener are only printed,
                    // never rethrown.
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * The result stored here is what onHttpRequestFailed later hands to the listener once retries
     * are used up.
     */
    @Override
    public void onHttpRequestFailedInBackground(HttpRequest.HttpResponse response) {
        try {

            // Parse results in a background thread
            mResult = handleFailedResponse(response);

        } catch (Exception ex) {
            // The callback declares no checked exceptions, so parse errors are rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Called once a async request has completed successfully.
     * @param response The Http Response.
     */
    @Override
    public void onHttpRequestSuccess(HttpRequest.HttpResponse response) {

        // Debug
        Log.v(TAG, "Http Response (" + response.getResponseCode() + "): " + response.getResponseText());

        // Notify listener
        if (mListener != null) {

            // Create response object if none was parsed
            if (mResult == null)
                mResult = new TaskResult(this, 1, response.getResponseText(), response);

            // Call listener
            mListener.onTaskComplete(mResult);
        }

    }

    /**
     * Parses the result of execution after it has returned. This method is called in a background thread.
     *
     * @param response The response from the server.
     */
    @Override
    public void onHttpRequestSuccessInBackground(HttpRequest.HttpResponse response) throws Exception {

        // Parse results in a background thread
        mResult = handleSuccessfulResponse(response);
    }
}
