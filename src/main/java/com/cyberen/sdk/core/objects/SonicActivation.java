/*
 * Maps one heard beacon activation to a row of the ORMLite "activation" table, keyed by its uuid.
 * The persisted columns pair a beacon code and time index with the content id to show and two
 * timestamps. getContent resolves that content id to a SonicContent through DatabaseHelper's
 * content DAO and keeps the result in memory. SonicContent.getActivation goes the other way,
 * looking this row up by uuid.
 */
package com.cyberen.sdk.core.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cyberen.sdk.core.internal.db.DatabaseHelper;
import com.cyberen.sdk.core.internal.util.Log;

import java.util.Date;

@DatabaseTable(tableName = SonicActivation.TABLE_NAME)
public class SonicActivation {

    public static final String TABLE_NAME = "activation";
    private static final String TAG = "SonicActivation";

    @DatabaseField
    private long beaconCode;
    @DatabaseField
    private long contentId;
    @DatabaseField
    private Date deliveredAt;
    @DatabaseField
    private Date engagedAt;
    @DatabaseField
    private long timeIndex;
    /**
     * Primary key of the activation table, assigned by the caller rather than generated.
     * SonicContent stores it as activationUuid to link back here.
     */
    @DatabaseField(id = true)
    private String uuid;

    /**
     * Not a database column; holds the content loaded by getContent so later calls skip the query.
     */
    private SonicContent mContent;

    public long getBeaconCode() {
        return beaconCode;
    }

    /**
     * Returns the cached content if present, else queries the content DAO once. On a missing
     * helper or any query exception it returns null and leaves the cache empty, so the next call
     * tries again.
     */
    public SonicContent getContent() {
        if (mContent != null) {
            return mContent;
        } else if (getContentId() < 1) {
            return null;
        }
        try {
            DatabaseHelper helper = DatabaseHelper.get();
            if (helper == null) return null;

            // The content DAO is keyed by Integer, so the long id is narrowed to int for the
            // lookup.
            mContent = helper.getContentDao().queryForId((int)getContentId());

            return mContent;
        } catch (Exception e) {
            Log.d(TAG, "Failed to retrieve content", e);
        }finally {
            // Runs on every path after DatabaseHelper.get(), including the early null return and
            // the exception path, so each get is paired with a release.
            DatabaseHelper.release();
        }

        return null;
    }

    public long getContentId() {
        return contentId;
    }

    public Date getDeliveredAt() {
        return deliveredAt;
    }

    public Date getEngagedAt() {
        return engagedAt;
    }

    public long getTimeIndex() {
        return timeIndex;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBeaconCode(long beaconCode) {
        this.beaconCode = beaconCode;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setDeliveredAt(Date deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public void setEngagedAt(Date engagedAt) {
        this.engagedAt = engagedAt;
    }

    @Override
    public String toString() {
        return "SonicActivation [beacon: " + beaconCode + " contentId: " + contentId + "]";
    }

    public void setTimeIndex(long timeIndex) {
        this.timeIndex = timeIndex;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
