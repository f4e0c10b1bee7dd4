/*
 * Shows a paged list of orders with status 1 from order.lists. Pull-to-refresh reloads page 1.
 * Scrolling to the bottom requests the next page, but only when the adapter holds a whole multiple
 * of OrderHistoryListFragment.PAGE_SIZE. checkLoadState() sets mLoadMore and mPage before each
 * request, and both response listeners clear mLoadMore. A failed or empty next page rolls mPage
 * back. Tapping an order opens OrderDetailsActivity with its id, and the title's right button
 * opens StatisticsActivity.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.adapter.StatisticsAdapter;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.model.result.OrderListResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.raltalor.housekeeping.business.util.RefreshLayoutUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity implements BaseActivity.TitleListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * The last page requested, counting from 1.
     */
    private int mPage = 1;
    /**
     * The adapter reads this list. A refresh swaps in the response list, and later pages are
     * appended to whichever list is current.
     */
    private List<OrderInfo> list = new ArrayList<OrderInfo>();
    private StatisticsAdapter mAdapter;
    /**
     * True while a request is in flight. It blocks new refreshes and page loads until a listener
     * resets it.
     */
    protected boolean mLoadMore = false;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView order_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setTitleListener(this);
    }

    private void initView() {
        setContentView(R.layout.fragment_order_list);
        order_listview = mViewFinder.find(R.id.order_listview);
        mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
        mAdapter = new StatisticsAdapter(this, list);
        order_listview.setAdapter(mAdapter);
        order_listview.setEmptyView(mViewFinder.find(android.R.id.empty));
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only orders with a positive id open a detail screen.
                if (list != null && list.size() > 0 && list.get(position).id > 0) {
                    Intent intent = new Intent(OrderHistoryActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("orderId", list.get(position).id);
                    startActivity(intent);
                }
            }
        });
        order_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the last visible row is the last item. For example,
                // first 12 plus visible 8 equals a total of 20. A count of 40 loads page 3. A
                // count of 25 gives 25 % 20 = 5, a short page, so nothing loads. A count of 0 also
                // loads nothing.
                if (!mLoadMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (mAdapter.getCount() >= OrderHistoryListFragment.PAGE_SIZE
                            && mAdapter.getCount() % OrderHistoryListFragment.PAGE_SIZE == 0) {
                        loadData(false);
                    }
                }
            }
        });
        loadData(true);
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.old_rder);
        // The right button's clicks go to onClick, which opens the statistics screen.
        mTitleRight.setText(R.string.statistics);
        right.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    protected void loadData(final boolean isRefresh) {
        if (checkLoadState(isRefresh)) {
            ApiUtils.post(this, "https://api.staff-app.example/staff/v1/order.lists", getLoadParams(), OrderListResultInfo.class,
                    new Response.Listener<OrderListResultInfo>() {
                        @Override
                        public void onResponse(OrderListResultInfo response) {
                            mLoadMore = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (O2OUtils.checkResponse(OrderHistoryActivity.this, response)) {
                                if (!ArraysUtils.isEmpty(response.data)) {
                                    if (isRefresh) {
                                        // The list reference now points at the response's list,
                                        // and the next page appends to it.
                                        list = response.data;
                                    } else {
                                        list.addAll(response.data);
                                    }
                                    mAdapter.setListData(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (isRefresh) { // nothing left: the old orders go
                                        list.clear();
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mPage -= 1; // the page is asked for again on the next scroll
                                    }
                                    // The toast is shown both for an empty refresh and for an
                                    // empty next page.
                                    ToastUtils.show(OrderHistoryActivity.this, R.string.common_not_more);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error rolls back a page load so the same page is retried on the
                            // next scroll. A failed refresh only stops the spinner and shows no
                            // toast.
                            mLoadMore = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (!isRefresh) {
                                mPage -= 1;
                            }
                        }
                    });
        }
    }

    /**
     * 获取加载参数
     */
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<String, String>();
        // Requests are fixed to status 1.
        data.put("status", String.valueOf(1));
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
        // toast when offline. Otherwise it marks the request as running and sets the page. A
        // refresh resets the page to 1 and shows the spinner, and a page load adds one. For
        // example, after page 2, a page load asks for 3, and if that fails mPage returns to 2.
        boolean bLoad = false;
        if (!mLoadMore) {
            if (!NetworkUtils.isNetworkAvaiable(this)) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.show(this, R.string.msg_error_network);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                Intent intent=new Intent(this,StatisticsActivity.class);
                startActivity(intent);
                break;
        }
    }

}
