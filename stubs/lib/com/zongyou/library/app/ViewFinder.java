/* Stand-in for the maker's utility library (not served by any registry): cached view lookups under one root view. */
package com.zongyou.library.app;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewFinder {
    private final View mRoot;
    private final SparseArray<View> mViews = new SparseArray<View>();

    public ViewFinder(View root) {
        mRoot = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        View v = mViews.get(id);
        if (v == null) {
            v = mRoot.findViewById(id);
            if (v != null) mViews.put(id, v);
        }
        return (T) v;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) find(id)).setText(text);
    }

    public void setText(int id, int resId) {
        ((TextView) find(id)).setText(resId);
    }
}
