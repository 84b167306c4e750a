/* Stand-in for the Mapbox map SDK: how the camera would follow the device; the stand-in's camera moves only when told. */
package com.mapbox.mapboxsdk.maps;

public final class TrackingSettings {

    public void setMyLocationTrackingMode(int myLocationTrackingMode) {
    }

    public void setMyBearingTrackingMode(int myBearingTrackingMode) {
    }
}
