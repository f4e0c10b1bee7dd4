/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): a fixed pin on the map. */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.drawable.Drawable;

import com.tencent.mapsdk.raster.model.GeoPoint;

public class OverlayItem {
    private final GeoPoint mPoint;
    private boolean mDragable;

    public OverlayItem(GeoPoint point, String title, String snippet, Drawable marker) {
        mPoint = point;
    }

    public void setDragable(boolean dragable) {
        mDragable = dragable;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }
}
