/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): makes marker icons. */
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
