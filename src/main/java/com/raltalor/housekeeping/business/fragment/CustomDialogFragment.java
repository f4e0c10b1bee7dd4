/*
 * Wraps the library loading dialog: show puts the message resource into the "msg" argument and
 * hands the dialog, with its tag, to the inherited static show.
 */
package com.raltalor.housekeeping.business.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * 加载提示框, 显示指定的提示文字
 */
public class CustomDialogFragment extends com.zongyou.library.app.CustomDialogFragment {

    public static void show(FragmentManager fm, int msgRes, String tag) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putInt("msg", msgRes);
        dialog.setArguments(args);
        show(fm, dialog, tag);
    }
}
