/*
 * Fragment version of the paged order list, built on order.schedule with type 2. The records
 * arrive in response.data.list, and the adapter keeps its own list, replaced on refresh and
 * extended on later pages. mLoadMore and mPage work as a guard and a page counter:
 * checkLoadState() sets them before each request, and the listeners reset the flag and roll the
 * page back on failure or empty results. Errors show a toast. Tapping a row opens
 * OrderDetailsActivity with the order id under "data".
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.adapter.OrderListAdapter;
import com.raltalor.housekeeping.business.model.OrderScheduleInfo;
import com.raltalor.housekeeping.business.model.result.OrderHistoryListResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.raltalor.housekeeping.business.util.RefreshLayoutUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史订单Fragment
 */
public class OrderHistoryListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also read by OrderHistoryActivity. A list count that is a whole multiple of this value is
     * taken to mean more pages may follow.
     */
    public static final int PAGE_SIZE = 20;
    private OrderListAdapter mAdapter;
    private int mPage = 1;
    protected boolean mLoadMore = false;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView order_listview;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    protected void initView() {
        order_listview = mViewFinder.find(R.id.order_listview);
        mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
        // The adapter starts empty and owns the list. initListData() fills it through setList and
        // addAll.
        mAdapter = new OrderListAdapter(mFragmentActivity, new ArrayList<OrderScheduleInfo>());
        order_listview.setAdapter(mAdapter);
        order_listview.setEmptyView(mViewFinder.find(android.R.id.empty));

        RefreshLayoutUtils.initSwipeRefreshLayout(mFragmentActivity, mSwipeRefreshLayout, this, true);

        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from reading the item or starting the activity is printed, and the
                // tap is ignored.
                try {
                    Intent intent = new Intent(mFragmentActivity, OrderDetailsActivity.class);
                    intent.putExtra("data", mAdapter.getItem(position).id);
                    mFragmentActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        order_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mLoadMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // For example, 40 rows gives 40 % 20 = 0, so page 3 loads. 37 rows means the
                    // last page was short, and 0 rows means nothing has loaded yet, so neither
                    // loads more.
                    if (mAdapter.getCount() >= PAGE_SIZE && mAdapter.getCount() % PAGE_SIZE == 0) {
                        loadData(false);
                    }
                }
            }
        });
        loadData(true);
    }

    /**
     * 初始化列表数据
     */
    protected void initListData(List<OrderScheduleInfo> list, boolean isRefresh) {
        // An empty or null list leaves the adapter unchanged. A refresh replaces its contents, and
        // a later page appends to them.
        if (!ArraysUtils.isEmpty(list)) {
            if (isRefresh) {
                mAdapter.setList(list);
            } else {
                mAdapter.addAll(list);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * 加载数据
     *
     * @param isRefresh true刷新/false加载更多
     */
    protected void loadData(final boolean isRefresh) {
        if (checkLoadState(isRefresh)) {
            ApiUtils.post(mFragmentActivity, "https://api.staff-app.example/staff/v1/order.schedule", getLoadParams(),
                    OrderHistoryListResultInfo.class,
                    new Response.Listener<OrderHistoryListResultInfo>() {
                        @Override
                        public void onResponse(OrderHistoryListResultInfo response) {
                            // 刷新完毕
                            mLoadMore = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (O2OUtils.checkResponse(mFragmentActivity, response)) {
                                // Both a null data object and an empty list count as no results.
                                if (response.data != null && !ArraysUtils.isEmpty(response.data.list)) {
                                    initListData(response.data.list, isRefresh);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (isRefresh) { // nothing left: the old orders go
                                        mAdapter.setList(new ArrayList<OrderScheduleInfo>());
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mPage -= 1; // the page is asked for again on the next scroll
                                    }
                                    ToastUtils.show(mFragmentActivity, R.string.common_not_more);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 刷新异常
                            mLoadMore = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (!isRefresh) {
                                // The page is rolled back so the next scroll asks for the same
                                // page again.
                                mPage -= 1;
                            }
                            ToastUtils.show(mFragmentActivity, R.string.msg_error);
                        }
                    });
        }
    }

    /**
     * 获取加载参数
     */
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<String, String>();

        // Requests are fixed to type 2.
        data.put("type", String.valueOf(2));
        data.put("page", String.valueOf(mPage));

        return data;
    }

    /**
     * 检查加载状态
     *
     * @param isRefresh true刷新/false加载更多
     * @return 是否可以加载
     */
    protected boolean checkLoadState(boolean isRefresh) {
        // Returns false without a toast if a request is already running, and false with a network
        // toast when offline. Otherwise it marks the request as running, then either resets to
        // page 1 with the spinner showing or moves on one page. For example, page 2 becomes 3, and
        // a failure puts it back to 2.
        boolean bLoad = false;
        if (!mLoadMore) {
            if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
            } else {
                mLoadMore = true;
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    mPage = 1;
                } else {
                    mPage += 1;
                }
                bLoad = true;
            }
        }
        return bLoad;
    }

}
