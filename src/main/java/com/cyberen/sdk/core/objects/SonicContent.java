/*
 * Persists one deliverable content item in the ORMLite "content" table under an id supplied by the
 * caller. Custom fields travel as a JSON string column, parsed on first use into an in-memory map
 * that getField reads. activate, notificationPending and shown each change a state flag or
 * timestamp and then write the whole object back with createOrUpdate. clearAllShownTimes resets
 * shownTime across the table. getActivation follows activationUuid to the matching SonicActivation
 * row. Every database access pairs DatabaseHelper.get with DatabaseHelper.release in a finally
 * block.
 */
package com.cyberen.sdk.core.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.cyberen.sdk.core.internal.db.DatabaseHelper;
import com.cyberen.sdk.core.internal.util.Log;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@DatabaseTable(tableName = SonicContent.TABLE_NAME)
public class SonicContent {

    public static final String TABLE_NAME = "content";
    private static final String TAG = "SonicContent";

    public static final String TYPE_URL_CONTENT = "URL_CONTENT";
    public static final String TYPE_VIDEO_CONTENT = "VIDEO_CONTENT";

    public static final String FIELD_AUTO_ENGAGE = "AUTO_ENGAGE";
    public static final String FIELD_BG_COLOR = "BG_COLOR";
    public static final String FIELD_BG_IMAGE = "BG_IMAGE";
    public static final String FIELD_NOTIFICATION_TEXT = "NOTIFICATION_TEXT";
    public static final String FIELD_SUBTITLE = "SUBTITLE";
    public static final String FIELD_SUBTITLE_BG_COLOR = "SUBTITLE_BG_COLOR";
    public static final String FIELD_SUBTITLE_TEXT_COLOR = "SUBTITLE_TEXT_COLOR";
    public static final String FIELD_TITLE = "TITLE";
    public static final String FIELD_TITLE_BG_COLOR = "TITLE_BG_COLOR";
    public static final String FIELD_TITLE_TEXT_COLOR = "TITLE_TEXT_COLOR";
    public static final String FIELD_URL = "URL";

    @DatabaseField
    private String activationUuid;
    @DatabaseField
    private String alias;
    @DatabaseField
    private boolean autoEngage;
    @DatabaseField
    private long delayTime;
    @DatabaseField
    private long expiresOn;
    @DatabaseField
    private String fieldsString;
    /**
     * Not generated: the caller must set it before activate, notificationPending or shown, because
     * createOrUpdate decides between insert and update by this key.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private boolean isActivated;
    @DatabaseField
    private long lastRecieved;
    @DatabaseField
    private long lastUpdated;
    @DatabaseField
    private boolean isNotificationPending = false;
    @DatabaseField
    private long programId;
    @DatabaseField
    private long scheduledTime;
    @DatabaseField
    private long showTime;
    /**
     * Boxed so the column can hold null, which is how clearAllShownTimes marks content as never
     * shown.
     */
    @DatabaseField
    private Long shownTime;
    @DatabaseField
    private String typeAlias;

    /**
     * Not a column; it is rebuilt from fieldsString the first time getField needs it.
     */
    private Map<String, String> fieldMap;

    /**
     * Nulls out shown time
     */
    public static void clearAllShownTimes()
    {
        try {
            DatabaseHelper helper = DatabaseHelper.get();
            UpdateBuilder<SonicContent, Integer> contentBuilder = helper.getContentDao().updateBuilder();
            // The update builder has no where clause, so the prepared statement nulls shownTime in
            // every row of the content table.
            contentBuilder.updateColumnValue("shownTime", null);
            PreparedUpdate<SonicContent> contentUpdate =  contentBuilder.prepare();
            helper.getContentDao().update(contentUpdate);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally
        {
            DatabaseHelper.release();
        }
    }
    /**
     * Sets content as activated and saves it
     */
    public void activate() {
        // The flag is set before saving, so it stays true in memory even if the save fails and
        // only the debug log records the failure.
        this.isActivated = true;
        try {
            DatabaseHelper helper = DatabaseHelper.get();
            helper.getContentDao().createOrUpdate(this);
        } catch (Exception e) {
            Log.d(TAG, "Failed to activate content.");
        } finally {
            DatabaseHelper.release();
        }
    }

    public SonicActivation getActivation() {
        try {
            DatabaseHelper helper = DatabaseHelper.get();
            // activationUuid is the activation table's primary key; a null uuid or a failed query
            // ends in the null return below.
            return helper.getActivationDao().queryForId(getActivationUuid());
        } catch (Exception e) {
            Log.d(TAG, "Failed to query for activation", e);
        } finally {
            DatabaseHelper.release();
        }
        return null;
    }

    public String getActivationUuid() {
        return activationUuid;
    }

    public String getAlias() {
        return alias;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getExpiresOn() {
        return expiresOn;
    }

    public String getField(String name) {

        try {
            // Lazy parse: for example, with fieldsString {"TITLE":"Hi"} and no map yet, setFields
            // builds the map and getField("TITLE") returns "Hi".
            if (fieldMap == null && fieldsString != null) {
                setFields(new JSONObject(fieldsString));
            }

            // The map is still null when no fields string was ever set or when parsing failed, and
            // the method then returns null.
            if (fieldMap != null)

                return fieldMap.get(name);
        } catch (Exception e) {
            Log.d(TAG, "Failed to get fields data", e);
        }

        return null;
    }

    public String getFieldString() {
        return fieldsString;
    }

    public long getId() {
        return id;
    }

    public long getLastReceived() {
        return lastRecieved;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public long getProgramId() {
        return programId;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public Long getShownTime() {
        return shownTime;
    }

    public String getTypeAlias() {
        return typeAlias;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public boolean isAutoEngage() {
        return autoEngage;
    }

    public boolean isNotificationPending() {
        return isNotificationPending;
    }

    public void notificationPending()
    {

        // The pending flag is persisted at once; shown later clears it when the notification is
        // actually displayed.
        this.isNotificationPending = true;
        try {
            DatabaseHelper helper = DatabaseHelper.get();
            helper.getContentDao().createOrUpdate(this);
        } catch (Exception e) {
            Log.d(TAG, "Failed to update content shown time for content id: " + getId());
        } finally {
            DatabaseHelper.release();
        }
    }

    public void setActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public void setActivationUuid(String activationUuid) {
        this.activationUuid = activationUuid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAutoEngage(boolean autoEngage) {
        this.autoEngage = autoEngage;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setExpiresOn(long expiresOn) {
        this.expiresOn = expiresOn;
    }

    /**
     * Sets the fields for this specific instance of the content.
     *
     * @param fieldsJSON a JSON blob of custom fields
     */
    public void setFields(JSONObject fieldsJSON) {
        try {
            // A fresh map replaces any earlier one, so keys absent from the new JSON do not
            // survive.
            fieldMap = new HashMap<String, String>();
            Iterator<String> keys = fieldsJSON.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = fieldsJSON.getString(key);
                fieldMap.put(key, value);
            }

            // The stored string is re-serialized from the same JSON the map came from, so the
            // persisted column and the map agree.
            setFieldsString(fieldsJSON.toString());
        } catch (Exception e) {
            Log.d(TAG, "Failed to parse fields", e);
            // Any failure while copying values clears both the map and the string, so getField
            // returns null instead of a partial set.
            fieldMap = null;

            setFieldsString(null);
        }
    }

    public void setFieldsString(String fieldsString) {
        this.fieldsString = fieldsString;
    }

    public void setId(long contentId) {
        this.id = contentId;
    }

    public void setLastReceived(long lastReceived) {
        this.lastRecieved = lastReceived;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setNotificationPending(boolean pending) {
        this.isNotificationPending = pending;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setShownTime(Long shownTime) {
        this.shownTime = shownTime;
    }

    public void setTypeAlias(String typeAlias) {
        this.typeAlias = typeAlias;
    }

    public void shown() {
        // Stamps the display time in epoch milliseconds and clears the pending flag before saving
        // both in one createOrUpdate.
        shownTime = System.currentTimeMillis();
        isNotificationPending = false;
        try {
            DatabaseHelper helper = DatabaseHelper.get();
            helper.getContentDao().createOrUpdate(this);
        } catch (Exception e) {
            Log.d(TAG, "Failed to update content shown time for content id: " + getId());
        } finally {
            DatabaseHelper.release();
        }
    }

    @Override
    public String toString() {
        return "SonicContent [ id: " + id + "]";
    }
}
