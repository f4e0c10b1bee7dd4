/* Stand-in for the maker's utility library (not served by any registry): short toasts. */
package com.zongyou.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, int resId) {
        if (context != null) Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
