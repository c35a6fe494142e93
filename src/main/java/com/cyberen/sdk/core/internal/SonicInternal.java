/*
 * Holds the one SDK instance that apps reach through Sonic.get(). It keeps the client, the
 * application context and the server's flags, starts and stops the listening service, and turns
 * heard codes into activations and events. Codes can arrive on any thread and are reposted to a
 * main-thread handler. That handler records a signal event, asks the client, and may start an
 * activation request whose time index waits in a map until onTaskComplete. When that request does
 * not succeed, stored content schedules become activations instead. Events are written to the
 * database first and sent one batch at a time. Most calls need initialize to have run, since they
 * return early on a null context or read preferences through it.
 */
package com.cyberen.sdk.core.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.SonicClient;
import com.cyberen.sdk.core.SonicIntent;
import com.cyberen.sdk.core.SonicSdkStatus;
import com.cyberen.sdk.core.SonicService;
import com.cyberen.sdk.core.internal.db.DatabaseHelper;
import com.cyberen.sdk.core.internal.debug.SonicDebugHelper;
import com.cyberen.sdk.core.internal.tasks.GetActivationTask;
import com.cyberen.sdk.core.internal.tasks.HTTPTask;
import com.cyberen.sdk.core.internal.tasks.InitializeTask;
import com.cyberen.sdk.core.internal.tasks.SendEventsTask;
import com.cyberen.sdk.core.internal.tasks.TaskResult;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicActivation;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicContentSchedule;
import com.cyberen.sdk.core.objects.SonicEvent;
import com.cyberen.sdk.core.objects.SonicLocation;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's engine: keeps the client and the server's flags, runs the service that listens,
 * turns heard codes into activations and sends events.
 * <p/>
 * This is a singleton
 */
public class SonicInternal extends Sonic implements HTTPTask.HTTPTaskListener {

    private static final String TAG = "SonicInternal";

    /**
     * Fifteen minutes, 900,000 ms; the starting value of mLocationTimeout until setLocationTimeout
     * replaces it.
     */
    public static final long DEFAULT_LOCATION_TIMEOUT = TimeUnit.MINUTES.toMillis(15);

    private static final String SDK_VERSION = "1";
    /**
     * This one preferences file holds the persisted flags, the request keys and the device id.
     */
    private static final String PREFS_NAME = "sonic.prefs.core";

    /**
     * Both actions are broadcast by deliverActivations. The activations broadcast carries the
     * delivered content ids as an integer list under EXTRA_CONTENT_IDS.
     */
    public static final String ACTION_SIGNAL_HEARD = "com.cyberen.sdk.ACTION_SIGNAL_HEARD_INTENT";
    public static final String ACTION_ACTIVATIONS_RECEIVED = "com.cyberen.sdk.ACTION_ACTIVATIONS_RECEIVED";
    public static final String EXTRA_CONTENT_IDS = "com.cyberen.sdk.EXTRA_CONTENT_IDS";

    private static SonicInternal gInstance;

    /**
     * heardCode, updateSdkState and geoFencesUpdated post their work here. That keeps client
     * callbacks, the debug helper and the activation map on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private Activity mActivity;
    private SonicClient mClient;
    private String mApplicationGuid;
    private Class<?> mServiceClass = SonicService.class;
    private boolean mListening;

    /**
     * The setters save disabled, location, background, Bluetooth and developer mode to
     * preferences, and initialize reloads them. Second band, custom payload, timeout and distance
     * live only in memory.
     */
    private boolean mDisabled;
    private boolean mUseLocation;
    private boolean mUseBackground;
    private boolean mUseBluetooth;
    private boolean mDeveloperMode;
    private boolean mSecondBand;
    private boolean mCustomPayload;
    private long mLocationTimeout = DEFAULT_LOCATION_TIMEOUT;
    private float mConfigLocationDistance;
    private SonicDebugHelper mDebugHelper;

    /**
     * Time index of each activation request in flight, for the offline fallback.
     */
    private final Map<GetActivationTask, Long> mActivationTimeIndexes = new HashMap<GetActivationTask, Long>();
    /**
     * True from the start of a SendEventsTask until its result reaches onTaskComplete, or until
     * shutdown clears it. While it is true, sendEvents returns at once, so new events wait in the
     * database for the next batch.
     */
    private boolean mSendingEvents;

    public static SonicInternal getInternal() {
        // The second null check inside the lock means two threads that both saw null on the first
        // check still end up with a single instance.
        if (gInstance == null) {
            synchronized (SonicInternal.class) {
                if (gInstance == null) {
                    gInstance = new SonicInternal();
                }
            }
        }
        return gInstance;
    }

    @Override
    public void initialize(Context context, SonicClient client, String applicationGuid) {
        // The short form listens with the SDK's own SonicService.
        initialize(context, client, applicationGuid, SonicService.class);
    }

    @Override
    public void initialize(Context context, SonicClient client, String applicationGuid, Class<?> serviceClass) {
        // The client and foreground activity are replaced before the already-initialized check, so
        // a repeat call can still swap the client.
        mClient = client;
        if (context instanceof Activity) mActivity = (Activity) context;
        // A non-null context marks the instance as initialized. shutdown sets it back to null,
        // which lets initialize run in full again.
        if (mContext != null) {
            Log.v(TAG, "Sonic initialize was called when it was already initialized.");
            return;
        }
        // The application context is kept where there is one, so the singleton outlives activities
        // without holding one.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mApplicationGuid = applicationGuid;
        mServiceClass = serviceClass;

        // The server's base URL comes from the app's sonic_server_url string when it has one.
        int urlId = mContext.getResources().getIdentifier("sonic_server_url", "string", mContext.getPackageName());
        // getIdentifier returns 0 when the app has no such string, and then URL_SERVER keeps its
        // value. The field is static, so the change reaches every HTTPTask.
        if (urlId != 0) HTTPTask.URL_SERVER = mContext.getString(urlId);

        // Flags of the last config, until the server answers again.
        SharedPreferences prefs = getPreferences();
        mDisabled = prefs.getBoolean("sonic.disabled", false);
        mUseLocation = prefs.getBoolean("sonic.use_location", false);
        mUseBackground = prefs.getBoolean("sonic.use_background", false);
        mUseBluetooth = prefs.getBoolean("sonic.use_bluetooth", false);
        mDeveloperMode = prefs.getBoolean("sonic.developer_mode", false);

        DatabaseHelper.createDatabaseHelper(mContext);

        // The task reports back through onTaskComplete, which hands the stored content to the
        // client on success and then sends stored events.
        new InitializeTask(mContext, this);
    }

    @Override
    public void startListening() {
        // Before initialize this does nothing. Repeated calls on a running service just deliver
        // another onStartCommand, which re-reads the flags.
        if (mContext == null) return;
        mListening = true;
        mContext.startService(new SonicIntent(mContext, mServiceClass));
    }

    @Override
    public void stopListening() {
        // With background listening on, the service keeps running and mListening stays true; only
        // shutdown stops it then.
        if (mContext == null || mUseBackground) return;
        mListening = false;
        mContext.stopService(new SonicIntent(mContext, mServiceClass));
    }

    @Override
    public void shutdown() {
        if (mContext == null) return;
        mListening = false;
        mContext.stopService(new SonicIntent(mContext, mServiceClass));
        if (mDebugHelper != null) {
            mDebugHelper.kill();
            mDebugHelper = null;
        }
        // The helper is taken, its hold released, and then it is closed; close is skipped when get
        // returned null.
        DatabaseHelper db = DatabaseHelper.get();
        DatabaseHelper.release();
        if (db != null) db.close();
        // Requests still in flight lose their time index. Their results arrive with a null
        // context, so onTaskComplete drops them.
        mActivationTimeIndexes.clear();
        mSendingEvents = false;
        mContext = null;
        mActivity = null;
    }

    /**
     * Forgets the activations: the content they delivered is no longer active.
     */
    @Override
    public void reset() {
        DatabaseHelper db = DatabaseHelper.get();
        try {
            if (db == null) return;
            // Every activation row is deleted and every content row loses its activationUuid. That
            // is the column getAllActiveContent filters on, so nothing stays active.
            db.getActivationDao().deleteBuilder().delete();
            UpdateBuilder<SonicContent, Integer> update = db.getContentDao().updateBuilder();
            update.updateColumnValue("activationUuid", null);
            update.update();
        } catch (Exception ex) {
            Log.d(TAG, "Failed to reset", ex);
        } finally {
            // Release runs even when get returned null or a query threw, the same get/release
            // pairing the other database methods use.
            DatabaseHelper.release();
        }
        SonicContent.clearAllShownTimes();
    }

    @Override
    public void setClient(SonicClient client) {
        mClient = client;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (mActivity == activity) mActivity = null;
    }

    @Override
    public void onActivityResume(Activity activity) {
        mActivity = activity;
    }

    @Override
    public SonicContent getContent(long id) {
        DatabaseHelper db = DatabaseHelper.get();
        try {
            return db == null ? null : db.getContentDao().queryForId((int) id);
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get content " + id, ex);
            return null;
        } finally {
            DatabaseHelper.release();
        }
    }

    @Override
    public List<SonicContent> getAllContent() {
        DatabaseHelper db = DatabaseHelper.get();
        try {
            // An empty list, never null, is returned when there is no database or the query fails,
            // so callers can iterate without checks.
            return db == null ? new ArrayList<SonicContent>() : db.getContentDao().queryForAll();
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get content", ex);
            return new ArrayList<SonicContent>();
        } finally {
            DatabaseHelper.release();
        }
    }

    /**
     * Content that an activation delivered and whose show time has come, newest first.
     */
    @Override
    public List<SonicContent> getAllActiveContent() {
        DatabaseHelper db = DatabaseHelper.get();
        try {
            if (db == null) return new ArrayList<SonicContent>();
            QueryBuilder<SonicContent, Integer> query = db.getContentDao().queryBuilder();
            // orderBy with false sorts showTime descending. Example: at now = 1000, content with
            // an activation and showTime 900 is included, but showTime 1100 waits until the clock
            // passes it.
            query.orderBy("showTime", false).where().isNotNull("activationUuid").and().le("showTime", new SelectArg(System.currentTimeMillis()));
            return query.query();
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get active content", ex);
            return new ArrayList<SonicContent>();
        } finally {
            DatabaseHelper.release();
        }
    }

    public List<SonicContent> getAllContentWithNotificationPending() {
        DatabaseHelper db = DatabaseHelper.get();
        try {
            if (db == null) return new ArrayList<SonicContent>();
            return db.getContentDao().queryForEq("isNotificationPending", true);
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get pending content", ex);
            return new ArrayList<SonicContent>();
        } finally {
            DatabaseHelper.release();
        }
    }

    @Override
    public void engagedContent(SonicContent content) {
        SonicActivation activation = content.getActivation();
        // Without an activation the event carries code 0 and time index 0. Latitude and longitude
        // are null when location is off or unknown, and the last argument records whether an
        // activity is in the foreground.
        pushEvent(SonicEvent.createActivationEngaged(mApplicationGuid, getDeviceId(mContext),
                activation != null ? activation.getBeaconCode() : 0,
                activation != null ? activation.getTimeIndex() : 0,
                content.getProgramId(), content.getId(),
                getLatitude(), getLongitude(), mActivity != null));
        content.activate();
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getApplicationGuid() {
        return mApplicationGuid;
    }

    public SharedPreferences getPreferences() {
        // Reads through mContext, so it needs initialize to have run and shutdown not yet.
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A random id made once per install.
     */
    public String getDeviceId(Context context) {
        // commit writes synchronously, so the id is stored before it is returned, and every later
        // call returns that same id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString("sonic.device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("sonic.device_id", deviceId).commit();
        }
        return deviceId;
    }

    // Registration: the server hands out keys for signed requests. No registration step is in
    // this SDK, so requests go unsigned until keys are stored.

    public boolean isRegistered() {
        // The context check comes first so getAccessKey never reads preferences before initialize.
        return mContext != null && getAccessKey() != null && getSecretKey() != null;
    }

    public String getAccessKey() {
        return getPreferences().getString("sonic.access_key", null);
    }

    public String getSecretKey() {
        return getPreferences().getString("sonic.secret_key", null);
    }

    /**
     * The server refused the keys: drop them.
     */
    public void reRegister() {
        // After this, isRegistered is false until new keys are stored.
        getPreferences().edit().remove("sonic.access_key").remove("sonic.secret_key").commit();
    }

    /**
     * The last known location while the SDK uses location, else null.
     */
    public Location getCurrentLocation() {
        if (!mUseLocation || mContext == null) return null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // The network provider is asked first, with GPS as fallback. A missing permission
            // throws SecurityException, which the catch turns into null.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.d(TAG, "No location", ex);
            return null;
        }
    }

    private Double getLatitude() {
        // Latitude and longitude each do their own lookup, so one event's pair can come from two
        // different calls.
        Location location = getCurrentLocation();
        return location != null ? Double.valueOf(location.getLatitude()) : null;
    }

    private Double getLongitude() {
        Location location = getCurrentLocation();
        return location != null ? Double.valueOf(location.getLongitude()) : null;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public boolean isUsingBluetooth() {
        return mUseBluetooth;
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        // commit saves the flag so the next initialize starts with it before the server answers
        // again.
        getPreferences().edit().putBoolean("sonic.disabled", disabled).commit();
    }

    public void setUseLocation(boolean useLocation) {
        mUseLocation = useLocation;
        getPreferences().edit().putBoolean("sonic.use_location", useLocation).commit();
    }

    public void setUseBackground(boolean useBackground) {
        mUseBackground = useBackground;
        getPreferences().edit().putBoolean("sonic.use_background", useBackground).commit();
    }

    public void setUseBluetooth(boolean useBluetooth) {
        mUseBluetooth = useBluetooth;
        getPreferences().edit().putBoolean("sonic.use_bluetooth", useBluetooth).commit();
    }

    public void setDeveloperMode(boolean developerMode) {
        mDeveloperMode = developerMode;
        getPreferences().edit().putBoolean("sonic.developer_mode", developerMode).commit();
    }

    public void setSecondBand(boolean secondBand) {
        // Unlike the flags above, this one is not persisted and resets on a fresh process.
        mSecondBand = secondBand;
    }

    public void setCustomPayload(boolean customPayload) {
        mCustomPayload = customPayload;
    }

    public void setLocationTimeout(long locationTimeout) {
        mLocationTimeout = locationTimeout;
    }

    /**
     * Distance from here to the farthest location of the last config.
     */
    public void updateConfigLocation(float distance) {
        mConfigLocationDistance = distance;
    }

    /**
     * Applies the flags: the listening service hears them, the debug helper runs in developer
     * mode, and the client hears of the status. May be called from any thread.
     */
    public void updateSdkState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because shutdown may run between the post and its
                // execution.
                if (mContext == null) return;
                if (mDeveloperMode && mDebugHelper == null) {
                    mDebugHelper = new SonicDebugHelper(mContext);
                } else if (!mDeveloperMode && mDebugHelper != null) {
                    mDebugHelper.kill();
                    mDebugHelper = null;
                }
                // Restarting the running service makes its onStartCommand re-read the disabled and
                // Bluetooth flags.
                if (mListening) mContext.startService(new SonicIntent(mContext, mServiceClass));
                // The status is DISABLED when mDisabled is set and ENABLED otherwise.
                if (mClient != null) mClient.didStatusChange(mDisabled ? SonicSdkStatus.DISABLED : SonicSdkStatus.ENABLED);
            }
        });
    }

    public void geoFencesUpdated(final List<SonicLocation> locations) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClient != null) mClient.geoFencesUpdated(locations);
            }
        });
    }

    public void debugPost(String tag, String subject, String description) {
        if (mDebugHelper != null) mDebugHelper.post(tag, subject, description);
    }

    /**
     * A code was heard (any thread): the client decides whether to ask for its activations.
     */
    public void heardCode(final long code, final long timeIndex) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A code heard after shutdown or while disabled is dropped with no event and no
                // request.
                if (mContext == null || mDisabled) return;
                debugPost(TAG, "Heard code", code + " / " + timeIndex);
                // The signal event is stored before the client decides, so every code heard while
                // enabled is recorded even when no activation is requested.
                pushEvent(SonicEvent.createSignalHeard(mApplicationGuid, getDeviceId(mContext), code, timeIndex,
                        getLatitude(), getLongitude(), mActivity != null));
                if (mClient != null && mClient.didHearCode(SonicInternal.this, String.valueOf(code), timeIndex)) {
                    // The client gets the code as a decimal string. The time index is keyed by the
                    // task object, so onTaskComplete can find it for the offline fallback.
                    mActivationTimeIndexes.put(new GetActivationTask(mContext, code, timeIndex, SonicInternal.this), timeIndex);
                }
            }
        });
    }

    /**
     * Stores the event and sends the stored ones unless a send is under way.
     */
    public void pushEvent(SonicEvent event) {
        DatabaseHelper db = DatabaseHelper.get();
        try {
            // Without a database the event is lost and no send starts, because this return also
            // skips sendEvents.
            if (db == null) return;
            db.getEventDao().create(event);
        } catch (Exception ex) {
            Log.d(TAG, "Failed to store event", ex);
        } finally {
            DatabaseHelper.release();
        }
        sendEvents();
    }

    private void sendEvents() {
        // Also called after InitializeTask completes, so events stored before the server answered
        // go out then.
        if (mSendingEvents || mContext == null) return;
        List<SonicEvent> events;
        DatabaseHelper db = DatabaseHelper.get();
        try {
            if (db == null) return;
            events = db.getEventDao().queryForAll();
        } catch (Exception ex) {
            Log.d(TAG, "Failed to read events", ex);
            return;
        } finally {
            DatabaseHelper.release();
        }
        // The batch is a snapshot. Events stored after it stay in the database because only the
        // task's returned list is deleted.
        if (events.isEmpty()) return;
        mSendingEvents = true;
        new SendEventsTask(mContext, this, events);
    }

    @Override
    public void onTaskComplete(TaskResult result) {
        // Results arriving after shutdown, or null ones, are ignored.
        if (result == null || mContext == null) return;
        if (result.getTask() instanceof GetActivationTask) {
            GetActivationTask task = (GetActivationTask) result.getTask();
            // remove gives null when the task is unknown, and -1 then means any time index for the
            // offline lookup.
            Long timeIndex = mActivationTimeIndexes.remove(task);
            @SuppressWarnings("unchecked")
            List<SonicActivation> activations = result.getStatus() == 1 ? (List<SonicActivation>) result.getData()
                    : getOfflineActivations(task.getBeaconId(), timeIndex == null ? -1 : timeIndex);
            deliverActivations(activations);
        } else if (result.getTask() instanceof InitializeTask) {
            // Only a successful initialize hands the content list to the client, but stored events
            // are sent either way.
            if (result.getStatus() == 1 && mClient != null) mClient.cacheOfflineContent(this, getAllContent());
            sendEvents();
        } else if (result.getTask() instanceof SendEventsTask) {
            // Cleared on every outcome so the next push can start a send. A failed batch stays in
            // the database and goes out again with the next one.
            mSendingEvents = false;
            if (result.getStatus() == 1) {
                @SuppressWarnings("unchecked")
                List<SonicEvent> sent = (List<SonicEvent>) result.getData();
                DatabaseHelper db = DatabaseHelper.get();
                try {
                    if (db != null) db.getEventDao().delete(sent);
                } catch (Exception ex) {
                    Log.d(TAG, "Failed to delete sent events", ex);
                } finally {
                    DatabaseHelper.release();
                }
            }
        }
    }

    private void deliverActivations(List<SonicActivation> activations) {
        // An empty list produces no client callback and no broadcasts.
        if (activations.isEmpty()) return;
        ArrayList<Integer> contentIds = new ArrayList<Integer>();
        // Content ids are narrowed to int because the broadcast extra is an Integer list.
        for (SonicActivation activation : activations) contentIds.add((int) activation.getContentId());
        if (mClient != null) mClient.didReceiveActivations(this, activations);
        // The signal broadcast carries no extras; the second one lists the delivered content ids.
        mContext.sendBroadcast(new Intent(ACTION_SIGNAL_HEARD));
        mContext.sendBroadcast(new Intent(ACTION_ACTIVATIONS_RECEIVED).putIntegerArrayListExtra(EXTRA_CONTENT_IDS, contentIds));
    }

    /**
     * The server could not be reached: activates the stored content scheduled for the code at
     * the time index (any time when the index is unknown, -1).
     */
    private List<SonicActivation> getOfflineActivations(long beaconCode, long timeIndex) {
        List<SonicActivation> activations = new ArrayList<SonicActivation>();
        DatabaseHelper db = DatabaseHelper.get();
        try {
            if (db == null) return activations;
            QueryBuilder<SonicContentSchedule, String> query = db.getContentScheduleDao().queryBuilder();
            // Example: time index 120 matches schedules with startOffset at most 120 and endOffset
            // at least 120, such as 100 to 150 but not 130 to 200. An index of -1 matches every
            // schedule for the code.
            if (timeIndex < 0) {
                query.where().eq("beaconCode", new SelectArg(beaconCode));
            } else {
                query.where().eq("beaconCode", new SelectArg(beaconCode))
                        .and().le("startOffset", new SelectArg(timeIndex))
                        .and().ge("endOffset", new SelectArg(timeIndex));
            }
            for (SonicContentSchedule schedule : query.query()) {
                SonicContent content = db.getContentDao().queryForId((int) schedule.getContentId());
                // Schedules whose content row is gone are skipped without an activation.
                if (content == null) continue;
                SonicActivation activation = new SonicActivation();
                // A fresh random uuid links the content to its new activation. Setting showTime to
                // now makes getAllActiveContent list the content at once.
                activation.setUuid(UUID.randomUUID().toString());
                activation.setBeaconCode(beaconCode);
                activation.setTimeIndex(timeIndex);
                activation.setContentId(content.getId());
                content.setActivationUuid(activation.getUuid());
                content.setShowTime(System.currentTimeMillis());
                db.getContentDao().update(content);
                db.getActivationDao().create(activation);
                activations.add(activation);
            }
        } catch (Exception ex) {
            // A failure partway keeps the activations already built, and those are still returned
            // and reported.
            Log.d(TAG, "Failed offline activation", ex);
        } finally {
            DatabaseHelper.release();
        }
        // Events are pushed only after the database hold is released; each push takes its own.
        for (SonicActivation activation : activations) {
            pushEvent(SonicEvent.createOfflineActivation(mApplicationGuid, getDeviceId(mContext), beaconCode, timeIndex,
                    activation.getContent().getProgramId(), activation.getContentId(), getLatitude(), getLongitude(), mActivity != null));
        }
        return activations;
    }
}
