/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): long press on the map. */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;

public interface OnMapLongPressListener {
    void onMapLongPress(LatLng latLng);
}
