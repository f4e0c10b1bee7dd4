package com.raltalor.housekeeping.business.adapter;

import android.content.Context;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 收入统计Adapter: one finished order a row.
 */
public class StatisticsAdapter extends CommonAdapter<OrderInfo> {

    public StatisticsAdapter(Context context, List<OrderInfo> list) {
        super(context, list, R.layout.item_statistics);
    }

    /**
     * The caller may hand over a new list object, so the adapter switches to it.
     */
    public void setListData(List<OrderInfo> list) {
        // Does not refresh the view by itself.
        mDatas = list;
    }

    @Override
    public void convert(ViewHolder helper, OrderInfo item, int position) {
        helper.setText(R.id.tv_goods_name, item.goodsName);
        helper.setText(R.id.tv_sn, mContext.getString(R.string.detail_order_code) + item.sn);
        // appointTime in seconds, GMT+8
        long dateTime = item.appointTime + 28800;
        // 28800 is 8 × 3600 seconds; e.g. appointTime 0 becomes 28800, then 28,800,000 ms.
        helper.setText(R.id.tv_time, mContext.getString(R.string.orders_service_time)
                + DateUtil.formatDate("yyyy-MM-dd HH:mm", dateTime * 1000L));
        // payFee is a double, so 12 prints as "12.0元".
        helper.setText(R.id.tv_fee, item.payFee + "元");
    }
}
