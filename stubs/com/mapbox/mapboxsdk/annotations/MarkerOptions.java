/* Stand-in for the Mapbox map SDK: what a new marker is made of. */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

    LatLng position;
    Icon icon;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions setIcon(Icon icon) {
        return icon(icon);
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions setSnippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Unlike the SDK, no InvalidMarkerPositionException when the position is null.
     */
    public Marker getMarker() {
        return new Marker(this);
    }
}
