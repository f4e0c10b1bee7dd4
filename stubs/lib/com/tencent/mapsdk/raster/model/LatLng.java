/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): a latitude/longitude pair. */
package com.tencent.mapsdk.raster.model;

public class LatLng {
    private final double mLat;
    private final double mLng;

    public LatLng(double lat, double lng) {
        mLat = lat;
        mLng = lng;
    }

    public double getLatitude() {
        return mLat;
    }

    public double getLongitude() {
        return mLng;
    }

    @Override
    public String toString() {
        return mLat + "," + mLng;
    }
}
