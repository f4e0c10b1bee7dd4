/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): how a marker is built. */
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    /**
     * Marker never reads draggable or icon, so markers here cannot be dragged and show no icon,
     * unlike the Tencent map.
     */
    private boolean mDraggable;
    private BitmapDescriptor mIcon;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
