package com.cyberen.sdk.ui.internal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.SonicClient;
import com.cyberen.sdk.core.SonicIntent;
import com.cyberen.sdk.core.SonicSdkStatus;
import com.cyberen.sdk.core.SonicService;
import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicActivation;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicLocation;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.SonicUIClient;
import com.cyberen.sdk.ui.SonicUIIntent;
import com.cyberen.sdk.ui.SonicUIService;
import com.cyberen.sdk.ui.activities.SonicAdActivity;
import com.cyberen.sdk.ui.activities.SonicContentNavigatorActivity;
import com.cyberen.sdk.ui.activities.SonicContentVideoPlayerActivity;
import com.cyberen.sdk.ui.activities.SonicContentWebViewActivity;
import com.cyberen.sdk.ui.internal.cache.CacheCallback;
import com.cyberen.sdk.ui.internal.cache.SonicCache;
import com.cyberen.sdk.ui.internal.constants.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Internal implementation for SonicUI.
 * <p/>
 * This is a singleton
 */
public class SonicUIInternal extends SonicUI implements SonicClient {

    /**
     * Drawable name looked up in the app's resource class when the client supplies no icon.
     */
    private static final String DRAWABLE_NOTIFICATION_ICON = "sonic_notification_icon";
    private static final String TAG = "SonicUIInternal";
    /**
     * Base notification id. Content notifications use NOTIFICATION_ID + content id, narrowed to
     * int, so content id 5 gives 12345683. Message notifications use NOTIFICATION_ID itself, so
     * each one replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 12345678;

    /**
     * Singleton
     */
    private static SonicUIInternal gInstance = null;

    /**
     * Whether geo-fence events are shown as notifications
     */
    private boolean mDebugGeo;

    /**
     * Client for UI
     */
    private SonicUIClient mClient;

    /**
     * Context for background usage
     */
    private Context mContext;

    /**
     * Resources
     */
    private SonicResources mResources;

    /**
     * IDs of content that already had a notification
     */
    private List<Long> mContentNotifications = new ArrayList<Long>();

    /**
     * Time each code (code:location) was last accepted
     */
    private Map<String, Long> mCodeHistory = new HashMap<String, Long>();


    /**
     * List of content IDs that have been auto engaged.
     */
    private List<Long> mLastAutoEngagedIds;

    /**
     * These can be set in order to override the default ones from the SDK if they are different
     */
    protected Class<?> mCoreServiceClass = SonicService.class;
    protected Class<?> mUIServiceClass = SonicUIService.class;
    /**
     * Used for MRAID intents. All three classes are replaced by the values given to initialize.
     */
    protected Class<?> mAdActivityClass = SonicAdActivity.class;

    /**
     * Helper method to get a field's value as a boolean and have it default if the field doesn't have a value
     * @param content
     * @param field
     * @param defaultValue
     * @return
     */
    private boolean getFieldValue(SonicContent content, String field, boolean defaultValue) {

        // Only "true", in any case, yields true. Any other non-null value yields false, and only
        // an absent field uses the default.
        String value = content.getField(field);
        boolean enabled;

        if (value != null) {
            enabled = Boolean.parseBoolean(value);
        } else {
            // Not specified - use the default
            enabled = defaultValue;
        }

        return enabled;
    }

    /**
     * Internal
     *
     * @return instance
     */
    public static final SonicUIInternal getInternal() {
        // Lazy singleton. The check is repeated under the class lock so that only one instance is
        // built.
        if (gInstance == null) {
            synchronized (SonicUIInternal.class) {
                if (gInstance == null) {
                    gInstance = new SonicUIInternal();
                }
            }
        }

        return gInstance;
    }

    /**
     * Reflect pending notification intents into the Activity, this allows the user to click the
     * notification to bring the app to the foreground then have the SDK show do it's SDK stuff.
     *
     * @param topMostActivity activity to notify
     */
    private void startPendingNotificationActivity(Activity topMostActivity) {
        // Only the first pending content is opened and the rest stay pending. A type with no
        // matching activity gives a null intent, and nothing is started.
        List<SonicContent> contentList = SonicInternal.getInternal().getAllContentWithNotificationPending();

        /*
         * If we have notification based content, open the first one.
         */
        if (!contentList.isEmpty()) {
            SonicIntent intent = getContentIntent(contentList.get(0));

            if (intent != null) {
                topMostActivity.startActivity(intent);
            }
        }
    }

    /**
     * @see SonicClient#cacheOfflineContent(Sonic, List)
     */
    @Override
    public void cacheOfflineContent(Sonic sonic, List<SonicContent> activations) {
        SonicCache.get().downloadMultiple(activations);
    }

    /**
     * Cancels the notifications
     */
    @Override
    public void cancelNotifications() {
        // The context is null before initialize when no activity is set, and then nothing is
        // cancelled.
        if (getContext() != null) {
            NotificationManager mNM = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancelAll();
        }
    }

    /**
     * @param content
     */
    public void createNotification(final SonicContent content) {

        // Content whose show time is still ahead gets no notification now. didReceiveActivations
        // asks the UI service to look at it again later.
        if (content.getShowTime() > System.currentTimeMillis()) {
            // This content is not visible yet
            Log.v(TAG, "Content " + content.getId() + " is not visible yet, no notification created");
            return;
        }

        // Skip if not loaded yet
        if (isContentNotLoaded(content, new CacheCallback() {

            @Override
            public void onFileAvailable(String fileId, File file) {
                createNotification(content);
            }

            @Override
            public void onFileFailed(String fileId, String url, Exception ex) {
                Log.d(TAG, "Unable to load content for notification: " + content.getId() + " due to error: " + ex.getMessage());
            }
        })) {
            return;
        }

        SonicInternal.getInternal().debugPost("Internal", "Displaying Notification", "Content ID: " + content.getId());
        Log.v(TAG, "Delivering to background");

        // Icon order: the client's id, then the app's sonic_notification_icon drawable, otherwise
        // 0.
        int notificationIcon = 0;

        // Check to see if the client is not null and the icon has a value
        if (SonicUI.get().getClient() != null) {
            notificationIcon = SonicUI.get().getClient().getNotificationIconResourceId();
        }

        // If the notification icon is 0 then try to use the one from R.drawable
        if (notificationIcon == 0) {
            int resid = getInternal().getResources().getResourceDrawable(DRAWABLE_NOTIFICATION_ICON);

            if (resid > 0) {
                notificationIcon = resid;
            }
        }

        // A content id gets at most one notification until reset() clears the list.
        // shownNotification also adds ids here.
        if (!mContentNotifications.contains(content.getId())) {

            SonicIntent intent = getInternal().getContentIntent(content);
            if (intent == null) {
                Log.d(TAG, "No activity for content type, no notification created: " + content.getId());
                return;
            }

            mContentNotifications.add(content.getId());

            // Mark the content as having a pending notification
            content.notificationPending();

            // A separate id per content keeps notifications from replacing one another. It also
            // gives each PendingIntent its own request code, so FLAG_UPDATE_CURRENT refreshes only
            // the entry for the same content.
            int contentId = (int) (NOTIFICATION_ID + content.getId());
            PendingIntent contentPendingIntent = PendingIntent.getActivity(getContext(), contentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNM = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            String contentTitle;
            String contentText;

            // The notification text overrides the title
            contentTitle = content.getField("NOTIFICATION_TEXT");
            if (contentTitle == null) {
                contentTitle = content.getField("TITLE");
            }

            contentText = content.getField("NOTIFICATION_TEXT");
            if (contentText == null) {
                contentText = content.getField("SUBTITLE");
            }

            Notification notification = new Notification(notificationIcon, contentTitle, 0);
            notification.defaults = Notification.DEFAULT_ALL;
            notification.setLatestEventInfo(getContext(), contentTitle, contentText, contentPendingIntent);
            mNM.cancel(contentId);
            mNM.notify(contentId, notification);
        } else {
            Log.v(TAG, "Already showed notification for: " + content.getId());
        }
    }

    /**
     * @param message message notification text
     */
    public void createNotification(String message) {
        // Message notifications all share NOTIFICATION_ID, carry no defaults for sound, vibration
        // or lights, and open the content navigator when tapped.
        int notificationIcon = 0;
        if (SonicUI.get().getClient() != null) {
            notificationIcon = SonicUI.get().getClient().getNotificationIconResourceId();
        }

        if (notificationIcon == 0) {
            // If the notification icon is 0 then try to use the one from R.drawable
            int resid = getInternal().getResources().getResourceDrawable(DRAWABLE_NOTIFICATION_ICON);

            if (resid > 0) {
                notificationIcon = resid;
            }
        }

        SonicIntent intent = getContentNavigatorIntent();
        PendingIntent contentPendingIntent = PendingIntent.getActivity(getContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNM = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(notificationIcon, message, 0);
        notification.setLatestEventInfo(getContext(), message, message, contentPendingIntent);
        mNM.cancel(NOTIFICATION_ID);
        mNM.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Not used for UI
     */
    @Override
    public void deletedContentWithIdentifier(Integer id) {
        // Do Nothing
    }

    /**
     * @see SonicClient#didHearCode(Sonic, String, long)
     */
    @Override
    public boolean didHearCode(Sonic sonic, String code, long location) {
        Log.v(TAG, "didHearCode: " + code + " / " + location);
        // If there is no client, or the client does not return a value (null)
        // then use the timeout.
        boolean returnedValue;
        Boolean result = null;

        // A non-null answer from the client decides on its own and is not recorded in the history.
        if (mClient != null) {
            result = mClient.didHearCode(code, location);
        }

        if (result == null) {

            // Key is code and location, e.g. "abc:42". The same pair is accepted again only once
            // CODE_TIMEOUT ms have passed since its last acceptance. Rejected repeats do not move
            // the timestamp, so they do not extend the window.
            String histCode = code + ":" + location;

            if (!mCodeHistory.containsKey(histCode)
                    || (mCodeHistory.get(histCode) + Config.CODE_TIMEOUT <= System.currentTimeMillis())) {
                mCodeHistory.put(histCode, System.currentTimeMillis());

                // Return value
                returnedValue = true;
            } else {
                returnedValue = false;
            }
        } else {
            returnedValue = result;
        }

        return returnedValue;
    }

    /**
     * @see SonicClient#didReceiveActivations(Sonic, List)
     */
    @Override
    public void didReceiveActivations(Sonic sonic, List<SonicActivation> activationList) {
        boolean updateDelayedContent = false;

        for (SonicActivation activation : activationList) {

            SonicContent content = activation.getContent();

            if (content == null) {
                Log.d(TAG, "Content is null");
                continue;
            }

            // Content with a future show time is skipped here and flagged so the UI service checks
            // it again after the loop.
            if (content.getShowTime() > System.currentTimeMillis()) {
                // This content is not visible yet, we are going to have to schedule a look at it for later
                updateDelayedContent = true;
                continue;
            }

            // If we have content to display
            if (Sonic.get().getActivity() != null) {

                // Process any auto-engage events
                boolean autoEngage = getFieldValue(content, "AUTO_ENGAGE", false);

                // At most one item is auto-engaged per call, and items after it in the list are
                // not examined. reset() does not clear these ids, so each content auto-engages
                // only once per initialize.
                if (autoEngage && !mLastAutoEngagedIds.contains(content.getId())) {
                    Log.v(TAG, "Showing auto engage content: " + content.getId());
                    showContent(content.getId());
                    mLastAutoEngagedIds.add(content.getId());
                    break;
                }
            } else {
                // Show a banner so the user can see the messages
                createNotification(content);
            }
        }

        if (updateDelayedContent) {
            updateDelayedContent();
        }
    }

    /**
     * Not used for UI
     */
    @Override
    public void didStatusChange(SonicSdkStatus status) {
        // Do Nothing
    }

    @Override
    public void geoFenceEntered(SonicLocation geoLocation) {
        if (mDebugGeo) {
            // All geo debug notifications share NOTIFICATION_ID, so each replaces the one before.
            String notificationLabel = "Geo-Entered (Latitude/Longitude): " + geoLocation.getLatitude() + "/" + geoLocation.getLongitude();
            createNotification(notificationLabel);
        }
    }

    @Override
    public void geoFenceExited(SonicLocation geoLocation) {
        if (mDebugGeo) {
            String notificationLabel = null;
            if (geoLocation != null) {
                notificationLabel = "Geo-Exited(Latitude/Longitude): " + geoLocation.getLatitude() + "/" + geoLocation.getLongitude();
            } else {
                notificationLabel = "Geo-Exited";
            }
            createNotification(notificationLabel);
        }
    }

    @Override
    public void geoFencesUpdated(List<SonicLocation> geoLocation) {
        if (mDebugGeo) {
            createNotification("Geo-Updates: " + geoLocation.size());
        }
    }

    /**
     * Current foreground activity
     *
     * @return activity
     */
    public Activity getActivity() {
        return Sonic.get().getActivity();
    }

    /**
     * Client
     *
     * @return client
     */
    @Override
    public SonicUIClient getClient() {
        return mClient;
    }

    /**
     * Get the intent that is used forthe content.
     *
     * @param content content to display
     * @return intent
     */
    public SonicIntent getContentIntent(SonicContent content) {
        SonicIntent intent = null;

        String type = content.getTypeAlias();

        // Exact, case-sensitive match on the type alias. Any other alias gives null, which every
        // caller checks. Only the MRAID activity gets FLAG_ACTIVITY_NEW_TASK.
        if (type.equals("URL_CONTENT")) {
            intent = new SonicIntent(getContext(), SonicContentWebViewActivity.class);
        } else if (type.equals("VIDEO_CONTENT")) {
            intent = new SonicIntent(getContext(), SonicContentVideoPlayerActivity.class);
        } else if (type.equals("MRAID")) {
            intent = new SonicIntent(getContext(), mAdActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (intent != null) {
            intent.putExtra("com.cyberen.sdk.EXTRA_CONTENT_ID", content.getId());
        }

        Log.d(TAG, "Created intent for content viewing: " + intent);

        return intent;
    }


    public SonicIntent getContentNavigatorIntent() {
        return new SonicIntent(Sonic.get().getContext(), SonicContentNavigatorActivity.class);
    }

    /**
     * Get the context
     *
     * @return context
     */
    public Context getContext() {

        Context context;
        // Prefers the current foreground activity and falls back to the context saved by
        // initialize. Both are null before initialize.
        if (Sonic.get().getActivity() != null) {
            context = Sonic.get().getActivity();
        } else {
            context = mContext;
        }

        return context;
    }


    /**
     * SonicResources
     *
     * @return sonic resources
     */
    public SonicResources getResources() {
        return mResources;
    }

    /**
     * @see SonicClient#inForeground()
     */
    @Override
    public boolean inForeground() {
        // If the activity is not null then the app is in the foreground
        return Sonic.get().getActivity() != null;
    }

    /**
     * Initialize using the default services and ad activity.
     *
     * @see SonicUI#initialize(Activity, SonicUIClient, String, Class)
     */
    @Override
    public void initialize(Activity activity, SonicUIClient client, String appId, Class<?> resourceClazz) {
        initialize(activity, client, appId, resourceClazz, SonicService.class, SonicUIService.class, SonicAdActivity.class);
    }

    /**
     * This way you can extend any of the services or the MRAID activity and use your own
     *
     * @param activity
     * @param client
     * @param appId
     * @param resourceClazz
     * @param sonicServiceClass
     * @param sonicUiServiceClass
     * @param adActivityClass
     */
    public void initialize(final Activity activity, SonicUIClient client, String appId, Class<?> resourceClazz,
                           Class<?> sonicServiceClass, Class<?> sonicUiServiceClass, Class<?> adActivityClass) {

        if (activity == null) {
            Log.w(TAG, "Sonic UI initialize was called with a null activity");
            return;
        }

        // Already initialized for the UI?  Do not do it again.
        if (mContext != null) {
            Log.v(TAG, "Sonic UI initialize was called when it was already initialized.");
            return;
        }

        mCoreServiceClass = sonicServiceClass;
        mUIServiceClass = sonicUiServiceClass;
        mAdActivityClass = adActivityClass;

        // Resources, context, client and the auto-engage list are all set before the core SDK is
        // initialized with this object as its client. The core's callbacks, such as
        // didReceiveActivations and createNotification, read them.
        mResources = new SonicResources(resourceClazz);

        // Save the root context
        mContext = activity.getApplicationContext();

        if (mContext == null) {
            mContext = activity;
        }

        // Set the initial client
        mClient = client;

        // Track auto-engaged content
        mLastAutoEngagedIds = new ArrayList<Long>();

        // Clear the notification bar
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Open any content whose notification is still pending
        startPendingNotificationActivity(activity);

        // Initialize the core SDK with this as its client
        Sonic.get().initialize(mContext, this, appId, mCoreServiceClass);

        Sonic.get().startListening();
    }

    /**
     * @param content content
     * @return boolean true if the content still has to be downloaded, false otherwise
     */
    public boolean isContentNotLoaded(SonicContent content, CacheCallback callback) {

        // Only MRAID or URL_CONTENT whose URL ends in ".zip" can need a download, and here the
        // types are matched case-insensitively. The result is true when getCacheFile returns null,
        // which also hands it the callback, or when the file is not fully written yet.
        return ("MRAID".equalsIgnoreCase(content.getTypeAlias()) || "URL_CONTENT".equalsIgnoreCase(content.getTypeAlias()))
                && content.getField("URL").endsWith(".zip")
                && (SonicCache.get().getCacheFile(content.getField("URL"), callback) == null
                || !SonicCache.get().cacheFileExists(content.getField("URL")) // File not finished downloading if this is the case.
        );

    }

    /**
     * Pass through to internal
     */
    @Override
    public void onActivityPause(Activity activity) {
        Sonic.get().onActivityPause(activity);
    }

    /**
     * Pass through to internal
     */
    @Override
    public void onActivityResume(Activity activity) {
        // Checked on every resume, so the first pending content opens each time the app returns to
        // the foreground.
        Sonic.get().onActivityResume(activity);

        // Open any content whose notification is still pending
        startPendingNotificationActivity(activity);
    }

    /**
     * Reset all history
     */
    @Override
    public void reset() {
        mContentNotifications.clear();
        mCodeHistory.clear();
    }

    /**
     * Enables notifications for geo-fence events
     */
    @Override
    public void setDebugGeoFences(boolean enabled) {
        mDebugGeo = enabled;
    }

    /**
     * Method that deals with the details of showing a piece of content that may or may not require
     * downloading.
     *
     * @param contentId content to show
     */
    @Override
    public void showContent(final long contentId) {
        // Content is shown only while an activity is in the foreground. Otherwise the request is
        // dropped, not queued.
        if (Sonic.get().getActivity() == null) {
            Log.i(TAG, "Activity is not set, can not launch navigator - showContent");
            return;
        }

        SonicContent content = Sonic.get().getContent(contentId);

        if (content == null) {
            Toast.makeText(Sonic.get().getActivity(), "No content for activation", Toast.LENGTH_LONG).show();
            return;
        }

        // Skip if not loaded yet
        if (isContentNotLoaded(content, new CacheCallback() {

            @Override
            public void onFileAvailable(String fileId, File file) {

                showContent(contentId);
            }

            @Override
            public void onFileFailed(String fileId, String url, Exception ex) {
                Log.d(TAG, "Unable to load content for showing: " + contentId + " due to error: " + ex.getMessage());
            }
        })) {
            // The download callback calls showContent again, and it succeeds only if an activity
            // is still in the foreground.
            Toast.makeText(Sonic.get().getActivity(), "Loading Content... Please wait...", Toast.LENGTH_LONG).show();
        } else {

            SonicInternal.getInternal().debugPost("UI Internal", "Showing Content", "Content ID: " + contentId);

            // If we made it to here, show it and mark it as engaged!
            content.shown();
            Sonic.get().engagedContent(content);

            // Launch the activity for this content type
            SonicIntent intent = getContentIntent(content);

            if (intent != null) {
                Sonic.get().getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Launches the content navigator
     */
    @Override
    public void showContentNavigator() {
        showContentNavigator(null);
    }

    /**
     * Launches the content navigator, optionally for the given content
     */
    public void showContentNavigator(SonicContent content) {

        if (Sonic.get().getActivity() == null) {
            Log.i(TAG, "Activity is not set, can not launch navigator - showContentNavigator");
            return;
        }

        Intent intent = new Intent(Sonic.get().getActivity(), SonicContentNavigatorActivity.class);

        if (content != null) {
            intent.putExtra("com.cyberen.sdk.EXTRA_CONTENT_ID", content.getId());
        }
        Sonic.get().getActivity().startActivity(intent);
    }

    /**
     * @see SonicClient#shownNotification(long)
     */
    @Override
    public void shownNotification(long contentId) {
        // Recording the id stops createNotification from posting again. The cancel uses the same
        // id formula as createNotification.
        mContentNotifications.add(contentId);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel((int) (NOTIFICATION_ID + contentId));
    }

    /**
     * Shutdown the service
     */
    @Override
    public void shutdown() {
        Sonic.get().shutdown();
        Sonic.get().setClient(this);
        mContext = null;
    }

    /**
     * Asks the UI service to check again for content that is not visible yet.
     */
    public void updateDelayedContent() {

        // The UI service class is the one given to initialize.
        SonicUIIntent intent = new SonicUIIntent("com.cyberen.sdk.ACTION_UPDATE_DELAYED_CONTENT", null, getContext(), mUIServiceClass);
        getContext().startService(intent);
    }

}
