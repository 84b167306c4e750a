/* Stand-in for the Mapbox map SDK: hands the device location on to the real telemetry package. */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.services.android.telemetry.location.AndroidLocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngine;

public final class LocationSource {

    private LocationSource() {
    }

    public static LocationEngine getLocationEngine(Context context) {
        return new AndroidLocationEngine(context);
    }
}
