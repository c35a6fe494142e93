package com.cyberen.sdk.core.internal.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.cyberen.sdk.core.internal.Constants;
import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.db.DatabaseHelper;
import com.cyberen.sdk.core.internal.http.HttpRequest;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicContentSchedule;
import com.cyberen.sdk.core.objects.SonicLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to initialize the SDK.
 */
public class InitializeTask extends HTTPTask implements Constants {

    /**
     * Task identifier
     */
    private static final String TAG = "InitializeTask";

    /**
     * Default system preferences
     */
    private SharedPreferences mPrefs;

    /**
     * Debug - time the request was started.
     */
    private long mDebugInitializeStartTime;

    /**
     * Task path
     */
    private static final String PATH = "/config";

    /**
     * Json field
     */
    private static final String FIELD_DATA = "data";

    /**
     * Json field
     */
    private static final String FIELD_DISABLED = "disabled";

    /**
     * Json field
     */
    private static final String FIELD_USE_LOCATION = "useLocation";

    /**
     * Json field
     */
    private static final String FIELD_USE_SDK = "useBackground";

    /**
     * Json field
     */
    private static final String FIELD_USE_BLUETOOTH = "useBluetooth";

    /**
     * Json field
     */
    private static final String FIELD_DEVELOPER_MODE = "developerMode";

    /**
     * Json field
     */
    private static final String FIELD_SECOND_BAND = "secondBand";

    /**
     * Json field
     */
    private static final String FIELD_USE_CUSTOM_PAYLOAD = "useCustomPayload";

    /**
     * Json field
     */
    private static final String FIELD_SDK = "sdk";

    /**
     * Json field
     */
    private static final String FIELD_LOCATION_TIMEOUT = "locationTimeout";

    /**
     * Constructor
     *
     * @param context      The application context
     * @param taskListener The listener to call once the task is completed
     */
    public InitializeTask(Context context, HTTPTaskListener taskListener) {

        // Super.
        super(context, 6, taskListener);

        // Initialize task
        run(context);
    }

    /**
     * A 401 triggers reRegister before the failed result is returned. Every other code only
     * produces the failed result.
     */
    @Override
    public TaskResult handleFailedResponse(HttpRequest.HttpResponse result) throws Exception {

        // Debug
        Log.d(TAG, "Initialize device failed (" + result.getResponseCode() + "): " + result.getResponseText());

        // Check if we need to re-register
        if(result.getResponseCode() == 401) {

            // Call register
            SonicInternal.getInternal().reRegister();
        }

        // Return failed result
        return createTaskResultFailed(result.getResponseText(),null);
    }

    /**
     * Applies the SDK settings, contents, schedules and locations from the config response.
     */
    @Override
    public TaskResult handleSuccessfulResponse(HttpRequest.HttpResponse result) throws Exception {

        // Get result text
        String responseText = result.getResponseText();

        // Debug - Time since initiated
        Log.v(TAG, "Initialize succeeded: " + PATH + " Took: " + (System.currentTimeMillis() - mDebugInitializeStartTime) + "ms\n" + responseText);

        // Create data
        JSONObject data = new JSONObject(responseText);

        // Return result
        TaskResult taskResult;

        // Get database instance
        DatabaseHelper db = DatabaseHelper.get();

        // Check database object
        if(db == null) {

            // Debug
            Log.v(TAG,"Got initialize response after the database has been closed, ignoring it.");

            // Return result
            return handleFailedResponse(result);
        }

        // Try/Finally to ensure database is always released.
        try {

            // Get writable database
            SQLiteDatabase writableDatabase = db.getWritableDatabase();

            // Create SDK object
            JSONObject sdk = data.getJSONObject(FIELD_SDK);

            // Get sdk properties
            boolean useLocation = sdk.getBoolean(FIELD_USE_LOCATION);
            // useLocation and useBackground are required: a missing key throws. The catch below
            // logs and rethrows unchecked, and finally still releases the database.
            boolean useBackground = sdk.getBoolean(FIELD_USE_SDK);
            // Defaults when a key is absent: disabled and secondBand are true, and developerMode,
            // useCustomPayload and useBluetooth are false. A config with no "disabled" key
            // therefore turns the SDK off.
            boolean disabled = sdk.has(FIELD_DISABLED) ? sdk.getBoolean(FIELD_DISABLED) : true;
            boolean developerMode = sdk.has(FIELD_DEVELOPER_MODE) ? sdk.getBoolean(FIELD_DEVELOPER_MODE) : false;
            boolean secondBand = sdk.has(FIELD_SECOND_BAND) ? sdk.getBoolean(FIELD_SECOND_BAND) : true;
            boolean useCustomPayload = sdk.has(FIELD_USE_CUSTOM_PAYLOAD) ? sdk.getBoolean(FIELD_USE_CUSTOM_PAYLOAD) : false;
            boolean useBluetooth = sdk.has(FIELD_USE_BLUETOOTH) ? sdk.getBoolean(FIELD_USE_BLUETOOTH) : false;
            // A missing timeout falls back to SonicInternal.DEFAULT_LOCATION_TIMEOUT.
            long locationTimeout = sdk.has(FIELD_LOCATION_TIMEOUT) ? sdk.getLong(FIELD_LOCATION_TIMEOUT) : SonicInternal.DEFAULT_LOCATION_TIMEOUT;

            // Debug
            Log.v(TAG, "Disabled: " + disabled);
            Log.v(TAG, "Use background: " + useBackground);
            Log.v(TAG, "Use location: " + useLocation);
            Log.v(TAG, "Developer Mode: " + developerMode);
            Log.v(TAG, "Second Band: "+ secondBand);
            Log.v(TAG, "Use Custom Payload: "+ useCustomPayload);
            Log.v(TAG, "Use Bluetooth: "+ useBluetooth);
            Log.v(TAG, "Location Timeout: "+locationTimeout);

            // Check whether location was used before this config
            boolean usedLocation = mPrefs.getBoolean("sonic.use_location", false);

            // Set context properties
            SonicInternal.getInternal().setDisabled(disabled);
            SonicInternal.getInternal().setUseLocation(useLocation);
            SonicInternal.getInternal().setUseBackground(useBackground);
            SonicInternal.getInternal().setUseBluetooth(useBluetooth);
            SonicInternal.getInternal().setDeveloperMode(developerMode);
            SonicInternal.getInternal().setSecondBand(secondBand);
            SonicInternal.getInternal().setCustomPayload(useCustomPayload);
            // Called after all six flags are set so it sees the new values. The location timeout
            // is applied only afterwards.
            SonicInternal.getInternal().updateSdkState();
            SonicInternal.getInternal().setLocationTimeout(locationTimeout);

            // Retrieve content definitions from response
            JSONArray contents = data.getJSONArray("contents");

            // Parse content array
            for (int i = 0; i < contents.length(); i++) {

                // Get content JSON object
                JSONObject content = contents.getJSONObject(i);

                // Get the content id
                int id = content.getInt("id");

                // If content is active add it
                if (content.has("state") && "ACTIVE".equalsIgnoreCase(content.getString("state"))) {

                    // Get or create the content object
                    SonicContent sonicContent = db.getContentDao().queryForId(id);
                    // Only contents whose state equals ACTIVE, ignoring case, are kept. Any other
                    // state, or no state at all, deletes the row with that id. A reused row keeps
                    // every field not set below, such as activation uuid, lastUpdated and delay.
                    if (sonicContent == null) {

                        // Create new content object
                        sonicContent = new SonicContent();
                        sonicContent.setId(id);
                    }

                    // Extract content definition
                    sonicContent.setAlias(content.getString("alias"));
                    // The same "alias" value is stored as both alias and type alias.
                    sonicContent.setTypeAlias(content.getString("alias"));
                    // Each config load resets the show time of every active content to now.
                    sonicContent.setShowTime(System.currentTimeMillis());
                    sonicContent.setFields(content.getJSONObject("contentFields"));

                    // Update content
                    db.getContentDao().createOrUpdate(sonicContent);

                } else {

                    // Delete inactive content
                    writableDatabase.execSQL("delete from content where id = " + id);
                }
            }

            // Delete all from content schedule
            writableDatabase.execSQL("delete from content_schedule");

            // Get schedules
            JSONArray schedules = data.getJSONArray("schedules");

            // Parse schedule array
            for (int i = 0; i < schedules.length(); i++) {

                // Get schedule JSON object
                JSONObject schedule = schedules.getJSONObject(i);

                // Get the schedule key
                String key = schedule.getString("key");

                // Get or create the schedule
                SonicContentSchedule sonicSchedule = db.getContentScheduleDao().queryForId(key);
                // The schedule table is emptied just before this loop, so schedules absent from
                // the response are gone afterwards.
                if (sonicSchedule == null) {

                    // Create new schedule
                    sonicSchedule = new SonicContentSchedule();
                    sonicSchedule.setKey(key);
                }

                // Extract data
                sonicSchedule.setBeaconCode(schedule.getInt("beaconCode"));
                sonicSchedule.setProgramId(schedule.getInt("programId"));
                sonicSchedule.setChannelId(schedule.getInt("channelId"));
                sonicSchedule.setContentId(schedule.getInt("contentId"));
                sonicSchedule.setStartOffset(schedule.getLong("startOffset"));
                // An endOffset of -1 means open-ended. It is stored as Long.MAX_VALUE
                // (9223372036854775807) so that any offset compares as before the end.
                sonicSchedule.setEndOffset(schedule.getLong("endOffset") == -1 ? Long.MAX_VALUE : schedule.getLong("endOffset"));
                sonicSchedule.setTimelineStart(schedule.getLong("programTimelineStart"));

                // Update schedule
                db.getContentScheduleDao().createOrUpdate(sonicSchedule);
            }

            // Delete all from locations
            writableDatabase.execSQL("delete from location");

            // Get locations
            JSONArray locations = data.getJSONArray("locations");

            // List of locations
            ArrayList<SonicLocation> locationList = new ArrayList<SonicLocation>();

            // Loop through locations
            Float minDistance = 0f;
            // Locations are also cleared first and rebuilt from active entries only. With a
            // current location, minDistance ends as the largest distance to any active location.
            // Without one, or with no active locations, it stays 0.
            for (int i = 0; i < locations.length(); i++) {

                // Get location
                JSONObject location = locations.getJSONObject(i);

                // Get the location id
                int id = location.getInt("id");

                // If location is active add it
                if (location.has("state") && "ACTIVE".equalsIgnoreCase(location.getString("state"))) {

                    // Create location object
                    SonicLocation sonicLocation = new SonicLocation();
                    sonicLocation.setId(id);

                    // Extract location definition
                    if (location.isNull("startTime")) sonicLocation.setStartTime(-1);
                    else sonicLocation.setStartTime(location.getLong("startTime"));

                    // isNull is also true for a missing key, so an absent or null startTime or
                    // endTime is stored as -1.
                    if (location.isNull("endTime")) sonicLocation.setEndTime(-1);
                    else sonicLocation.setEndTime(location.getLong("endTime"));

                    // Coordinates are narrowed to float. A missing or null radius becomes 1000.
                    sonicLocation.setLatitude((float) location.getDouble("latitude"));
                    sonicLocation.setLongitude((float) location.getDouble("longitude"));
                    sonicLocation.setProgramId(location.getLong("programId"));

                    // Check for radius
                    if (location.isNull("radius")) sonicLocation.setRadius(1000);
                    else sonicLocation.setRadius(location.getInt("radius"));

                    // Check distance to current location
                    if (SonicInternal.getInternal().getCurrentLocation() == null) minDistance = 0f;
                    else if (minDistance == null || minDistance < sonicLocation.distanceTo(SonicInternal.getInternal().getCurrentLocation()))
                        minDistance = sonicLocation.distanceTo(SonicInternal.getInternal().getCurrentLocation());

                    // Update location
                    db.getLocationDao().createOrUpdate(sonicLocation);

                    // Add to list of locations
                    locationList.add(sonicLocation);
                }
            }

            // Update config location distance
            SonicInternal.getInternal().updateConfigLocation(minDistance);

            // Update list of locations
            if (locationList.size() != 0) SonicInternal.getInternal().geoFencesUpdated(locationList);

            // Set last update to be 60 seconds prior to now
            SharedPreferences.Editor editor = mPrefs.edit();
            // Stores a time 60000 ms before now; for example, 1,000,000 becomes 940,000. The next
            // run sends this value as the path segment, "/config/940000".
            editor.putLong("sonic.config.lastUpdate", System.currentTimeMillis() - 60000);
            // commit writes synchronously, so the value is stored before the task result is built.
            editor.commit();

            // If location use has just been enabled run initialize again with the current location.
            if (!usedLocation && useLocation) run(result.getContext());

            // Create result
            taskResult = new TaskResult(this, 1, "", data);

        } catch (Exception ex) {

            // Debug
            Log.d(TAG, "Error during init", ex);

            // Throw exception
            throw new RuntimeException(ex);

        } finally {

            // Release database
            DatabaseHelper.release();
        }

        // Return result
        return taskResult;
    }

    /**
     * Runs a GET call to the /config service.
     */
    protected void run(Context context) {

        // Debug
        Log.v(TAG, "Initializing");

        // Create for saving preferences
        mPrefs = SonicInternal.getInternal().getPreferences();

        // Get last update ts
        String path = PATH + "/" + (mPrefs.getLong("sonic.config.lastUpdate", 0));

        // Empty json body
        JSONObject json = new JSONObject();

        // Add the current location to the path if we are reporting a location.
        if (mPrefs.getBoolean("sonic.use_location", false) && SonicInternal.getInternal().getCurrentLocation() != null) {

            // Get current location
            Location location = SonicInternal.getInternal().getCurrentLocation();

            // Add to path
            path += "?latitude="+location.getLatitude()+"&longitude="+location.getLongitude()+"&maxLocations=200";
        }

        // The path is "/config/{lastUpdate}", which is "/config/0" before any successful load. A
        // query with latitude, longitude and maxLocations=200 is added only when location use is
        // stored as on and a current location exists. The empty JSON object is sent as "{}". When
        // called again from handleSuccessfulResponse, this same task starts a second request,
        // replacing mRequest and the start time, and the fail count is not reset.
        HttpRequest request = createRequest(context, path, HttpRequest.HttpRequestMethod.GET, json);

        // Execute request async
        execute(request);

        // Debug - Time since initiated
        mDebugInitializeStartTime = System.currentTimeMillis();
    }
}
