/*
 * Drops every cached response of the shared Volley queue, so later requests are not answered from
 * the cache.
 */
package com.raltalor.housekeeping.business.util;

import com.zongyou.library.volley.RequestManager;

public class CacheUtils {

    /**
     * 清空请求缓存
     */
    public static void clear() {
        RequestManager.getRequestQueue().getCache().clear();
    }
}
