/*
 * Uploads local files to OSS; init must run before save, setting the application context and the
 * default host.
 */
package com.raltalor.housekeeping.business.util;

import android.content.Context;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;

import java.io.File;

/**
 * 图片上传到OSS, 成功时回调图片地址
 */
public class OSSUtils {

    private static final String HOST = "https://oss.housekeeping.example";

    public static void init(Context context) {
        OSSClient.setApplicationContext(context.getApplicationContext());
        OSSClient.setGlobalDefaultHostId(HOST);
    }

    public static void save(String path, SaveCallback callback) {
        String key = "staff/" + System.currentTimeMillis() + "_" + new File(path).getName();
        OSSClient.upload(key, path, callback);
    }
}
