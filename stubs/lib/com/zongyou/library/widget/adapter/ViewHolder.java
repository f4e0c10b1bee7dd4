/* Stand-in for the maker's utility library (not served by any registry): list row holder with cached child views. */
package com.zongyou.library.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    public static ViewHolder get(Context ctx, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null || !(convertView.getTag() instanceof ViewHolder)
                ? new ViewHolder(LayoutInflater.from(ctx).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = mViews.get(id);
        if (v == null) {
            v = mConvertView.findViewById(id);
            if (v != null) mViews.put(id, v);
        }
        return (T) v;
    }

    public ViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public ViewHolder setViewVisible(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
