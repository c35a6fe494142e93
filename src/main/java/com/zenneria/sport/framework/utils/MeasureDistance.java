/*
 * Turns the straight-line distance between two locations into a short display string. A boolean
 * resource picks metric or imperial units, and the string switches to the larger unit once the
 * value gets big.
 */
package com.zenneria.sport.framework.utils;

import android.content.Context;
import android.location.Location;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;

public class MeasureDistance {
    public final static double metersToFeet = 3.28084;
    public final static double feetInMile = 5280.0;

    public static String getFormattedDistanceTo(Location location, Location location2) {
        String distanceString = "";
        // If either location is null, the result is an empty string, not an exception.
        if (location != null && location2 != null) {

            Context context = FrameworkApplication.getInstance().getApplicationContext();
            double distanceToInMeters = location.distanceTo(location2);

            boolean useMetric = context.getResources().getBoolean(R.bool.useMetric);

            if (useMetric) {

                // Example: 42.6 m gives "43" plus the meters unit, and 1500 m gives "1.5" plus the
                // kilometers unit. The decimal is formatted in the default locale.
                if (distanceToInMeters < 100) {
                    distanceString = String.valueOf(Math.round(distanceToInMeters)) + context.getString(R.string.unit_meters);
                } else {
                    distanceString = String.format("%.1f", distanceToInMeters/1000.0) + context.getString(R.string.unit_kilometers);
                }
            } else {
                // convert to feet
                double distanceToInFeet = distanceToInMeters * metersToFeet;
                // Example: 100 m is 328.08 ft, shown as "328". 200 m is 656.17 ft, which is at
                // least 550, so it becomes 0.124 miles, shown as "0.1".
                if (distanceToInFeet < 550) { // otherwise too far away, let's switch to
                                                 // miles
                    distanceString = String.valueOf(Math.round(distanceToInFeet)) + context.getString(R.string.unit_feet);
                } else {
                    double distanceToMiles = distanceToInFeet / feetInMile;

                    // Only the miles branch puts a space before the unit string.
                    distanceString = String.format("%.1f", distanceToMiles) + " " + context.getString(R.string.unit_miles);
                }
            }
        }
        return distanceString;
    }
}
