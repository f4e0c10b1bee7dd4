/*
 * Adapter for service time rows that shows each entry's weekdays as joined names and its hour
 * range as text. Rows can be removed by position, or the whole list can be replaced.
 */
package com.raltalor.housekeeping.business.adapter;

import android.content.Context;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.StimelistsInfo;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 服务时间列表Adapter
 */
public class TimeListAdapter extends CommonAdapter<StimelistsInfo> {

    public TimeListAdapter(Context context, List<StimelistsInfo> list) {
        super(context, list, R.layout.item_time_list);
    }

    /**
     * Removes the row at position; an index outside the list throws.
     */
    public void deleteon(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /** 换成新的列表并刷新 */
    public void setnotifyDataSetChanged(List<StimelistsInfo> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, StimelistsInfo item, int position) {
        // week "1".."7"，1 为周一
        String[] names = mContext.getResources().getStringArray(R.array.user_weeks);
        StringBuilder sb = new StringBuilder();
        if (item.week != null) {
            for (String w : item.week) {
                // Each entry is parsed as an integer, so non-numeric text throws, and values
                // outside 1..names.length are skipped. With seven names, ["1","3","9"] gives
                // names[0]、names[2].
                int i = Integer.parseInt(w.trim());
                if (i >= 1 && i <= names.length) {
                    if (sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(names[i - 1]);
                }
            }
        }
        helper.setText(R.id.tv_week, sb);
        helper.setText(R.id.tv_hours, item.hours);
    }
}
