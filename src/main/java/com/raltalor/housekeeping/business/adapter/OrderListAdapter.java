/*
 * Binds order schedule entries to rows with status, address, service item and a time range. The
 * map icon of each row sends the order's point and address to an external map app. setList
 * replaces the data rather than appending to it.
 */
package com.raltalor.housekeeping.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.OrderScheduleInfo;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrderListAdapter
		extends CommonAdapter<OrderScheduleInfo> {
	private boolean mbEditAble = false; // 编辑状态

	public OrderListAdapter(Context context, List<OrderScheduleInfo> datas) {
		super(context, datas, R.layout.order_list_item);
	}

	public void setList(List<OrderScheduleInfo> list) {
		mDatas.clear();
		this.addAll(list);
	}

	@Override
	public void convert(final ViewHolder helper, final OrderScheduleInfo item, int position) {
		helper.setText(R.id.tv_order_status, item.orderStatusStr);
		helper.setText(R.id.tv_addr, item.address); // 服务地址
		helper.setText(R.id.tv_method, item.goodsName); // 服务项目
		// Preformatted hour text wins, and only an empty beginHour switches to the second-based
		// timestamps.
		if (TextUtils.isEmpty(item.beginHour)) {
			helper.setText(R.id.tv_time, getHour(item.serviceStartTime) + "-" + getHour(item.serviceFinishTime));  // 服务时间
		} else {
			helper.setText(R.id.tv_time, item.beginHour + "-" + item.endHour);  // 服务时间
		}
		// A new listener is set on every bind, so a recycled row opens the map for its current
		// item.
		helper.getView(R.id.iv_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSysMap(item.mapPointStr, item.address);
			}
		});
	}

	/**
	 * 打开地图
	 */
	private void openSysMap(String geo, String addr) {
		try {
			// An empty point string makes the tap do nothing.
			if (!TextUtils.isEmpty(geo)) {
				Uri uri = Uri.parse("geo:" + geo + "?q=" + addr);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		}catch (Exception e) {
			ToastUtils.show(mContext, "请先安装地图APP");
		}
	}

	private String getHour(long time) {
		// The input is in seconds. Formatting in UTC gives the UTC time of day, so 34200 becomes
		// 34200000 ms and shows as 09:30.
		time = time * 1000;
		Date date = new Date(time);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); //格式化对象
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		return sdf.format(date);
	}
}
