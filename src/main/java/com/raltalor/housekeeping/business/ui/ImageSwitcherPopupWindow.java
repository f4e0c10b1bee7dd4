/*
 * Bottom popup offering take-photo and pick-from-album buttons that both call the caller's
 * listener, plus a cancel button that dismisses it.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltalor.housekeeping.business.R;

/**
 * 头像来源选择：拍照 / 从相册选择
 */
public class ImageSwitcherPopupWindow extends PopupWindow {

    public ImageSwitcherPopupWindow(Activity activity, View.OnClickListener listener, String tag) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_image_switcher, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.setTag(tag);
        view.findViewById(R.id.photograph).setOnClickListener(listener);
        view.findViewById(R.id.photo_album).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 点击外部关闭
        setBackgroundDrawable(new ColorDrawable(0));
        // Outside touch works together with the background drawable set just above, and color 0
        // makes that background transparent.
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Shown at the bottom of the anchor's window with no offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
