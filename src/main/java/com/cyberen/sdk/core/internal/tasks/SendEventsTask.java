package com.cyberen.sdk.core.internal.tasks;

import android.content.Context;

import com.cyberen.sdk.core.internal.Constants;
import com.cyberen.sdk.core.internal.http.HttpRequest;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicEvent;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to send events to the service.
 */
public class SendEventsTask extends HTTPTask implements Constants {

    /**
     * Task identifier
     */
    private static final String TAG = "SendEventsTask";

    /**
     * Task path
     */
    private static final String PATH = "/events";

    /**
     * The caller's list itself. Each event gets its sent date set, and the same list is returned
     * as the success result data.
     */
    private List<SonicEvent> mEvents;

    /**
     * Constructor
     *
     * @param context      The application context
     * @param taskListener The listener to call once the task is completed
     * @param events       The events to send
     */
    public SendEventsTask(Context context, HTTPTaskListener taskListener, List<SonicEvent> events) {

        // Super.
        super(context, 7, taskListener);

        // Set event list
        mEvents = events;

        // Create json array
        JSONArray arr = new JSONArray();
        try {

            // Add events to json array
            Date sentDate = new Date();
            // All events share one send date, taken once before the loop and set before each event
            // is serialized. An empty list posts "[]".
            for(SonicEvent event : events) {

                // Set send date
                event.setSentAt(sentDate);

                // Add to json array
                arr.put(new JSONObject(event.getJsonValue()));
            }

        } catch (Exception ex) {
            // A serialization failure aborts construction, so no request is sent. Events handled
            // before the failure already carry the new send date.
            throw new RuntimeException(ex);
        }

        // Debug message
        Log.v(TAG,"Send events: "+PATH+" "+arr.toString());

        // Execute request
        execute(createRequest(context, PATH, HttpRequest.HttpRequestMethod.POST, arr, true));
    }

    @Override
    public TaskResult handleFailedResponse(HttpRequest.HttpResponse result) throws Exception {

        // Debug
        Log.d(TAG, "Initialize device failed (" + result.getResponseCode() + "): " + result.getResponseText());

        // Return result
        return createTaskResultFailed(result.getResponseText(),null);
    }

    /**
     * The response body is not parsed. Success always returns the original event list.
     */
    @Override
    public TaskResult handleSuccessfulResponse(HttpRequest.HttpResponse result) throws Exception {

        // Debug
        Log.v(TAG, "Successfully posted "+mEvents.size()+" events");

        // Return result
        return new TaskResult(this, 1, "", mEvents);
    }

}
