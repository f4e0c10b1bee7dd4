/*
 * Shows a paged list of income statistics orders from the server, either across all months or,
 * when the intent carries a "month" extra, for that one month. onCreate reads the month, then
 * initView builds the list and starts the first refresh. Pull-to-refresh and scrolling to the end
 * both go through loadData. loadData asks checkLoadState whether a request may start; that call
 * sets the mLoadMore busy flag and moves mPage, and getLoadParams is then sent. The response
 * callbacks clear the flag and either replace the list, append a page or roll mPage back.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

/**
 * 收入统计列表页面
 */
public class StatisticsActivity extends BaseActivity implements BaseActivity.TitleListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ListView statistce_listview;

    private StatisticsAdapter mAdapter;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Busy flag for the single request allowed at a time, whether refresh or next page.
     * checkLoadState sets it and both response callbacks clear it, so a pull or scroll made while
     * it is set does nothing.
     */
    protected boolean mLoadMore = false;

    /**
     * Rows shown by the adapter. A refresh swaps in the server's list object, and a next page
     * appends to whichever list is current.
     */
    private List<OrderInfo> list=new ArrayList<OrderInfo>();

    /**
     * Page number sent to the server; it starts at 1, is reset to 1 on refresh and goes up by one
     * for each next page in checkLoadState (and down again when that page fails or is empty).
     */
    private int mPage = 1;

    /**
     * Month filter taken from the launching intent; empty or null means all months. setTitle
     * expects six characters: four of year, then two of month.
     */
    private String month = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        month = getIntent().getStringExtra("month");
        initView();
        setTitleListener(this);
    }

    private void initView() {
        setContentView(R.layout.fragment_order_list);
        statistce_listview = mViewFinder.find(R.id.order_listview);
        mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
        mAdapter = new StatisticsAdapter(this, list);
        statistce_listview.setAdapter(mAdapter);

        // With no rows, the list shows the android.R.id.empty view in their place.
        statistce_listview.setEmptyView(mViewFinder.find(android.R.id.empty));
        // 添加下拉刷新
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this,
                true);
        statistce_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });

        statistce_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Runs on every scroll and layout pass. The count checks keep an empty or short list
            // from paging at all, and the modulo test stops paging once a short page has arrived:
            // with a page size of N, a count of 2N asks for the next page, while 2N+4 means the
            // last page is already in.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滚动到最后一行，且当前数据为整页时加载下一页
                if (!mLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount)
                        && mAdapter.getCount() >= OrderHistoryListFragment.PAGE_SIZE
                        && mAdapter.getCount() % OrderHistoryListFragment.PAGE_SIZE == 0)  {
                    loadData(false);
                }
            }
        });

        // 第一次运行时，自动刷新列表
        loadData(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The month button only gets this listener when no month is set (see setTitle), so
            // this click always comes from the all-months view.
            case R.id.title_right:
                Intent intent =new Intent(StatisticsActivity.this,StatisticsMonthActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        // With a month that is not six characters long, neither branch runs, so no title text is
        // set and no month button is wired.
        if (TextUtils.isEmpty(month)){
            title.setText(R.string.income_statistics);
            right.setText(R.string.statistics_month);
            right.setOnClickListener(this);
        }
        else if (month.length()==6){
            title.setText(month.substring(0,4)+"年"+month.substring(4)+"月");
        }
    }
    /**
     * 获取请求参数
     *
     * @return HashMap
     */
    protected HashMap<String, String> getLoadParams() {
        // Evaluated in loadData after checkLoadState, so "page" already holds the page being asked
        // for.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("page", String.valueOf(mPage));
        if (!TextUtils.isEmpty(month)){
            data.put("month",month);
        }
        return data;
    }

    /**
     * Returns true only when no request is running and the network is up. It then marks a request
     * as running, shows the spinner for a refresh and picks the page. Offline it clears the
     * spinner and shows a toast, leaving mLoadMore unset so a later try can run.
     */
    protected boolean checkLoadState(boolean isRefresh) {
        boolean loading = false;
        // While busy nothing changes, so a spinner started by a pull stays until the running
        // request's callbacks clear it.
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
                    // The page is advanced before the request is sent; a failed or empty page
                    // takes it back, so the next scroll asks for the same page again.
                    mPage++;
                }

                loading = true;
            }

        }
        return loading;
    }
    /**
     * With isRefresh true it fetches page 1 and replaces the rows; with false it fetches the next
     * page and appends.
     */
    protected void loadData(final boolean isRefresh) {
        if (checkLoadState(isRefresh)) {
            ApiUtils.post(this, "https://api.service.example/staff/v1/statistics.detail",getLoadParams(),OrderListResultInfo.class,
                    new Response.Listener<OrderListResultInfo>() {
                        @Override
                        public void onResponse(OrderListResultInfo response) {
                            // Cleared before the response is checked, so a refused response still
                            // lets the next load start.
                            mLoadMore = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (O2OUtils.checkResponse(StatisticsActivity.this, response)) {
                                if (!ArraysUtils.isEmpty(response.data)) {
                                    // On refresh the field now points at the response's list. That
                                    // list is handed to the adapter below, so both hold the same
                                    // rows.
                                    if (isRefresh)
                                        list=response.data;
                                    else
                                        list.addAll(response.data);
                                    mAdapter.setListData(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (isRefresh) { // nothing left: the old entries go
                                        list.clear();
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mPage--; // the page is asked for again on the next scroll
                                    }
                                    ToastUtils.show(StatisticsActivity.this, R.string.common_not_more);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mLoadMore = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            // A refresh leaves mPage at 1; only a next page is taken back, so the
                            // same page is retried.
                            if (!isRefresh) {
                                mPage--;
                            }
                        }
                    });

        }
    }
}
