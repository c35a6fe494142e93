/*
 * Holds the access rules for gated video content and checks them against the device: a date
 * window, a circle around a point, a list of carrier codes and a password. Each setter turns its
 * gate on. passAllGates combines the carrier, time and location checks and passes only when every
 * enabled one passes. The password gate is checked on its own: a correct entry is saved in the
 * default shared preferences under its PASSWORD_TYPE key, and isPasswordGated reads that entry
 * back to decide whether to ask again.
 */
package com.zenneria.sport.framework.videos;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.zenneria.ZenneriaApplication;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExclusiveGateParameters {
    /**
     * Each type keeps its own preference key, so unlocking one kind of content does not unlock the
     * other.
     */
    public enum PASSWORD_TYPE {
        EXCLUSIVE_VIDEO("exclusive_video_password_correct"), IN_BOWL_CONTENT("in_bowl_content_password_correct");
        private String key;

        PASSWORD_TYPE(String key) {
            this.key = key;

        }

        public String getKey() {
            return this.key;
        }
    }

    private boolean timeGated = false;
    private boolean locationGated = false;
    private boolean passwordGated = false;
    private boolean carrierGated = false;
    
    private Date startDate;
    private Date endDate;
    private Location gateLocation;
    private double radius;
    private String password;
    
    /**
     * Day-month-year stamp that records password unlocks for gates without a date window. Such an
     * unlock lasts only for the current calendar day.
     */
    private SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
    
    public void enableCarrierGate( boolean enabled)
    {
        carrierGated = enabled;
    }
    
    public void setPasswordGate( String pW ) {
        passwordGated = true;
        password = pW;
    }

    public void setTimeGate(Date sDate, Date eDate) {
        timeGated = true;
        startDate = sDate;
        endDate = eDate;
    }

    /**
     * The point is built as a Location so distanceTo can measure against it. The radius is in
     * meters.
     */
    public void setLocationGate(double lat, double lon, double radiusM) {
        locationGated = true;
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        gateLocation = location;
        radius = radiusM;
    }

    public Location getGateLocation() {
        return gateLocation;
    }

    public double getGateRadius() {
        return radius;
    }

    public boolean isTimeGated() {
        return timeGated;
    }

    /**
     * Both ends of the window are exclusive, and a null start or end date fails the gate. Example:
     * a window from the 1st to the 10th passes on the 5th but fails at exactly the start instant.
     */
    public boolean passTimeGate() {
        boolean pass = false;
        if (startDate != null && endDate != null) {
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(startDate);
            Calendar end = Calendar.getInstance();
            end.setTime(endDate);

            if (now.after(start) && now.before(end))
                pass = true;
        }
        return pass;
    }

    public boolean isLocationGated() {
        return locationGated;
    }

    /**
     * currentLocation must be non-null. The gate passes when the distance in meters is at most the
     * radius, so a point exactly on the edge passes.
     */
    public boolean passLocationGate(Location currentLocation) {
        float distance = currentLocation.distanceTo(gateLocation);
        return (distance <= radius);
    }

    /**
     * The carrier gate counts only when it was enabled and the resource array holds at least one
     * code.
     */
    public boolean isCarrierGated() {
        boolean isGated = false;
        if (carrierGated) {
            String[] exclusiveCarrierCodes = FrameworkApplication
                    .getInstance().getResources().getStringArray(
                            R.array.exclusive_video_carrier_codes);
            if (exclusiveCarrierCodes != null
                    && exclusiveCarrierCodes.length > 0) {
                isGated = true;
            }
        }

        return isGated;
    }

    /**
     * Does not read carrierGated itself. It compares the network operator code (MCC plus MNC)
     * case-insensitively against each configured code, and an empty array fails.
     */
    public boolean passCarrierGate() {
        boolean pass = true;
        TelephonyManager tm = (TelephonyManager) FrameworkApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String[] exclusiveCarrierCodes = FrameworkApplication.getInstance().getResources().getStringArray(
                R.array.exclusive_video_carrier_codes);
        if (exclusiveCarrierCodes != null) {
            String operatorCode = tm.getNetworkOperator();
            pass = false;
            for (String carrierCode : exclusiveCarrierCodes) {
                if (carrierCode.equalsIgnoreCase(operatorCode)) {
                    pass = true;
                    break;
                }
            }
        }
        return pass;
    }

    public boolean passAllGates() {
        boolean pass = false;

        // Gates are checked in the order carrier, time, location. The password gate is not part of
        // this result.
        if (!isCarrierGated() || passCarrierGate()) {
            if (!timeGated || passTimeGate()) {
                if (locationGated) {
                    LocationManager locationManager = (LocationManager) FrameworkApplication.getInstance().getSystemService(
                            Context.LOCATION_SERVICE);
                    // Uses the last known network location, and having no location at all fails
                    // the gate.
                    Location currentLocation = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                    if (currentLocation != null && passLocationGate(currentLocation)) {
                        pass = true;
                    }
                } else {
                    pass = true;
                }

            }
        }
        return pass;
    }

    public boolean isPasswordGated( PASSWORD_TYPE pwType )
    {
        boolean gated = false;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(ZenneriaApplication.getInstance());

        String correctCheckString = settings.getString(pwType.getKey(), null);
        
        // The content is not gated when the stored value matches either of two strings. One is
        // this gate's date window, written as the two Date strings joined by a comma. The other is
        // today's ddMMyyyy stamp. Otherwise the answer is whether a password was set.
        if ( correctCheckString  == null 
                || startDate == null || endDate == null
                || !correctCheckString.equals( startDate +"," + endDate ) )
        {
            Calendar calendar = Calendar.getInstance();
            String correct = format.format(calendar.getTime());
    
            if (!correct.equals(correctCheckString)) {
                gated = passwordGated;
            }
            
        }
        return gated;
    }
    
    public boolean passPasswordGate( PASSWORD_TYPE pwType, String attemptedPassword )
    {
        boolean correctPasswordEntered = false;
        
        // password must have been set through setPasswordGate before this call. A match stores
        // either the date-window string or today's stamp, the same values isPasswordGated compares
        // against.
        if ( this.password.equals(attemptedPassword) ) {
            correctPasswordEntered = true;
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(ZenneriaApplication
                            .getInstance());
            SharedPreferences.Editor edit = settings.edit();
            if ( startDate != null && endDate != null ) {
                edit.putString( pwType.getKey(), this.startDate + "," + this.endDate );
            }
            else
            {
                Calendar calendar = Calendar.getInstance();
                String correct = format.format(calendar.getTime());
                edit.putString( pwType.getKey(),correct);
            }
            // commit writes the change to storage before returning.
            edit.commit();
        }
        return correctPasswordEntered;
    }
    
}
