package com.cyberen.sdk.ui.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cyberen.sdk.core.internal.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view for MRAID ads: a small mraid.js bridge is injected into each page, and the page's
 * mraid://command?key=value requests run the registered commands.
 */
public class MraidView extends WebView {

    private static final String TAG = "MraidView";

    private static final String MRAID_JS = "javascript:window.mraid=window.mraid||{"
            + "state:'default',"
            + "listeners:{},"
            + "getState:function(){return mraid.state;},"
            + "getVersion:function(){return '1.0';},"
            + "isViewable:function(){return true;},"
            + "addEventListener:function(e,l){(mraid.listeners[e]=mraid.listeners[e]||[]).push(l);},"
            + "removeEventListener:function(e,l){var a=mraid.listeners[e]||[];var i=a.indexOf(l);if(i>=0)a.splice(i,1);},"
            + "fire:function(e,d){(mraid.listeners[e]||[]).forEach(function(l){l(d);});},"
            + "call:function(c,p){var q=[];for(var k in p)q.push(encodeURIComponent(k)+'='+encodeURIComponent(p[k]));window.location='mraid://'+c+(q.length?'?'+q.join('&'):'');},"
            + "close:function(){mraid.call('close',{});},"
            + "expand:function(u){mraid.call('expand',u?{url:u}:{});},"
            + "open:function(u){mraid.call('open',{url:u});},"
            + "useCustomClose:function(b){mraid.call('usecustomclose',{shouldUseCustomClose:b});}"
            + "};";

    public enum ExpansionStyle {
        ENABLED, DISABLED
    }

    public enum NativeCloseButtonStyle {
        ALWAYS_VISIBLE, ALWAYS_HIDDEN, AD_CONTROLLED
    }

    public enum PlacementType {
        INLINE, INTERSTITIAL
    }

    public enum ViewState {
        LOADING, DEFAULT, EXPANDED, HIDDEN
    }

    public interface OnCloseListener {
        void onClose(MraidView view, ViewState newViewState);
    }

    public interface OnReadyListener {
        void onReady(MraidView view);
    }

    public interface OnFailureListener {
        void onFailure(MraidView view);
    }

    /**
     * Plays the videos that the ad asks for over the ad.
     */
    public class DisplayController {
        private VideoView mVideoView;

        public void playVideo(String url, int left, int top, int right, int bottom, int width, int height,
                              boolean centerHorizontal, boolean centerVertical, boolean showControls) {
            // Any current video is stopped and removed first, so at most one video plays at a
            // time.
            stopVideo();
            // A negative width or height becomes MATCH_PARENT; for example, width -1 with height
            // 200 fills the view's width at 200 pixels tall. The gravity falls back to left and
            // top.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width < 0 ? FrameLayout.LayoutParams.MATCH_PARENT : width,
                    height < 0 ? FrameLayout.LayoutParams.MATCH_PARENT : height,
                    (centerHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT) | (centerVertical ? Gravity.CENTER_VERTICAL : Gravity.TOP));
            params.setMargins(left, top, right, bottom);
            mVideoView = new VideoView(getContext());
            mVideoView.setLayoutParams(params);
            if (showControls) mVideoView.setMediaController(new MediaController(getContext()));
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(mVideoView);
            // The frame is placed at 0,0 and fills the view, so the video's margins are measured
            // from the ad's edges.
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }

        public void pauseVideo() {
            if (mVideoView != null) mVideoView.pause();
        }

        public void resumeVideo() {
            if (mVideoView != null) mVideoView.start();
        }

        void stopVideo() {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                // This removes the wrapping frame, which is the video's parent, not just the video
                // itself.
                removeView((android.view.View) mVideoView.getParent());
                mVideoView = null;
            }
        }
    }

    private final ExpansionStyle mExpansionStyle;
    private final NativeCloseButtonStyle mCloseButtonStyle;
    private final PlacementType mPlacementType;
    private final DisplayController mDisplayController = new DisplayController();
    /**
     * The state stays LOADING until the first page finishes; onPageFinished uses that state to run
     * its setup only once.
     */
    private ViewState mViewState = ViewState.LOADING;
    /**
     * This is changed only when the close-button style is AD_CONTROLLED.
     */
    private boolean mUseCustomClose;
    private OnCloseListener mOnCloseListener;
    private OnReadyListener mOnReadyListener;
    private OnFailureListener mOnFailureListener;

    @SuppressLint("SetJavaScriptEnabled")
    public MraidView(Context context, ExpansionStyle expansionStyle, NativeCloseButtonStyle closeButtonStyle,
                     PlacementType placementType, AttributeSet attrs) {
        super(context, attrs);
        mExpansionStyle = expansionStyle;
        mCloseButtonStyle = closeButtonStyle;
        mPlacementType = placementType;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mraid://")) {
                    runCommand(Uri.parse(url));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages loaded after the first one get no bridge and no ready event, because the
                // state is no longer LOADING.
                if (mViewState != ViewState.LOADING) return;
                mViewState = ViewState.DEFAULT;
                // super.loadUrl runs the script at once on this callback's thread and skips the
                // thread check in this class's own loadUrl.
                MraidView.super.loadUrl(MRAID_JS + "mraid.fire('ready');");
                if (mOnReadyListener != null) mOnReadyListener.onReady(MraidView.this);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error tells the failure listener but leaves the view state unchanged.
                Log.d(TAG, "Failed to load " + failingUrl + ": " + description);
                if (mOnFailureListener != null) mOnFailureListener.onFailure(MraidView.this);
            }
        });
    }

    private void runCommand(Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        // Each key keeps only its first value; for example, ?a=1&a=2 gives a=1.
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        MraidCommand command = MraidCommandRegistry.createCommand(uri.getHost(), params, this);
        if (command == null) {
            Log.d(TAG, "Unknown MRAID command: " + uri);
        } else {
            command.execute();
        }
    }

    /**
     * May be called from any thread: the page loads on the main thread.
     */
    @Override
    public void loadUrl(final String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(url);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    MraidView.super.loadUrl(url);
                }
            });
        }
    }

    /**
     * Loads the HTML as UTF-8, and relative links in it resolve against baseUrl.
     */
    public void loadHtmlData(String html, String baseUrl) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public DisplayController getDisplayController() {
        return mDisplayController;
    }

    public void expand() {
        // With expansion disabled the request is ignored and the state is unchanged.
        if (mExpansionStyle == ExpansionStyle.DISABLED) return;
        mViewState = ViewState.EXPANDED;
    }

    /**
     * Collapses an expanded ad; anything else is hidden. The close listener hears of the new state.
     */
    public void close() {
        mDisplayController.stopVideo();
        // EXPANDED with INLINE placement goes back to DEFAULT. An expanded interstitial, or any
        // view that is not expanded, becomes HIDDEN.
        mViewState = mViewState == ViewState.EXPANDED && mPlacementType == PlacementType.INLINE ? ViewState.DEFAULT : ViewState.HIDDEN;
        if (mOnCloseListener != null) mOnCloseListener.onClose(this, mViewState);
    }

    /**
     * With AD_CONTROLLED, the ad draws its own close button when it asks to.
     */
    public void useCustomClose(boolean useCustomClose) {
        // With any other close-button style the ad's request is ignored.
        if (mCloseButtonStyle == NativeCloseButtonStyle.AD_CONTROLLED) mUseCustomClose = useCustomClose;
    }

    @Override
    public void destroy() {
        // Playback is stopped and the video removed before the WebView is torn down.
        mDisplayController.stopVideo();
        super.destroy();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        mOnReadyListener = listener;
    }

    public void setOnFailureListener(OnFailureListener listener) {
        mOnFailureListener = listener;
    }
}
