/*
 * Wraps HttpURLConnection for one request with a text body. A factory sets the Content-Type header
 * from a mime type and charset. execute runs the request on the calling thread and throws unless
 * the answer is 2xx, while executeAsync runs it in an AsyncTask and reports through a listener.
 * Both paths go through perform, which never throws: an IOException becomes a response with code 0
 * and the exception message as its text.
 */
package com.cyberen.sdk.core.internal.http;

import android.content.Context;
import android.os.AsyncTask;

import com.cyberen.sdk.core.internal.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain HTTP request with a text body, run on the calling thread or in an AsyncTask.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    public enum HttpRequestMethod {
        GET, POST, PUT, DELETE
    }

    /**
     * Callbacks of executeAsync: the background ones on the worker thread, the others on the main
     * thread. A 2xx answer is a success; any other answer, a network error or an exception of the
     * success parser is a failure.
     */
    public interface HttpRequestCompleteListener {
        /**
         * A throw here turns a 2xx answer into a failure, so the failure callbacks run instead.
         */
        void onHttpRequestSuccessInBackground(HttpResponse response) throws Exception;

        void onHttpRequestFailedInBackground(HttpResponse response);

        void onHttpRequestSuccess(HttpResponse response);

        void onHttpRequestFailed(HttpResponse response);
    }

    public static class HttpResponse {
        private final HttpRequest mRequest;
        private final int mResponseCode;
        private final String mResponseText;

        HttpResponse(HttpRequest request, int responseCode, String responseText) {
            mRequest = request;
            mResponseCode = responseCode;
            mResponseText = responseText;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public String getResponseText() {
            return mResponseText;
        }

        public HttpRequest getRequest() {
            return mRequest;
        }

        public Context getContext() {
            return mRequest.mContext;
        }

        boolean isSuccess() {
            // Codes 200 through 299 succeed; the 0 that perform returns for a network error counts
            // as failure.
            return mResponseCode >= 200 && mResponseCode < 300;
        }
    }

    private final Context mContext;
    private final String mUrl;
    private final HttpRequestMethod mMethod;
    private final String mCharset;
    private final String mBody;
    private final int mConnectTimeoutSeconds;
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private AsyncTask<Void, Void, HttpResponse> mAsyncTask;

    private HttpRequest(Context context, String url, HttpRequestMethod method, String charset, String body, int connectTimeoutSeconds) {
        mContext = context;
        mUrl = url;
        mMethod = method;
        mCharset = charset;
        mBody = body;
        mConnectTimeoutSeconds = connectTimeoutSeconds;
    }

    public static HttpRequest generateJsonRequest(Context context, String url, HttpRequestMethod method, String mimeType, String charset, String body, int connectTimeoutSeconds, Map<String, String> headers) {
        HttpRequest request = new HttpRequest(context, url, method, charset, body, connectTimeoutSeconds);
        // Example: mime type application/json with charset UTF-8 gives "application/json;
        // charset=UTF-8". Headers passed afterwards replace it if they carry their own
        // Content-Type.
        request.addHeader("Content-Type", mimeType + "; charset=" + charset);
        if (headers != null) request.getHeaders().putAll(headers);
        return request;
    }

    public Map<String, String> getHeaders() {
        // This is the live map that perform reads, so changes made before execution are sent.
        return mHeaders;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * Runs the request on this thread; throws unless the answer is a 2xx.
     */
    public HttpResponse execute() throws IOException {
        HttpResponse response = perform();
        if (!response.isSuccess()) {
            throw new IOException("HTTP " + response.getResponseCode() + ": " + response.getResponseText());
        }
        return response;
    }

    public void executeAsync(final HttpRequestCompleteListener listener) {
        mAsyncTask = new AsyncTask<Void, Void, HttpResponse>() {
            // Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
            private boolean mSucceeded;

            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse response = perform();
                mSucceeded = response.isSuccess();
                if (mSucceeded) {
                    try {
                        listener.onHttpRequestSuccessInBackground(response);
                    } catch (Exception ex) {
                        Log.d(TAG, "Failed to handle response of " + mUrl, ex);
                        mSucceeded = false;
                    }
                }
                if (!mSucceeded) {
                    try {
                        listener.onHttpRequestFailedInBackground(response);
                    } catch (RuntimeException ex) {
                        Log.d(TAG, "Failed to handle failure of " + mUrl, ex);
                    }
                }
                return response;
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                if (mSucceeded) listener.onHttpRequestSuccess(response);
                else listener.onHttpRequestFailed(response);
            }
        };
        // The task is kept so cancelExecuteAsync can reach it.
        mAsyncTask.execute();
    }

    public void cancelExecuteAsync() {
        // A cancelled AsyncTask does not run onPostExecute, so neither main-thread callback
        // follows.
        if (mAsyncTask != null) mAsyncTask.cancel(true);
    }

    private HttpResponse perform() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod(mMethod.name());
            // Seconds become milliseconds, for example 15 gives 15000.
            connection.setConnectTimeout(mConnectTimeoutSeconds * 1000);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A body is written only for methods other than GET and only when there is one,
            // encoded in the request's charset.
            if (mMethod != HttpRequestMethod.GET && mBody != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(mBody.getBytes(mCharset));
                out.close();
            }
            int code = connection.getResponseCode();
            // Codes 400 and above are read from the error stream, which can be null; the text is
            // then empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(this, code, in == null ? "" : read(in));
        } catch (IOException ex) {
            Log.d(TAG, "Request failed: " + mUrl, ex);
            // String.valueOf turns a null message into the text "null".
            return new HttpResponse(this, 0, String.valueOf(ex.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        in.close();
        // The answer is decoded with the same charset used for the request body.
        return out.toString(mCharset);
    }

    @Override
    public String toString() {
        return mMethod + " " + mUrl;
    }
}
