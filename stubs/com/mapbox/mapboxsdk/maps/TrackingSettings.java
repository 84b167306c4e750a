/* Stand-in for the Mapbox map SDK: how the camera follows the device. */
package com.mapbox.mapboxsdk.maps;

public final class TrackingSettings {

    private int myLocationTrackingMode;
    private int myBearingTrackingMode;

    public void setMyLocationTrackingMode(int myLocationTrackingMode) {
        this.myLocationTrackingMode = myLocationTrackingMode;
    }

    public void setMyBearingTrackingMode(int myBearingTrackingMode) {
        this.myBearingTrackingMode = myBearingTrackingMode;
    }
}
