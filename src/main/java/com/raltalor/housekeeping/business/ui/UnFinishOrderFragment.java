package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 未完成订单Fragment: the days' orders flattened into one list, no paging.
 */
public class UnFinishOrderFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private OrderListAdapter mAdapter;
    protected boolean mLoading = false;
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
        mAdapter = new OrderListAdapter(mFragmentActivity, new ArrayList<OrderScheduleInfo>());
        order_listview.setAdapter(mAdapter);
        order_listview.setEmptyView(mViewFinder.find(android.R.id.empty));

        RefreshLayoutUtils.initSwipeRefreshLayout(mFragmentActivity, mSwipeRefreshLayout, this, true);

        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mFragmentActivity, OrderDetailsActivity.class);
                intent.putExtra("orderId", mAdapter.getItem(position).id);
                mFragmentActivity.startActivity(intent);
            }
        });
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * 加载数据 (type 1: unfinished orders grouped by day)
     */
    protected void loadData() {
        if (mLoading) {
            return;
        }
        if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
            return;
        }
        mLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("type", String.valueOf(1));
        data.put("page", String.valueOf(1));
        ApiUtils.post(mFragmentActivity, "http://api.staff-app.example/staff/v1/order.schedule", data,
                OrderScheduleListResult.class,
                new Response.Listener<OrderScheduleListResult>() {
                    @Override
                    public void onResponse(OrderScheduleListResult response) {
                        mLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (O2OUtils.checkResponse(mFragmentActivity, response)) {
                            // 按天展开成一个列表
                            List<OrderScheduleInfo> list = new ArrayList<OrderScheduleInfo>();
                            if (response.data != null) {
                                for (OrderDayScheduleInfo day : response.data) {
                                    if (day != null && !ArraysUtils.isEmpty(day.list)) {
                                        list.addAll(day.list);
                                    }
                                }
                            }
                            mAdapter.setList(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtils.show(mFragmentActivity, R.string.msg_error);
                    }
                });
    }
}
