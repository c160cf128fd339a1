/*
 * Stops paired with their straight-line distance from a given location, ordered nearest first.
 */
package com.selnofen.model;

import android.database.Cursor;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class StopLocation extends Stop implements Comparable<StopLocation>
{
    Float distance;

    /**
     * Reads every remaining row and measures the distance in meters with Location.distanceTo. The
     * cursor is closed even if a row fails, and a null cursor gives an empty list.
     */
    public static List<StopLocation> withDistances(Cursor cursor, Location location)
    {
        List<StopLocation> result = new ArrayList<>();
        if(cursor != null) {
            try {
                while(cursor.moveToNext()) {
                    StopLocation stop = new StopLocation();
                    populate(stop, cursor);
                    Location stopLocation = new Location("");
                    stopLocation.setLatitude(stop.lat);
                    stopLocation.setLongitude(stop.lng);
                    stop.distance = location.distanceTo(stopLocation);
                    result.add(stop);
                }
            }
            finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public int compareTo(StopLocation another)
    {
        if(another instanceof StopLocation) {
            Float otherDistance = another.distance;
            return distance.compareTo(otherDistance);
        }
        return 0;
    }

    public Float getDistance()
    {
        return this.distance;
    }
}
