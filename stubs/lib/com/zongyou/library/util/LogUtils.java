/* Stand-in for the maker's utility library (not served by any registry): logging through android.util.Log. */
package com.zongyou.library.util;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
