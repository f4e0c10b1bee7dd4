/* Stand-in for the maker's utility library (not served by any registry): base fragment that inflates its view and offers view helpers. */
package com.zongyou.library.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected ViewFinder mViewFinder;
    protected FragmentActivity mFragmentActivity;

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFragmentActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentActivity = getActivity();
        mRootView = inflateView(inflater, container);
        mViewFinder = new ViewFinder(mRootView);
        initView();
        return mRootView;
    }

    protected void setViewText(int id, CharSequence text) {
        mViewFinder.setText(id, text);
    }

    protected void setViewVisible(int id, int visibility) {
        mViewFinder.find(id).setVisibility(visibility);
    }

    protected void setViewClickListener(int id, View.OnClickListener l) {
        mViewFinder.find(id).setOnClickListener(l);
    }
}
