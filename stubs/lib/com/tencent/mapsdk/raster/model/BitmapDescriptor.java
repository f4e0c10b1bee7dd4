/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): a marker icon. */
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap mBitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
