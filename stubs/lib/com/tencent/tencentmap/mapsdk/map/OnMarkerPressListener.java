/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): tap on a marker. */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Marker;

public interface OnMarkerPressListener {
    void onMarkerPressed(Marker marker);
}
