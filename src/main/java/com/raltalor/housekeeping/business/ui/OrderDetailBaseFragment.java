/*
 * Abstract base for order detail fragments. It holds an optional StateChangeListener that a host
 * can set to be notified through onOrderComplete.
 */
package com.raltalor.housekeeping.business.ui;

import com.zongyou.library.app.BaseFragment;

/**
 * 详情Activity公用Fragment
 */
public abstract class OrderDetailBaseFragment extends BaseFragment {

    public interface StateChangeListener {

        void onOrderComplete();

    }

    protected StateChangeListener mStateChangeListener;

    public void setStateChangeListener(StateChangeListener listener) {
        this.mStateChangeListener = listener;
    }

}
