/*
 * List adapter that shows one schedule slot per row with its hour and a colored status label, and
 * lets slots be selected when editing. Status 1 means the slot has an order, 0 means idle, and any
 * other value means stopped. Slots with status 1 never show a checkbox and selectedAll never
 * touches them. Selection lives in each ScheduleInfo's bSelected, and every redraw copies it onto
 * the row's checkbox.
 */
package com.raltalor.housekeeping.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.ScheduleInfo;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 排班时段Adapter: one hour a row, selectable when editable.
 */
public class ScheduleListAdapter extends CommonAdapter<ScheduleInfo> {
    private boolean mbEditAble; // 编辑状态

    public ScheduleListAdapter(Context context, List<ScheduleInfo> list, boolean editable) {
        super(context, list, R.layout.item_schedule);
        mbEditAble = editable;
    }

    /**
     * Refills the adapter's current list in place instead of swapping the reference; a null list
     * leaves it empty.
     */
    public void setList(List<ScheduleInfo> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Selects or clears every slot without an order.
     */
    public void selectedAll(boolean b) {
        for (ScheduleInfo info : mDatas) {
            if (info.status != 1) {
                info.bSelected = b;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, ScheduleInfo item, int position) {
        helper.setText(R.id.tv_hour, item.hour);
        TextView state = helper.getView(R.id.tv_state);
        int color;
        if (item.status == 1) {
            state.setText(R.string.orders_schedule_has_order);
            color = R.color.pink;
        } else if (item.status == 0) {
            state.setText(R.string.orders_schedule_idle);
            color = R.color.common_blue;
        } else {
            state.setText(R.string.orders_schedule_stopped);
            color = R.color.gray_text;
        }
        state.setTextColor(mContext.getResources().getColor(color));
        CheckBox checkBox = helper.getView(R.id.cb_select);
        // The checkbox shows only in edit mode for a slot without an order: status -1 in edit mode
        // shows it, while status 1 never does.
        checkBox.setVisibility(mbEditAble && item.status != 1 ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.bSelected);
    }
}
