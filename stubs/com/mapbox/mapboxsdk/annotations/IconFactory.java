/* Stand-in for the Mapbox map SDK: makes marker icons from resources and bitmaps. */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class IconFactory {

    private final Context context;

    private IconFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new factory; the SDK's getInstance returns one shared factory.
     */
    public static IconFactory getInstance(Context context) {
        return new IconFactory(context);
    }

    public Icon fromResource(int resourceId) {
        return fromBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public Icon fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("No bitmap for the icon");
        }
        return new Icon(bitmap);
    }
}
