/*
 * Holds a bus stop's code, name and street together with its straight-line distance in meters from
 * a given position, so that nearby stops can be sorted nearest first. The Stop-based constructor
 * measures that distance with Location.distanceTo, while the three-string constructor leaves it at
 * 0. Ordering uses only the distance, but equality and hashing use only code, name and street, so
 * two equal instances can still compare as non-zero.
 */
package com.selnofen.model;

import android.location.Location;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class RelativeBusStopLocation implements Comparable<RelativeBusStopLocation> {
    private float distance;

    private final String code;
    private final String name;
    private final String street;

    public RelativeBusStopLocation(String code, String name, String street) {
        this.code = code;
        this.name = name;
        this.street = street;
    }


    public RelativeBusStopLocation(Stop busStop, Location currentLocation) {
        this(busStop.getCode(), busStop.getName(), busStop.getStreet());

        // A separate Location carries the stop's coordinates because distanceTo needs a Location
        // on both sides; only latitude and longitude are set before measuring.
        final var destLocation = new Location("");
        destLocation.setLatitude(busStop.getLatitude());
        destLocation.setLongitude(busStop.getLongitude());
        this.distance = currentLocation.distanceTo(destLocation);
    }

    @Override
    public int compareTo(@NonNull RelativeBusStopLocation otherLocation) {
        // Float.compare gives a consistent order even for NaN and negative zero, which a plain
        // less-than test would not.
        return Float.compare(this.distance, otherLocation.distance);
    }

    public String getCode() {
        return code;
    }

    public float getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    @Override
    @NonNull public String toString() {
        return "RelativeBusStopLocation(code=" + code + ", name=" + name + ", street=" + street + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof RelativeBusStopLocation)) return false;

        return (Objects.equals(code, ((RelativeBusStopLocation) o).code) &&
                Objects.equals(name, ((RelativeBusStopLocation) o).name) &&
                Objects.equals(street, ((RelativeBusStopLocation) o).street));
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, matching Objects.equals in equals, so equal instances always
        // share a hash.
        int result = code != null ? code.hashCode() : 0;

        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (street != null ? street.hashCode() : 0);

        return result;
    }
}
