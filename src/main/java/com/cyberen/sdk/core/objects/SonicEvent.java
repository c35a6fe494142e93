package com.cyberen.sdk.core.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Represents an event as a JSON payload which needs to be sent to the server. */
@DatabaseTable(tableName = SonicEvent.TABLE_NAME)
public class SonicEvent {

    public static final String TABLE_NAME = "event";
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Not persisted. Only jsonValue is stored, so an event loaded from the database has an empty
     * jsonObject.
     */
    private JSONObject jsonObject = new JSONObject();
    @DatabaseField
    private String jsonValue;
    @DatabaseField
    private String guid; // a randomly generated guid
    @DatabaseField
    private Date sentAt;

    /**
     * ORMLite needs a no-arg constructor. Each new instance gets a fresh random guid, which a
     * stored value overwrites on load.
     */
    public SonicEvent() {
        guid = UUID.randomUUID().toString();
    }

    /**
     * values are key/value pairs: even indexes are keys and odd indexes are their values.
     */
    private SonicEvent(ActionEnum action, String appGuid,
            String deviceGuid, Double latitude, Double longitude, boolean isForeground,
            String... values) {
        this();

        try {
            jsonObject.put("action", action.name());
            jsonObject.put("appGuid", appGuid);
            jsonObject.put("deviceGuid", deviceGuid);
            // This is the time the event is created, not the time it is sent.
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("isForeground", isForeground);

            // Location is written only when both coordinates are present and finite; otherwise
            // both are left out. They are written as strings, e.g. 40.5 becomes "40.5".
            if (latitude != null && longitude != null && !latitude.isNaN() &&
                    !longitude.isNaN() && !latitude.isInfinite() && !longitude.isInfinite()) {
                jsonObject.put("latitude", latitude.toString());
                jsonObject.put("longitude", longitude.toString());
            }

            // Stopping at length - 1 drops an unpaired trailing key. For example, ("id", "5",
            // "programId") writes only id. With org.json, a null value removes the key, so null
            // arguments leave their keys out.
            for (int i = 0; i < values.length - 1; i += 2) {
                jsonObject.put(values[i], values[i + 1]);
            }

            // The JSON is serialized once, here. Later changes to jsonObject are not reflected in
            // jsonValue.
            setJsonValue(jsonObject.toString());
        } catch (JSONException e) {
            // Rethrown unchecked, so the factory methods do not declare JSONException.
            throw new IllegalArgumentException("Could not place value into Event JSON object.  " +
                    e.getMessage(), e);
        }
    }

    /** Geo-Area has been entered / activated.
     *
     * @param appGuid
     * @param deviceGuid
     * @param id
     * @param programId
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createGeoEnter(String appGuid, String deviceGuid, long id,
            long programId, double latitude, double longitude, boolean isForeground) {

        // Primitive doubles are boxed and are never null, so only NaN or infinite coordinates drop
        // the location. Numeric ids are sent as strings, e.g. 42 becomes "42".
        return new SonicEvent(ActionEnum.GEO_ENTER, appGuid, deviceGuid,
                Double.valueOf(latitude), Double.valueOf(longitude), isForeground,
                "id", "" + id,
                "programId", "" + programId);
    }

    /** Geo-Area exited / inactivated.
     *
     * @param appGuid
     * @param deviceGuid
     * @param id
     * @param programId
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createGeoExit(String appGuid, String deviceGuid, long id,
            long programId, double latitude, double longitude, boolean isForeground) {
        return new SonicEvent(ActionEnum.GEO_EXIT, appGuid, deviceGuid,
                Double.valueOf(latitude), Double.valueOf(longitude), isForeground,
                "id", "" + id,
                "programId", "" + programId);
    }

    /**
     * Activation happened when we weren't online.
     * @param appGuid
     * @param deviceGuid
     * @param beaconCode
     * @param timeIndex
     * @param programId
     * @param contentId
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createOfflineActivation(String appGuid, String deviceGuid,
            long beaconCode, long timeIndex, long programId, long contentId, Double latitude,
            Double longitude, boolean isForeground) {
        // Unlike the geo factories, these take Double, so passing null leaves the location out.
        return new SonicEvent(ActionEnum.OFFLINE_ACTIVATION, appGuid, deviceGuid,
                latitude, longitude, isForeground,
                "beaconCode", "" + beaconCode,
                "contentId", "" + contentId,
                "programId", "" + programId,
                "timeIndex", "" + timeIndex);
    }

    /**
     * Signal heard.
     * @param appGuid
     * @param deviceGuid
     * @param beaconCode
     * @param timeIndex
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createSignalHeard(String appGuid, String deviceGuid,
            long beaconCode, long timeIndex, Double latitude, Double longitude,
            boolean isForeground) {
        return new SonicEvent(ActionEnum.SIGNAL_HEARD, appGuid, deviceGuid,
                latitude, longitude, isForeground,
                "beaconCode", "" + beaconCode,
                "timeIndex", "" + timeIndex);
    }

    /**
     * When engaged, this happens
     * @param appGuid
     * @param deviceGuid
     * @param beaconCode
     * @param timeIndex
     * @param programId
     * @param contentId
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createActivationEngaged(String appGuid, String deviceGuid,
            long beaconCode, long timeIndex, long programId, long contentId, Double latitude,
            Double longitude, boolean isForeground) {
        return new SonicEvent(ActionEnum.ACTIVATION_ENGAGED, appGuid, deviceGuid,
                latitude, longitude, isForeground,
                "beaconCode", "" + beaconCode,
                "contentId", "" + contentId,
                "programId", "" + programId,
                "timeIndex", "" + timeIndex);
    }

    /**
     * When the notification is shown for an ad
     * @param appGuid
     * @param deviceGuid
     * @param contentUrl
     * @param activationGuid
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createAdNotification(String appGuid, String deviceGuid,
            String contentUrl, String activationGuid, Double latitude, Double longitude,
            boolean isForeground) {
        // A null contentUrl or activationGuid leaves that key out of the payload.
        return new SonicEvent(ActionEnum.AD_NOTIFICATION, appGuid, deviceGuid,
                latitude, longitude, isForeground,
                "contentUrl", contentUrl, "activationGuid", activationGuid);
    }

    /**
     * When the ad loads
     *
     * @param appGuid
     * @param deviceGuid
     * @param contentUrl
     * @param activationGuid
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createAdLoaded(String appGuid, String deviceGuid,
            String contentUrl, String activationGuid, Double latitude, Double longitude,
            boolean isForeground) {
        return new SonicEvent(ActionEnum.AD_LOADED, appGuid, deviceGuid,
                latitude, longitude, isForeground,
                "contentUrl", contentUrl, "activationGuid", activationGuid);
    }

    /**
     * When the ad fails to loads
     *
     * @param appGuid
     * @param deviceGuid
     * @param contentUrl
     * @param activationGuid
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createAdFailedToLoad(String appGuid, String deviceGuid,
            String contentUrl, String activationGuid, Double latitude, Double longitude,
            boolean isForeground) {
        return new SonicEvent(ActionEnum.AD_FAILED_TO_LOAD, appGuid, deviceGuid,
                latitude, longitude, isForeground,
                "contentUrl", contentUrl, "activationGuid", activationGuid);
    }

    /**
     * When the ad closed
     *
     * @param appGuid
     * @param deviceGuid
     * @param contentUrl
     * @param activationGuid
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createAdClosed(String appGuid, String deviceGuid,
            String contentUrl, String activationGuid, Double latitude, Double longitude,
            boolean isForeground) {
        return new SonicEvent(ActionEnum.AD_CLOSED, appGuid, deviceGuid,
                latitude, longitude, isForeground,
                "contentUrl", contentUrl, "activationGuid", activationGuid);
    }

    /**
     * When an MRAID event occurs from an MRAID ad
     *
     * @param appGuid
     * @param deviceGuid
     * @param eventData
     * @param latitude
     * @param longitude
     * @param isForeground
     */
    public static final SonicEvent createMRAIDEvent(String appGuid, String deviceGuid,
            String eventData,  Double latitude, Double longitude, boolean isForeground) {
        return new SonicEvent(ActionEnum.MRAID_EVENT, appGuid, deviceGuid, latitude, longitude,
                isForeground,
                "eventData", eventData);
    }
    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getJsonValue() {
        return this.jsonValue;
    }

    public Date getSentAt() {
        return sentAt;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJsonValue(String value) {
        this.jsonValue = value;
    }

    public void setSentAt(Date date) {
        this.sentAt = date;
    }

    /** Enum value to indicate the type of event that we are creating a server event for. */
    private enum ActionEnum {
        GEO_ENTER, GEO_EXIT, OFFLINE_ACTIVATION, SIGNAL_HEARD, ACTIVATION_ENGAGED,
        AD_NOTIFICATION, AD_CLOSED, AD_LOADED, AD_FAILED_TO_LOAD, MRAID_EVENT
    }

}
