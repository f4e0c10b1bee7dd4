/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): a marker on the map; at most one marker of a map shows its info window. */
package com.tencent.mapsdk.raster.model;

import java.util.List;

public class Marker {
    private final List<Marker> mGroup;
    private final String mTitle;
    private LatLng mPosition;
    private String mSnippet;
    private boolean mInfoShown;

    /** group: all markers of the same map (this one included). */
    public Marker(MarkerOptions options, List<Marker> group) {
        mGroup = group;
        mTitle = options.getTitle();
        mPosition = options.getPosition();
        mSnippet = options.getSnippet();
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getTitle() {
        return mTitle;
    }

    public void showInfoWindow() {
        for (Marker m : mGroup) m.mInfoShown = false;
        mInfoShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoShown;
    }
}
