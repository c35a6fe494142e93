/*
 * Stores a circular geographic region in the ORMLite "location" table, with a programId and an
 * optional active time window. containsLocation tests an Android Location against the circle using
 * either the stored radius or a fixed inner radius, widened by the fix's accuracy. isActiveNow
 * checks the window against the current clock.
 */
package com.cyberen.sdk.core.objects;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SonicLocation.TABLE_NAME)
public class SonicLocation {

    /** Inner radius, used when the full radius is not requested. */
    private static final long INNER_RADIUS = 150;

    public static final String TABLE_NAME = "location";

    private static final String TAG = "Location";

    @DatabaseField
    private long endTime;

    @DatabaseField(id = true)
    private long id;

    /**
     * Latitude, longitude, programId and timestamp are indexed columns, which suits lookups by
     * area, program or age.
     */
    @DatabaseField(index = true)
    private float latitude;

    @DatabaseField(index = true)
    private float longitude;

    @DatabaseField(index = true)
    private long programId;

    /**
     * Compared against Location.distanceTo, so it is in metres, as is INNER_RADIUS.
     */
    @DatabaseField
    private int radius;

    @DatabaseField
    private long startTime;

    @DatabaseField(index = true)
    private long timestamp;

    /**
     * Whether this location contains the passed in location or not
     *
     * @return whether this location contains parameter
     */
    public boolean containsLocation(Location loc, boolean withRadius) {
        // Builds a fresh centre Location through getLocation on each call, so nothing is cached
        // between checks.
        float distance = Math.abs(loc.distanceTo(
                getLocation()));

        // Accuracy slack is capped at 200 m. For example, with radius 300 and accuracy 500 the
        // limit is 300 + 200 = 500, so a point 450 m away is inside. Without the radius flag and
        // with accuracy 50, the limit is 150 + 50 = 200.
        return distance <= (withRadius ? getRadius() : getInnerRadius()) + Math.min(loc.getAccuracy(), 200);
    }

    public float distanceTo(Location loc) {
        return getLocation().distanceTo(loc);
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public long getInnerRadius() {
        return INNER_RADIUS;
    }

    public float getLatitude() {
        return latitude;
    }

    public Location getLocation() {
        // The provider name only labels the object with the region id; only latitude and longitude
        // are set.
        Location location = new Location("Sonic Region: " + getId());
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        return location;
    }

    public float getLongitude() {
        return longitude;
    }

    public long getProgramId() {
        return programId;
    }

    public long getRadius() {
        return radius;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isActiveNow()
    {
        long currentTime = System.currentTimeMillis();

      // Both bounds are exclusive, and an endTime below 1 means no end. For example, start 1000,
      // end 0 and now 2000 give true, while now equal to startTime gives false.
      return (currentTime > startTime && ((currentTime < endTime) || endTime < 1));
    }

    public void setEndTime(long endDate) {
        this.endTime = endDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
