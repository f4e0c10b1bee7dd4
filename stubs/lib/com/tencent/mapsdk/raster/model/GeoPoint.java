/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): a point in degrees times 1E6. */
package com.tencent.mapsdk.raster.model;

public class GeoPoint {
    private final int mLatE6;
    private final int mLngE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatE6 = latitudeE6;
        mLngE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatE6;
    }

    public int getLongitudeE6() {
        return mLngE6;
    }
}
