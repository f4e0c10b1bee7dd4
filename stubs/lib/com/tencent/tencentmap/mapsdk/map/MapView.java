/* Stand-in for the Tencent map SDK (a map renderer, not served by any registry): a plain view keeping centre, zoom, markers and
 * overlays; draws a light-green field with a dark dot per pin (plain linear projection), no tiles, no network. */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    LatLng mCenter = new LatLng(0, 0);
    private final MapController mController = new MapController(this);
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final GestureDetector mGestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * mDensity);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mController.mLongPressListener != null)
                    mController.mLongPressListener.onMapLongPress(toLatLng(e.getX(), e.getY()));
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Marker hit = markerAt(e.getX(), e.getY());
                if (hit == null) return false;
                // A tap on a marker whose info window is showing counts as an info-window click.
                // The Tencent map reports that only for taps on the window itself.
                if (hit.isInfoWindowShown() && mController.mInfoWindowListener != null)
                    mController.mInfoWindowListener.onInforWindowClick(hit);
                else if (mController.mMarkerListener != null)
                    mController.mMarkerListener.onMarkerPressed(hit);
                invalidate();
                return true;
            }
        });
    }

    /**
     * These lifecycle calls do nothing here, whereas the Tencent MapView needs them to run its
     * rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mMarkers.clear();
        mOverlays.clear();
    }

    public MapController getController() {
        return mController;
    }

    public LatLng getMapCenter() {
        return mCenter;
    }

    public void clearAllOverlays() {
        mOverlays.clear();
        invalidate();
    }

    public void add(OverlayItem item) {
        mOverlays.add(item);
        invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        invalidate();
        return marker;
    }

    public void refreshMap() {
        invalidate();
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * (1L << Math.max(0, Math.min(mController.mZoom, 22))));
    }

    private float toX(double lng) {
        return (float) (getWidth() / 2f + (lng - mCenter.getLongitude()) / degreesPerPixel());
    }

    private float toY(double lat) {
        return (float) (getHeight() / 2f - (lat - mCenter.getLatitude()) / degreesPerPixel());
    }

    private LatLng toLatLng(float x, float y) {
        return new LatLng(mCenter.getLatitude() - (y - getHeight() / 2f) * degreesPerPixel(),
                mCenter.getLongitude() + (x - getWidth() / 2f) * degreesPerPixel());
    }

    private Marker markerAt(float x, float y) {
        float slop = 24 * mDensity;
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            LatLng p = mMarkers.get(i).getPosition();
            if (p != null && Math.abs(toX(p.getLongitude()) - x) < slop && Math.abs(toY(p.getLatitude()) - y) < slop)
                return mMarkers.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xDD, 0xEE, 0xD5));
        mPaint.setColor(Color.rgb(0x2E, 0x4D, 0x2E));
        float r = 6 * mDensity;
        for (OverlayItem item : mOverlays) {
            canvas.drawCircle(toX(item.getPoint().getLongitudeE6() / 1E6), toY(item.getPoint().getLatitudeE6() / 1E6), r, mPaint);
        }
        for (Marker m : mMarkers) {
            if (m.getPosition() == null) continue;
            float x = toX(m.getPosition().getLongitude()), y = toY(m.getPosition().getLatitude());
            canvas.drawCircle(x, y, r, mPaint);
            if (m.isInfoWindowShown()) canvas.drawText(m.getTitle() + ": " + m.getSnippet(), x + 2 * r, y - 2 * r, mPaint);
        }
        canvas.drawText(mCenter.toString(), 8 * mDensity, 20 * mDensity, mPaint);
    }
}
