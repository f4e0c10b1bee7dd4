/* Stand-in for the Aliyun OSS SDK (a storage service, not served by any registry): upload result callbacks (run on the upload thread). */
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback {
    void onSuccess(String url);

    void onProgress(String key, int current, int total);

    void onFailure(String key, OSSException e);
}
