/*
 * Lets a staff member choose an address on a Tencent map and save it to the server. On create it
 * asks for location updates; the first good fix is saved to preferences and centres the map with a
 * fixed pin, unless an address is already chosen. A long press drops or moves one draggable marker
 * named by reverse geocoding. Tapping its info window makes that the chosen point, and a result
 * from the search screen does the same. mPoint holds the current choice, and getAddress writes
 * into it as a side effect. Save posts the address with the typed detail appended.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OnInforWindowClickListener;
import com.tencent.tencentmap.mapsdk.map.OnMapLongPressListener;
import com.tencent.tencentmap.mapsdk.map.OnMarkerDragedListener;
import com.tencent.tencentmap.mapsdk.map.OnMarkerPressListener;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.PointInfo;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.app.AppUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.LogUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 地址添加: screen for picking a staff address on the map, either by location, long press, or
 * search result.
 */
public class AddressAddActivity extends BaseActivity implements BaseActivity.TitleListener,
        TencentLocationListener, OnMarkerDragedListener, OnMarkerPressListener,
        OnInforWindowClickListener, View.OnClickListener {

    private static final String TAG = AddressAddActivity.class.getSimpleName();

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private static final int REQUEST_ADDRESS_SEARCH = 11;

    private TencentLocationManager mLocationManager;
    private TextView mAddressSelectTV;
    private EditText mAddressDetailET;
    /**
     * Current choice: x is latitude, y is longitude, address is the display text. A search result
     * replaces the whole object.
     */
    private PointInfo mPoint;
    private MapController mapController;
    /**
     * The single user-placed marker, created on first use and moved on later uses.
     */
    private Marker markerLongPress;

    MapView mapview = null;

    /**
     * Reads back the point that onLocationChanged has just saved. If the map centre differs from
     * it in any way, the map animates there and all overlays are replaced by one non-draggable
     * pin. GeoPoint takes micro-degrees, so a latitude of 39.9 becomes 39900000.
     */
    private void refreshMap() {
        PointInfo point = PreferenceUtils.getObject(this, PointInfo.class);
        LatLng now = mapview.getMapCenter();
        if (now.getLatitude() != point.x || now.getLongitude() != point.y) {
            GeoPoint geo = new GeoPoint((int) (point.x * 1E6), (int) (point.y * 1E6));
            mapview.getController().animateTo(geo);
            // getAddress also updates mPoint and the label. When geocoding fails it returns null,
            // and this line then clears mPoint.address.
            mPoint.address = getAddress(point.x, point.y);
            OverlayItem oiFixed = new OverlayItem(geo, "定位地址", mPoint.address, getResources()
                    .getDrawable(R.drawable.ic_location));
            oiFixed.setDragable(false);
            mapview.clearAllOverlays();
            mapview.add(oiFixed);
        }
    }

    /**
     * <p>
     * 地图长按点标记绑定事件
     */
    OnMapLongPressListener mapLongPressListener = new OnMapLongPressListener() {

        @Override
        public void onMapLongPress(LatLng latLng) {
            // No address is passed, so marker() reverse-geocodes the pressed point.
            marker(latLng, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        setTitleListener(this);

        // Must exist before location and map callbacks, which write into it.
        mPoint = new PointInfo();

        initView();

        mapview = findViewById(R.id.mapview);
        // The MapView needs the activity lifecycle forwarded: onCreate here, and pause, resume,
        // stop and destroy in the matching overrides.
        mapview.onCreate(savedInstanceState);
        mapController = mapview.getController();
        mapController.setZoom(15);

        mapController.setOnMarkerClickListener(this);
        mapController.setOnMarkerDragListener(this);
        mapController.setOnInforWindowClickListener(this);
        mapController.setOnMapPressClickLisener(mapLongPressListener);

        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(3);
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        // A non-zero result means the request was not accepted. Codes 1 and 2 each show their own
        // message and cancel updates; any other code shows nothing.
        int error = mLocationManager.requestLocationUpdates(request, this);

        switch (error) {
            case 1:
                ToastUtils.show(getApplicationContext(),
                        R.string.msg_error_location_device_not_support);
                mLocationManager.removeUpdates(this);
                break;
            case 2:
                ToastUtils.show(getApplicationContext(), R.string.msg_error_location);
                mLocationManager.removeUpdates(this);
                break;
        }
    }

    private void initView() {
        mAddressSelectTV = findViewById(R.id.address_tv);
        mAddressDetailET = findViewById(R.id.address_detail_et);
        mAddressSelectTV.setOnClickListener(this);
        findViewById(R.id.address_save).setOnClickListener(this);
    }

    /**
     * On the first call it creates the marker, using the given address as the snippet or geocoding
     * when that is empty. Later calls move the marker and always geocode again, ignoring the
     * address passed in. Both paths then open the info window and redraw the map.
     */
    private void marker(LatLng latLng, String address) {
        if (markerLongPress == null) {
            markerLongPress = mapview.addMarker(new MarkerOptions()
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.ic_marker)))
                    .position(latLng)
                    .title("选择地址")
                    .snippet(
                            TextUtils.isEmpty(address) ? getAddress(latLng.getLatitude(),
                                    latLng.getLongitude()) : address));
        } else {
            markerLongPress.setPosition(latLng);
            markerLongPress.setSnippet(getAddress(latLng.getLatitude(),
                    latLng.getLongitude()));
        }
        markerLongPress.showInfoWindow();
        mapview.refreshMap();
    }
    

    /**
     * Asks Android's Geocoder for one result and uses its first address line. On success it also
     * sets the label and mPoint's coordinates and address, so every successful call changes the
     * current choice. If there is no result or an IOException occurs, it returns null and leaves
     * mPoint unchanged.
     */
    private String getAddress(double lat, double lon) {
        String address = null;
        Geocoder geocoder = new Geocoder(getApplicationContext());
        try {
            List<Address> addrs = geocoder.getFromLocation(lat, lon, 1);
            if (!ArraysUtils.isEmpty(addrs)) {
                address = addrs.get(0).getAddressLine(0);
                mAddressSelectTV.setText(address);
                mPoint.x = lat;
                mPoint.y = lon;
                mPoint.address = address;
                return address;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.label_permanent_address_add);
    }

    @Override
    protected void onDestroy() {
        // A fix that has not come yet is no longer wanted.
        mLocationManager.removeUpdates(this);
        mapview.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapview.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapview.onStop();
        super.onStop();
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Needs one fix only, so updates stop at the first callback, even a failed one. An address
        // the user has already chosen is kept.
        mLocationManager.removeUpdates(this);
        // The fix goes into mPoint and is saved; refreshMap then reads it back from preferences.
        if (error == TencentLocation.ERROR_OK && TextUtils.isEmpty(mPoint.address)) {
            mPoint.x = location.getLatitude();
            mPoint.y = location.getLongitude();
            PreferenceUtils.setObject(getApplicationContext(), mPoint);
            refreshMap();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    @Override
    public void onMarkerPressed(Marker marker) {
        marker.showInfoWindow();
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // After a drag, the snippet becomes the position's toString text rather than a geocoded
        // address. A later info-window tap saves that text as the chosen address.
        marker.setSnippet(marker.getPosition().toString());
        marker.showInfoWindow();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onInforWindowClick(Marker marker) {
        // Tapping the info window commits this marker: its snippet becomes the address and its
        // position the point.
        mPoint.address = marker.getSnippet();
        mPoint.x = marker.getPosition().getLatitude();
        mPoint.y = marker.getPosition().getLongitude();
        mAddressSelectTV.setText(mPoint.address);
        marker.showInfoWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_tv:
                Intent intent = new Intent(AddressAddActivity.this, AddressSearchActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS_SEARCH);
                break;
            // Save checks three things in order: network, a non-null point, then a non-empty
            // address. Only then does it show the loading dialog and post.
            case R.id.address_save:
                AppUtils.hideSoftInput(this);
                if (NetworkUtils.isNetworkAvaiable(this)) {
                    if (mPoint != null) {
                        if (TextUtils.isEmpty(mPoint.address)) {
                            ToastUtils.show(getApplicationContext(),
                                    R.string.msg_error_address_empty);
                        } else {
                            CustomDialogFragment.show(getSupportFragmentManager(),
                                    R.string.msg_loading_save,
                                    AddressAddActivity.class.getName());
                            HashMap<String, String> data = new HashMap<String, String>(2);
                            // The detail text is appended directly to the address with no
                            // separator, so "X" and "3F" give "X3F".
                            data.put("address",
                                    mPoint.address + mAddressDetailET.getText().toString());
                            // The point is sent in whatever form PointInfo.toString produces.
                            data.put("mapPoint", mPoint.toString());
                            ApiUtils.post(getApplicationContext(),
                                    "https://api.housekeeping.example/staff/v1/staff.address", data,
                                    BaseResult.class, new Response.Listener<BaseResult>() {
                                        @Override
                                        public void onResponse(BaseResult response) {
                                            CustomDialogFragment.dismissDialog();
                                            if (O2OUtils.checkResponse(
                                                    AddressAddActivity.this.getApplicationContext(),
                                                    response)) {
                                                // An empty msg shows the stock success text;
                                                // otherwise the server's message is shown. The
                                                // screen closes in both cases. When checkResponse
                                                // rejects the reply, only the dialog is dismissed.
                                                if (TextUtils.isEmpty(response.msg)) {
                                                    ToastUtils
                                                            .show(getApplicationContext(),
                                                                    R.string.msg_success_save);
                                                    finishActivity();
                                                } else {
                                                    ToastUtils.show(getApplicationContext(),
                                                            response.msg);
                                                }
                                                finishActivity();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // The dialog is dismissed on error as well, so it does
                                            // not stay on screen.
                                            CustomDialogFragment.dismissDialog();
                                            ToastUtils.show(getApplicationContext(),
                                                    R.string.msg_error_location_save);
                                        }
                                    });
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(),
                                R.string.msg_error_location_select);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.msg_error_network);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADDRESS_SEARCH:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        PointInfo point = (PointInfo) data.getSerializableExtra("point");
                        if (point != null) {
                            LatLng now = mapview.getMapCenter();
                            // The marker moves only if the result is more than 0.0009 degrees from
                            // the map centre on either axis. A centre at 30.0000 and a result at
                            // 30.0005 leave the marker where it is.
                            if (Math.abs(now.getLatitude() - point.x) > 0.0009
                                    || Math.abs(now.getLongitude() - point.y) > 0.0009) {
                                marker(new LatLng(point.x, point.y), point.address);
                            }
                            mAddressSelectTV.setText(point.address);
                            mAddressDetailET.setText(point.detailAddress == null ? ""
                                    : point.detailAddress);
                            // The search result replaces mPoint, discarding anything marker()
                            // above just geocoded into the old object.
                            mPoint = point;

                            // The map is re-centred on the result whether or not the marker moved.
                            GeoPoint geo = new GeoPoint((int) (point.x * 1E6),
                                    (int) (point.y * 1E6));
                            mapview.getController().animateTo(geo);
                        }
                    }
                }
                break;
        }
    }


}
