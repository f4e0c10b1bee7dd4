/*
 * Renders leave records as rows with a shortened time range, a remark and a status coloured by its
 * code. The two deleteon overloads remove by position or by a list of records, then redraw.
 */
package com.raltalor.housekeeping.business.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.LeaveTimeInfo;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 历史请假Adapter<br>
 * 描述：历史请假Adapter
 */
public class LeaveHistoryListAdapter extends CommonAdapter<LeaveTimeInfo> {
	public LeaveHistoryListAdapter(Activity context, List<LeaveTimeInfo> list) {
		super(context, list, R.layout.leave_history_item);
	}

	/**
	 * The position must be valid, because the list's remove is called without a check.
	 */
	public void deleteon(int position) {
		mDatas.remove(position);
		this.notifyDataSetChanged();
	}

	public void deleteon(List<LeaveTimeInfo> removeList) {
		// Every entry equal to one in removeList is dropped, including duplicates.
		mDatas.removeAll(removeList);
		this.notifyDataSetChanged();
	}

	@Override
	public void convert(final ViewHolder helper, final LeaveTimeInfo item, int position) {
		// The year and seconds are dropped from the stored yyyy-MM-dd HH:mm:ss text, so 09:30:00
		// on the fifth of March shows as 03/05 09:30.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
		SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// On a parse failure only the label is shown, so a recycled row keeps no old time.
		try {
			Date begin = oldFormat.parse(item.beginTime);
			Date end = oldFormat.parse(item.endTime);
			helper.setText(R.id.tv_time, mContext.getString(R.string.leave_time) + format.format(begin) + " - " + format.format(end));
		}catch (Exception e){
			helper.setText(R.id.tv_time, mContext.getString(R.string.leave_time));
		}
		helper.setText(R.id.tv_remark, mContext.getString(R.string.leave_remark) + item.remark);
		helper.setText(R.id.tv_status, item.statusStr);
		TextView tv = helper.getView(R.id.tv_status);
		// Status 1 is pink, 0 is blue and any other code is orange.
		if (item.status == 1) {
			tv.setTextColor(mContext.getResources().getColor(R.color.pink));
		} else if (item.status == 0) {
			tv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
		} else {
			tv.setTextColor(mContext.getResources().getColor(R.color.common_orange));
		}
	}
}
