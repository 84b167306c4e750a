/* Stand-in for the Mapbox map SDK: a point in degrees. */
package com.mapbox.mapboxsdk.geometry;

import android.location.Location;

public class LatLng {

    private double latitude;
    private double longitude;

    public LatLng() {
    }

    /**
     * No range or NaN check; the SDK's LatLng throws IllegalArgumentException for latitude beyond
     * ±90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
