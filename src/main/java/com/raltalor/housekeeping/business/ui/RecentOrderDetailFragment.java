/*
 * Shows one order returned by the staff order.first endpoint by putting a detail fragment for it
 * into container_layout, or by clearing that container when the answer has no order. The order is
 * fetched again on every resume, on a swipe-to-refresh and when a housekeeping detail reports its
 * order complete. The click handler works from the last loaded order in mOrderInfo: it dials the
 * customer, opens the photo screen, or shows the before and after images.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.model.result.OrderInfoResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.app.IntentUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentOrderDetailFragment extends BaseFragment implements
        View.OnClickListener, OrderDetailBaseFragment.StateChangeListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Doubles as the loading indicator: it spins while a request is in flight and stops on
     * success, on error, and when the device is offline.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The order now on screen; initViewData compares against it to decide whether to rebuild, and
     * onClick reads its phone and images.
     */
    private OrderInfo mOrderInfo;

    /**
     * The detail fragment now in container_layout, or null when no order is shown; only
     * initViewData swaps it.
     */
    private BaseFragment mCurrFragment;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recent_order, container,
                false);
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Starting from null leaves the container empty, or removes a detail fragment kept from an
        // earlier view, until the first loadData answer arrives.
        initViewData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means a return from TakePhotosActivity or any other screen
        // shows the order's latest state.
        loadData();
    }

    /**
     * A null info removes any detail fragment, so nothing is shown when there is no order.
     */
    private void initViewData(OrderInfo info) {
        // The same order in the same state keeps its detail and what was done on it, such as the
        // checked clothes.
        if (info != null && mCurrFragment != null && mOrderInfo != null && info.id == mOrderInfo.id
                && info.status == mOrderInfo.status) {
            return;
        }
        mOrderInfo = info;
        // The detail goes through the activity's fragment manager, not a child manager, so it
        // lives beside this fragment in the activity.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        if (info == null) {
            if (mCurrFragment != null) {
                ft.remove(mCurrFragment);
                mCurrFragment = null;
                // The transaction is committed only when there was something to remove; with no
                // detail and no order it is simply dropped.
                ft.commit();
            }
        } else {
            // The old detail fragment is dropped before a new one is built, so another order or
            // state starts from a fresh fragment holding the latest order.
            if (mCurrFragment != null) {
                ft.remove(mCurrFragment);
                mCurrFragment = null;
            }
            // A serviceCode of "wash" gets the wash detail and anything else gets the housekeeping
            // detail; goods and cate must be non-null here. Only the housekeeping detail gets this
            // fragment as its listener, so only it can trigger onOrderComplete.
            if (info.goods.cate.serviceCode.equals("wash")) {
                mCurrFragment = new WashOrderDetailFragment();
            } else {
                mCurrFragment = new HousekeepingOrderDetailFragment();
                ((OrderDetailBaseFragment) mCurrFragment).setStateChangeListener(this);
            }
            Bundle data = new Bundle();
            // The whole order travels as a Serializable under the key "data".
            data.putSerializable("data", info);
            mCurrFragment.setArguments(data);
            ft.replace(R.id.container_layout, mCurrFragment);
            ft.commit();
        }
    }

    protected void loadData() {
        // When offline, checkLoadState has already stopped the spinner and shown the network
        // message, so no request is sent.
        if (checkLoadState()) {
            mSwipeRefreshLayout.setRefreshing(true);
            ApiUtils.post(mFragmentActivity, "https://api.staff-service.example/staff/v1/order.first", getLoadParams(),
                    OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {

                        @Override
                        public void onResponse(OrderInfoResult result) {
                            // When the response check fails, the current detail stays as it was;
                            // the spinner stops on both paths.
                            if (O2OUtils.checkResponse(mFragmentActivity, result)) {
                                initViewData(result.data);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtils.show(mFragmentActivity, R.string.msg_error_query);
                        }
                    });
        }
    }

    /**
     * Hook for subclasses; here the request carries no parameters.
     */
    protected HashMap<String, String> getLoadParams() {
        return new HashMap<String, String>();
    }

    protected boolean checkLoadState() {
        boolean ret = true;
        if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
            ret = false;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call:
                try {
                    // Any exception from dialing, for example when mobile is null or before any
                    // order has loaded, is dropped and the click does nothing.
                    IntentUtils.dial(mFragmentActivity, mOrderInfo.mobile);
                } catch (Exception e) {
                }
                break;
            case R.id.ll_state_container:
                if (mOrderInfo != null) {
                    Intent intent = new Intent(mFragmentActivity, TakePhotosActivity.class);
                    intent.putExtra("data", mOrderInfo);
                    // The photo screen gets the full order; the new state shows up through the
                    // reload in onResume.
                    startActivityForResult(intent, 257);
                }
                break;
            case R.id.iv_before_photo:
                // A copy is made into an ArrayList because that is the type ViewImageActivity.show
                // takes.
                ViewImageActivity.show(mFragmentActivity,
                        new ArrayList<String>(mOrderInfo.beginImg));
                break;
            case R.id.iv_end_photo:
                ViewImageActivity.show(mFragmentActivity,
                        new ArrayList<String>(mOrderInfo.endImg));
                break;
        }
    }

    @Override
    public void onOrderComplete() {
        // A completed order can change or vanish, so the first order is fetched again.
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
