/*
 * Wires a SwipeRefreshLayout with the listener, the app's four spinner colors, and whether
 * pull-to-refresh is allowed.
 */
package com.raltalor.housekeeping.business.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.raltalor.housekeeping.business.R;

public class RefreshLayoutUtils {

    public static void initSwipeRefreshLayout(Context context, SwipeRefreshLayout layout,
            SwipeRefreshLayout.OnRefreshListener listener, boolean enable) {
        layout.setOnRefreshListener(listener);
        layout.setColorScheme(R.color.pink, R.color.common_blue, R.color.common_orange, R.color.gray_text);
        // With enable false the gesture is off, but the listener stays attached.
        layout.setEnabled(enable);
    }
}
