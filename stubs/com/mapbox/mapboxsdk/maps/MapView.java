/*
 * Stand-in for the Mapbox map SDK: the map's view. It draws no tiles; it holds the map and
 * shows the info window of a tapped marker.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    final MapboxMap map;
    private View infoWindow;

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        map = new MapboxMap(this, options);
    }

    void showInfoWindow(View view) {
        closeInfoWindow();
        infoWindow = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void closeInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }
}
