/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): marker drag events. */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Marker;

public interface OnMarkerDragedListener {
    void onMarkerDrag(Marker m);

    void onMarkerDragEnd(Marker m);

    void onMarkerDragStart(Marker m);
}
