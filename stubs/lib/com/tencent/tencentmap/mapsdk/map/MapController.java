/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): zoom, centre and the listeners of one MapView. */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

public class MapController {
    private final MapView mMapView;
    int mZoom = 10;
    OnMarkerPressListener mMarkerListener;
    /**
     * MapView never calls this listener, so no drag events arrive, unlike the Tencent map.
     */
    OnMarkerDragedListener mDragListener;
    OnInforWindowClickListener mInfoWindowListener;
    OnMapLongPressListener mLongPressListener;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
        mMapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        // Sets the centre at once, with no animated move.
        mMapView.mCenter = new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
        mMapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerPressListener l) {
        mMarkerListener = l;
    }

    public void setOnMarkerDragListener(OnMarkerDragedListener l) {
        mDragListener = l;
    }

    public void setOnInforWindowClickListener(OnInforWindowClickListener l) {
        mInfoWindowListener = l;
    }

    public void setOnMapPressClickLisener(OnMapLongPressListener l) {
        mLongPressListener = l;
    }
}
