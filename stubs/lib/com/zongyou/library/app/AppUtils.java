/* Stand-in for the maker's utility library (not served by any registry): app-level helpers. */
package com.zongyou.library.app;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {
    public static void hideSoftInput(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focus = a.getCurrentFocus();
        IBinder token = focus != null ? focus.getWindowToken() : a.getWindow().getDecorView().getWindowToken();
        if (token != null) imm.hideSoftInputFromWindow(token, 0);
    }
}
