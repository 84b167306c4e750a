/* Stand-in for the Mapbox map SDK: a marker on the map. */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    private LatLng position;
    private Icon icon;
    private String title;
    private String snippet;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Keeps a copy; the SDK's marker keeps the given LatLng object itself.
     */
    public void setPosition(LatLng position) {
        this.position = new LatLng(position.getLatitude(), position.getLongitude());
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
