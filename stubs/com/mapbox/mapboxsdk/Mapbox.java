/*
 * Stand-in for the Mapbox map SDK (com.mapbox.mapboxsdk.*), whose renderer needs native code
 * that cannot load here. It keeps what the app gives the map and lets a run act on it as a user
 * would. Only the members that Citybox calls, plus those a run needs to tap the map.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox instance;

    private Mapbox() {
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox();
        }
        return instance;
    }
}
