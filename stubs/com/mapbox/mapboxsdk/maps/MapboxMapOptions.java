/* Stand-in for the Mapbox map SDK: how a new map starts. */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public class MapboxMapOptions {

    CameraPosition camera;

    public MapboxMapOptions styleUrl(String styleUrl) {
        return this;
    }

    public MapboxMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public MapboxMapOptions locationEnabled(boolean locationEnabled) {
        return this;
    }

    public MapboxMapOptions myLocationAccuracyTint(int color) {
        return this;
    }
}
