/* Stand-in for the maker's utility library (not served by any registry): one loading dialog at a time (ProgressDialog in a DialogFragment). */
package com.zongyou.library.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class CustomDialogFragment extends DialogFragment {
    private static CustomDialogFragment sCurrent;

    public static CustomDialogFragment getInstance(FragmentManager fm, String tag) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        show(fm, dialog, tag);
        return dialog;
    }

    /** Shows dialog (its message res id, if any, is the int argument "msg"), dismissing any previous one. */
    protected static void show(FragmentManager fm, CustomDialogFragment dialog, String tag) {
        dismissDialog();
        synchronized (CustomDialogFragment.class) {
            sCurrent = dialog;
        }
        fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public static void dismissDialog() {
        final CustomDialogFragment dialog;
        synchronized (CustomDialogFragment.class) {
            dialog = sCurrent;
            sCurrent = null;
        }
        if (dialog == null) return;
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (dialog.getFragmentManager() == null) return;
                try {
                    dialog.dismissAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                    // host already destroyed
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) dismiss.run();
        else new Handler(Looper.getMainLooper()).post(dismiss);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int msg = getArguments() == null ? 0 : getArguments().getInt("msg", 0);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg != 0 ? getString(msg) : "加载中...");
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        synchronized (CustomDialogFragment.class) {
            if (sCurrent == this) sCurrent = null;
        }
    }
}
