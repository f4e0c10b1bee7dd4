/*
 * Fetches app configuration from the server and keeps retrying every 3 seconds until a stored
 * "config" flag is true. It also clears local user data at logout. initConfig posts the device id,
 * platform, OS release and app version. A reply with data is saved on a new thread as the service
 * phone number, the flag and the config object. No network, a failed request or an empty reply
 * each schedule message 0 on the shared static handler, which calls initConfig again with the last
 * context unless the flag has since been set.
 */
package com.raltalor.housekeeping.business.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.model.LocalUserInfo;
import com.raltalor.housekeeping.business.model.StaffInfo;
import com.raltalor.housekeeping.business.model.UserInfo;
import com.raltalor.housekeeping.business.model.request.ConfigRequestInfo;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.raltalor.housekeeping.business.model.result.ConfigResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.zongyou.library.app.DeviceUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

public class O2OService {

    /**
     * Last context given to initConfig. The handler's retry reuses it, so each call replaces it.
     */
    static Context mContext;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class.
     */
    static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clears any other queued retry, so at most one pending retry follows this one.
            mHandler.removeMessages(0);
            if (!PreferenceUtils.getValue(mContext, "config", false)) {
                initConfig(mContext);
            }
        };
    };

    public static void initConfig(final Context context) {
        mContext = context;
        if (!NetworkUtils.isNetworkAvaiable(context)) {
            // Without a network nothing is sent; the handler tries again in 3 seconds.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            ApiUtils.post(
                    context,
                    "https://api.housekeeping.example/staff/v1/app.init",
                    new ConfigRequestInfo(DeviceUtils.getDeviceId(context),
                            "android", Build.VERSION.RELEASE,
                            DeviceUtils.getPackageInfo(context).versionName),
                    ConfigResultInfo.class, new Response.Listener<ConfigResultInfo>() {
                        @Override
                        public void onResponse(final ConfigResultInfo response) {
                            // The preference writes run on a new thread, not in the response
                            // callback itself.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // A null response or null data leaves "config" false and
                                    // retries in 3 seconds, as an error does.
                                    if (response != null && response.data != null) {
                                        PreferenceUtils.setValue(context, "service_tel",
                                                response.data.serviceTel);
                                        PreferenceUtils.setValue(context, "config", true);
                                        PreferenceUtils.setObject(context, response.data);
                                    } else {
                                        mHandler.sendEmptyMessageDelayed(0, 3000);
                                    }
                                }
                            }).start();
                            
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failure after config was already stored schedules no retry.
                            if (!PreferenceUtils.getValue(context, "config", false)) {
                                // 重试
                                mHandler.sendEmptyMessageDelayed(0, 3000);
                            }
                        }
                    });
        }
    }

    /**
     * 清除本地用户数据并通知服务器退出
     */
    public static void logout(Context context) {
        // Local user, account and staff data are cleared before the server call. The logout post
        // ignores both its reply and its errors, so a failed post still leaves the user logged out
        // on the device.
        PreferenceUtils.clearSettings(context, LocalUserInfo.class.getName());
        PreferenceUtils.clearSettings(context, UserInfo.class.getName());
        PreferenceUtils.clearSettings(context, StaffInfo.class.getName());
        ApiUtils.post(context, "https://api.housekeeping.example/staff/v1/user.logout", null, BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }
}
