/* Stand-in for the Tencent location SDK (a location device, not served by any registry): hands on Android's LocationManager
 * (newest last known fix of the enabled providers, else live updates), delivering on the main looper. */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager sInstance;
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> mListeners =
            new HashMap<TencentLocationListener, LocationListener>();

    private TencentLocationManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) sInstance = new TencentLocationManager(context);
        return sInstance;
    }

    /** 0 = started, 1 = no location service, 2 = no enabled provider (or no permission). */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        // The request argument is never read, so its interval and level change nothing here,
        // whereas the Tencent SDK follows them.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return 1;
        try {
            List<String> providers = new ArrayList<String>(lm.getProviders(true));
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (providers.isEmpty()) return 2;
            Location best = null;
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            removeUpdates(listener);
            // With a last known fix, the listener gets that single fix and no live updates, unlike
            // the Tencent SDK, which keeps sending fixes. The null entry keeps it registered so
            // deliver() still passes the fix on.
            if (best != null) {
                synchronized (mListeners) {
                    mListeners.put(listener, null);
                }
                deliver(listener, best);
                return 0;
            }
            LocationListener forward = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(listener, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            synchronized (mListeners) {
                mListeners.put(listener, forward);
            }
            for (String p : providers) lm.requestLocationUpdates(p, 0L, 0f, forward, Looper.getMainLooper());
            return 0;
        } catch (SecurityException e) {
            removeUpdates(listener);
            return 2;
        }
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward;
        synchronized (mListeners) {
            if (!mListeners.containsKey(listener)) return;
            forward = mListeners.remove(listener);
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (forward != null && lm != null) lm.removeUpdates(forward);
    }

    private void deliver(final TencentLocationListener listener, Location location) {
        final double lat = location.getLatitude(), lng = location.getLongitude();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mListeners) {
                    if (!mListeners.containsKey(listener)) return;
                }
                listener.onLocationChanged(new TencentLocation() {
                    @Override
                    public double getLatitude() {
                        return lat;
                    }

                    @Override
                    public double getLongitude() {
                        return lng;
                    }
                }, TencentLocation.ERROR_OK, "OK");
            }
        });
    }
}
