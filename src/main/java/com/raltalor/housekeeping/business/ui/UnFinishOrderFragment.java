/*
 * Shows unfinished orders as one flat, pageable list. The server returns orders grouped by day;
 * loadData flattens each group into rows and records each row's day in mDays. The adapter's
 * convert reads mDays to put the month and day in front of the time text. A pull to refresh asks
 * for page 1 and replaces the list, while scrolling to the end asks for the next page and appends
 * it. mLoading keeps a second request from starting while one is running, and both callbacks reset
 * it.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.adapter.OrderListAdapter;
import com.raltalor.housekeeping.business.model.OrderDayScheduleInfo;
import com.raltalor.housekeeping.business.model.OrderScheduleInfo;
import com.raltalor.housekeeping.business.model.result.OrderScheduleListResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.raltalor.housekeeping.business.util.RefreshLayoutUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 未完成订单Fragment: the days' orders flattened into one list, each row with its day, paged on
 * scrolling.
 */
public class UnFinishOrderFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private OrderListAdapter mAdapter;
    /**
     * Set while a request is in flight. onScroll fires many times at the bottom of the list, and
     * this flag stops those calls from sending duplicate requests.
     */
    protected boolean mLoading = false;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView order_listview;
    /** each order's day, "yyyyMMdd" */
    private final Map<OrderScheduleInfo, String> mDays = new IdentityHashMap<OrderScheduleInfo, String>();

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    protected void initView() {
        order_listview = mViewFinder.find(R.id.order_listview);
        mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
        mAdapter = new OrderListAdapter(mFragmentActivity, new ArrayList<OrderScheduleInfo>()) {
            @Override
            public void convert(ViewHolder helper, OrderScheduleInfo item, int position) {
                // super.convert runs first because this prefix goes in front of the time text it
                // has already set.
                super.convert(helper, item, position);
                String day = mDays.get(item);
                TextView time = helper.getView(R.id.tv_time);
                // day is expected as yyyyMMdd: characters 4 and 5 give the month and the rest
                // gives the day, so the row shows "MM-dd" followed by the time.
                time.setText(day.substring(4, 6) + "-" + day.substring(6) + " " + time.getText());
            }
        };
        order_listview.setAdapter(mAdapter);
        order_listview.setEmptyView(mViewFinder.find(android.R.id.empty));

        RefreshLayoutUtils.initSwipeRefreshLayout(mFragmentActivity, mSwipeRefreshLayout, this, true);

        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mFragmentActivity, OrderDetailsActivity.class);
                // Opens the detail page for the order id of the tapped row.
                intent.putExtra("orderId", mAdapter.getItem(position).id);
                mFragmentActivity.startActivity(intent);
            }
        });
        order_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int count = mAdapter.getCount();
                // Loads more only at the end of the list, and only while the row count is a whole
                // number of pages, since a partial last page means there is nothing more. With a
                // PAGE_SIZE of 20, 40 rows trigger a load but 35 do not.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && count >= OrderHistoryListFragment.PAGE_SIZE
                        && count % OrderHistoryListFragment.PAGE_SIZE == 0) {
                    loadData(false);
                }
            }
        });
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * 加载数据 (type 1: unfinished orders grouped by day)
     *
     * @param isRefresh true刷新/false加载更多
     */
    protected void loadData(final boolean isRefresh) {
        // A call made while a request is running is dropped, not queued.
        if (mLoading) {
            return;
        }
        // Without a network the refresh spinner is stopped, because a pull may have started it,
        // and mLoading is left unchanged.
        if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
            return;
        }
        mLoading = true;
        // The spinner shows only for a refresh; loading more runs without it.
        mSwipeRefreshLayout.setRefreshing(isRefresh);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("type", String.valueOf(1));
        // A refresh asks for page 1, and loading more asks for the page after the full ones. With
        // a PAGE_SIZE of 20, 40 rows ask for page 3.
        data.put("page", String.valueOf(isRefresh ? 1 : mAdapter.getCount() / OrderHistoryListFragment.PAGE_SIZE + 1));
        ApiUtils.post(mFragmentActivity, "https://api.staff-app.example/staff/v1/order.schedule", data,
                OrderScheduleListResult.class,
                new Response.Listener<OrderScheduleListResult>() {
                    @Override
                    public void onResponse(OrderScheduleListResult response) {
                        // Reset before the response is checked, so a rejected reply still allows
                        // the next request.
                        mLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (O2OUtils.checkResponse(mFragmentActivity, response)) {
                            // 按天展开成一个列表
                            List<OrderScheduleInfo> list = new ArrayList<OrderScheduleInfo>();
                            // A refresh starts the day map over, while loading more keeps the days
                            // of earlier rows.
                            if (isRefresh) {
                                mDays.clear();
                            }
                            if (response.data != null) {
                                for (OrderDayScheduleInfo day : response.data) {
                                    // Days with a null or empty order list add no rows.
                                    if (day != null && !ArraysUtils.isEmpty(day.list)) {
                                        list.addAll(day.list);
                                        for (OrderScheduleInfo info : day.list) {
                                            // The map is keyed by object identity, so each row
                                            // maps to the day of the group it came from, even when
                                            // two orders are equal by equals.
                                            mDays.put(info, day.day);
                                        }
                                    }
                                }
                            }
                            // An empty next page changes nothing, so no layout asks for it again.
                            if (isRefresh) {
                                // A refresh replaces the adapter's list even with an empty one,
                                // which brings up the empty view.
                                mAdapter.setList(list);
                                mAdapter.notifyDataSetChanged();
                            } else if (!list.isEmpty()) {
                                mAdapter.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error keeps the current rows; mLoading is reset so a later scroll or
                        // pull can try again.
                        mLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtils.show(mFragmentActivity, R.string.msg_error);
                    }
                });
    }
}
