package com.cyberen.sdk.core.internal.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyberen.sdk.core.internal.Constants;
import com.cyberen.sdk.core.internal.db.DatabaseHelper;
import com.cyberen.sdk.core.internal.http.HttpRequest;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicActivation;
import com.cyberen.sdk.core.objects.SonicContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to retrieve an activation packet.
 */
public class GetActivationTask extends HTTPTask implements Constants {

    /**
     * Task identifier
     */
    private static final String TAG = "GetActivationTask";

    /**
     * Default system preferences
     */
    private SharedPreferences mPrefs;

    /**
     * Stores beacon code being activated.
     */
    private long mBeaconCode;
    /**
     * Sent unchanged in the request path and copied onto every activation built from the response.
     */
    private long timeIndex;

    /**
     * Application context
     */
    private Context mContext;

    /**
     * Debug - time the request was started.
     */
    private long mDebugInitializeStartTime;

    /**
     * Path of task
     */
    private static final String PATH = "/activations";

    /**
     * Constructor
     *
     * @param context      The current application context
     * @param beaconCode   The beacon code to activate
     * @param timeIndex    The time index to activate from
     * @param taskListener The listener to call once the task is completed
     */
    public GetActivationTask(Context context, long beaconCode, long timeIndex, HTTPTaskListener taskListener) {

        // Super.
        super(context, 1, taskListener);

        // Set context and beacon code
        mContext = context;
        mBeaconCode = beaconCode;
        this.timeIndex = timeIndex;

        // Debug message
        Log.d(TAG, "Getting activations for: " + beaconCode);

        // Create request
        String path = "/activations"+"/"+beaconCode;
        // Path is "/activations/{beaconCode}/{timeIndex}". For example, beacon 42 at index 1500
        // gives "/activations/42/1500", and createURL prefixes the server base. The short
        // createRequest overload signs the request whenever the SDK is registered.
        HttpRequest request = createRequest(context, path+"/"+timeIndex, HttpRequest.HttpRequestMethod.GET, null);

        // Execute request async
        execute(request);

        // Debug - Time since initiated
        mDebugInitializeStartTime = System.currentTimeMillis();
    }

    /**
     * Gets the beacon id for the task.
     *
     * @return The beacon code being activated
     */
    public long getBeaconId() {
        return mBeaconCode;
    }

    /**
     * The failed result carries the raw response text as its message and no exception.
     */
    @Override
    public TaskResult handleFailedResponse(HttpRequest.HttpResponse result) throws Exception {

        // Debug
        Log.d(TAG, "Activate failed (" + result.getResponseCode() + "): " + result.getResponseText());

        // Return result
        return createTaskResultFailed(result.getResponseText(), null);
    }

    /**
     * Expects a JSON array. Each element needs "guid" and a "content" object with id, alias,
     * lastUpdated, contentFields and programId. Any missing key throws and fails the whole task.
     * An empty array gives an empty activation list and touches no rows.
     */
    @Override
    public TaskResult handleSuccessfulResponse(HttpRequest.HttpResponse result) throws Exception {

        // Debug - Time since initiated
        Log.v(TAG, "Activation Response: " + PATH + " Took: " + (System.currentTimeMillis() - mDebugInitializeStartTime) + "ms\n" + result.getResponseText());

        // List of activations
        List<SonicActivation> activations = new ArrayList<SonicActivation>();

        // Create json array
        JSONArray contents = new JSONArray(result.getResponseText());

        // Loop through contents
        for(int i=0; i<contents.length(); i++) {

            // The database is acquired and released once per element, not once for the whole
            // array. If it is gone partway through, the task returns a failed result, but rows
            // saved for earlier elements stay saved.
            JSONObject content = contents.getJSONObject(i);
            JSONObject contentObj = content.getJSONObject("content");
            int contentId = contentObj.getInt("id");

            // Store config data in activation.
            SonicActivation activation = new SonicActivation();
            activation.setUuid(content.getString("guid"));
            activation.setBeaconCode(mBeaconCode);
            activation.setTimeIndex(timeIndex);
            activation.setContentId(contentId);

            // Get database instance
            DatabaseHelper db = DatabaseHelper.get();

            // Check database object
            if(db == null) {

                // Debug
                Log.v(TAG, "Got activation response after the database has been closed.");

                // Return result
                return handleFailedResponse(result);
            }

            // Try/Finally to ensure database is always released.
            try {

                // Reusing a stored row keeps its delay time, scheduled time and previous
                // lastUpdated, which the steps below read. A new row starts from SonicContent
                // defaults.
                SonicContent sonicContent = db.getContentDao().queryForId(contentId);
                if(sonicContent == null) {

                    // Create new content.
                    sonicContent = new SonicContent();
                    sonicContent.setId(contentId);
                }

                // Set content properties
                sonicContent.setActivationUuid(activation.getUuid());
                sonicContent.setTypeAlias(contentObj.getString("alias"));
                // The activated flag is cleared only when the server's lastUpdated is strictly
                // newer, yet lastUpdated is overwritten either way. The show time follows this
                // order: a positive delay gives now plus the delay; otherwise a positive scheduled
                // time is used; otherwise it is now.
                long lastUpdated = contentObj.getLong("lastUpdated");

                // Update content
                if(sonicContent.getLastUpdated() < lastUpdated) {
                    // If the content config has changed reset activated flag
                    sonicContent.setActivated(false);
                }

                // Set last updated time
                sonicContent.setLastUpdated(lastUpdated);

                // Calculate when the content should be shown
                if(sonicContent.getDelayTime() > 0) sonicContent.setShowTime(System.currentTimeMillis() + sonicContent.getDelayTime());
                else if(sonicContent.getScheduledTime() > 0) sonicContent.setShowTime(sonicContent.getScheduledTime());
                else sonicContent.setShowTime(System.currentTimeMillis());

                // Fields
                sonicContent.setFields(contentObj.getJSONObject("contentFields"));
                sonicContent.setProgramId(contentObj.getLong("programId"));

                // Debug
                Log.v(TAG,"Creating activation getActivation: "+activation.getUuid());

                // Add to list of activations
                activations.add(activation);

                // Update content
                db.getContentDao().createOrUpdate(sonicContent);

                // Save activation
                db.getActivationDao().create(activation);

            } finally {

                // Release database
                DatabaseHelper.release();
            }
        }

        // Return result
        return new TaskResult(this, 1, "", activations);
    }
}
