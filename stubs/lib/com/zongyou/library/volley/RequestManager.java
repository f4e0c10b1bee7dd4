/* Stand-in for the maker's utility library (not served by any registry): one Volley queue and image loader; system property o2o.api redirects every url. */
package com.zongyou.library.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestQueue sQueue;
    private static ImageLoader sImageLoader;

    public static synchronized void init(Context context) {
        if (sQueue != null) return;
        sQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        sImageLoader = new ImageLoader(sQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /** Replaces scheme, host and port with the o2o.api property (when set), keeping path and query. */
    public static String rewrite(String url) {
        String base = System.getProperty("o2o.api");
        if (base == null || base.length() == 0 || url == null) return url;
        int start = url.indexOf("://");
        if (start < 0) return url;
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) end++;
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + url.substring(end);
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (sQueue == null) throw new IllegalStateException("RequestManager.init(Context) was not called");
        return sQueue;
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) request.setTag(tag);
        getRequestQueue().add(request);
    }

    public static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) throw new IllegalStateException("RequestManager.init(Context) was not called");
        return sImageLoader;
    }
}
