/* Stand-in for the Mapbox map SDK: told when the map can be used. */
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
