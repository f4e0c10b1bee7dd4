/* Stand-in for the Tencent place search SDK (a search service, not served by any registry): hands on Android's Geocoder.getFromLocationName
 * on a background thread and answers on the main looper. */
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import java.util.ArrayList;
import java.util.List;

public class TencentSearch {
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void suggestion(final SuggestionParam param, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the keyword is searched: the region set on SuggestionParam is ignored,
                    // whereas the Tencent service uses it to narrow the results. At most 10
                    // addresses come back.
                    List<Address> found = new Geocoder(mContext).getFromLocationName(param.getKeyword(), 10);
                    final SuggestionResultObject result = new SuggestionResultObject();
                    result.data = new ArrayList<SuggestionResultObject.SuggestionData>();
                    if (found != null) {
                        for (Address a : found) {
                            SuggestionResultObject.SuggestionData d = new SuggestionResultObject.SuggestionData();
                            d.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                            d.title = a.getFeatureName() != null ? a.getFeatureName() : d.address;
                            d.province = a.getAdminArea();
                            d.city = a.getLocality();
                            d.district = a.getSubLocality();
                            if (a.hasLatitude() && a.hasLongitude()) {
                                d.object = new SuggestionResultObject.Location();
                                d.object.lat = a.getLatitude();
                                d.object.lng = a.getLongitude();
                            }
                            result.data.add(d);
                        }
                    }
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            // The status code is always 200, not taken from an HTTP reply.
                            listener.onSuccess(200, result);
                        }
                    });
                } catch (final Exception e) {
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1, String.valueOf(e.getMessage()), e);
                        }
                    });
                }
            }
        }, "TencentSearch").start();
    }
}
