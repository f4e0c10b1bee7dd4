/*
 * Shows a single order. The id comes from the launching intent and is posted to order.details
 * while a loading dialog is shown. The returned order is then placed, as a serialized argument,
 * into either WashOrderDetailFragment or HousekeepingOrderDetailFragment inside container_layout.
 * CacheUtils is cleared when the activity is destroyed.
 */
package com.raltalor.housekeeping.business.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.model.result.OrderInfoResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.CacheUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;

/**
 * 订单明细
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TitleListener {

    private int mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setTitleListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_order_detail);
        // The "data" extra wins, and "orderId" is the fallback, with -1 when neither is present.
        // For example, an intent with only orderId=42 gives getIntExtra("data", 42), which returns
        // 42.
        mOrderId = getIntent().getIntExtra("data", getIntent().getIntExtra("orderId", -1));
        // A negative id closes the screen without sending a request.
        if (mOrderId < 0) finish();
        else loadData();
    }

    /**
     * 设置加载状态
     */
    protected void setLoadState(boolean bStop) {
        if (bStop) {
            CustomDialogFragment.dismissDialog();
        } else {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, LeaveTimeActivity.class.getName());
        }
    }

    /**
     * 检查加载状态
     *
     * @return 是否可以加载
     */
    protected boolean checkLoadState() {
        // Returns false and shows a toast when offline, so loadData() sends nothing and no dialog
        // appears.
        boolean bLoad = true;
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            bLoad = false;
        }
        return bLoad;
    }

    /**
     * 获取加载参数
     */
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", String.valueOf(mOrderId));
        return data;
    }

    protected void loadData() {
        if (checkLoadState()) {
            setLoadState(false);
            ApiUtils.post(this,
                    "https://api.staff-app.example/staff/v1/order.details",
                    getLoadParams(), OrderInfoResult.class,
                    new Response.Listener<OrderInfoResult>() {
                        @Override
                        public void onResponse(OrderInfoResult response) {
                            // The dialog is closed before the response is checked, so it also
                            // closes when the response is rejected or data is null.
                            setLoadState(true);
                            if (O2OUtils.checkResponse(OrderDetailsActivity.this, response)) {
                                // A null order shows common_not_more and leaves the container
                                // empty.
                                if (response.data == null) {
                                    ToastUtils.show(OrderDetailsActivity.this, R.string.common_not_more);
                                } else {
                                    initViewData(response.data);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setLoadState(true);
                            ToastUtils.show(OrderDetailsActivity.this, R.string.msg_error);
                        }
                    });
        }
    }

    private void initViewData(OrderInfo orderInfo) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        // Only the exact code "wash" selects the wash layout. Every other service code gets the
        // housekeeping fragment.
        if (orderInfo.goods.cate.serviceCode.equals("wash")) {
            fragment = new WashOrderDetailFragment();
        } else {
            fragment = new HousekeepingOrderDetailFragment();
        }
        Bundle data=new Bundle();
        // The fragment reads the order back from its arguments under the "data" key.
        data.putSerializable("data",orderInfo);
        fragment.setArguments(data);
        // replace() drops any fragment already in the container, so a repeated load shows only the
        // newest order.
        transaction.replace(R.id.container_layout, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.order_detail);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared CacheUtils state is cleared when this screen is destroyed.
        CacheUtils.clear();
    }

}
