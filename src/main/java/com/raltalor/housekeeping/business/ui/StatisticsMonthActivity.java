/*
 * Shows the staff member's order count and total for each month. onCreate builds the list before
 * loading, because the response handler writes into mData and notifies mAdapter, both of which
 * initView sets up. The statistics endpoint is posted with no parameters, and an accepted response
 * replaces the whole list. Tapping a row opens StatisticsActivity with that row's raw month
 * string.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.StatisticsMonth;
import com.raltalor.housekeeping.business.model.result.StatisticsMonthResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 月度统计: one row a month; a tap opens that month's orders.
 */
public class StatisticsMonthActivity extends BaseActivity implements BaseActivity.TitleListener {

    /**
     * Backing list shared with mAdapter; it is changed only in place, so the adapter always sees
     * the same object.
     */
    private List<StatisticsMonth> mData = new ArrayList<StatisticsMonth>();
    private CommonAdapter<StatisticsMonth> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_month);
        setTitleListener(this);
        initView();
        loadData();
    }

    private void initView() {
        // Each row shows the formatted month, with the order count and the total each filled into
        // its own format string.
        mAdapter = new CommonAdapter<StatisticsMonth>(this, mData, R.layout.item_statistics_month) {
            @Override
            public void convert(ViewHolder helper, StatisticsMonth item, int position) {
                helper.setText(R.id.tv_month, formatMonth(item.month));
                helper.setText(R.id.tv_count, mContext.getString(R.string.orders_month_count, item.count));
                helper.setText(R.id.tv_total, mContext.getString(R.string.orders_month_total, item.total));
            }
        };
        ListView listView = mViewFinder.find(R.id.lv_month);
        // With no rows the empty view is shown instead, including after an error or when there is
        // no network.
        listView.setEmptyView(mViewFinder.find(android.R.id.empty));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StatisticsMonthActivity.this, StatisticsActivity.class);
                // Passes item.month unformatted, not the text shown in the row.
                intent.putExtra("month", mData.get(position).month);
                startActivity(intent);
            }
        });
    }

    // "yyyyMM" -> "yyyy年MM月"
    private static String formatMonth(String month) {
        // A null value, or one that is not exactly six characters long, is shown as it came,
        // without formatting.
        if (month == null || month.length() != 6) {
            return month;
        }
        // The first four characters get the 年 suffix and the last two get the 月 suffix.
        return month.substring(0, 4) + "年" + month.substring(4) + "月";
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.orders_statistics_month_title);
    }

    private void loadData() {
        // Without a network there is no retry here; the list stays empty until the screen is
        // opened again.
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, StatisticsMonthActivity.class.getName());
        // Passing null data means the request carries no parameters.
        ApiUtils.post(this, "https://api.service.example/staff/v1/statistics.month", null, StatisticsMonthResult.class,
                new Response.Listener<StatisticsMonthResult>() {
                    @Override
                    public void onResponse(StatisticsMonthResult response) {
                        CustomDialogFragment.dismissDialog();
                        if (O2OUtils.checkResponse(StatisticsMonthActivity.this, response)) {
                            // Cleared before adding, so a reply replaces the list instead of
                            // extending it; a null or empty data array leaves it empty.
                            mData.clear();
                            if (!ArraysUtils.isEmpty(response.data)) {
                                mData.addAll(response.data);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomDialogFragment.dismissDialog();
                        // An error shows the query-failed message and keeps whatever rows were
                        // already shown.
                        ToastUtils.show(StatisticsMonthActivity.this, R.string.msg_error_query);
                    }
                });
    }
}
