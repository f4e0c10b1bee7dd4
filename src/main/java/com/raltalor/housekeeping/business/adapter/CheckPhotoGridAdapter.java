/*
 * Binds order service expand entries to grid cells that show one of three panels: unchecked,
 * checked with no photos, or checked with photos, where the first local image and the photo count
 * appear. addItem and removeItem edit the shared mDatas list and redraw.
 */
package com.raltalor.housekeeping.business.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.OrderServiceExpandInfo;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 监测图片适配器<br>
 */
public class CheckPhotoGridAdapter extends CommonAdapter<OrderServiceExpandInfo> {
	public CheckPhotoGridAdapter(Context context, List<OrderServiceExpandInfo> datas) {
		super(context, datas, R.layout.item_check_photo);
	}
	public void addItem(OrderServiceExpandInfo value) {
		mDatas.add(value);
		notifyDataSetChanged();
	}
	/**
	 * Negative or too-large positions are ignored, with no redraw.
	 */
	public void removeItem(int pos) {
		if (pos>=0 && mDatas.size()>pos) {
			mDatas.remove(pos);
			notifyDataSetChanged();
		}
	}

	@Override
	public void convert(final ViewHolder helper, final OrderServiceExpandInfo item, int position) {
		// A null expandGoods shows no name; any other failure leaves the row partly bound and only logs.
		try {
			// All three panels get the same name, so whichever one is visible shows it.
			String name = item.expandGoods == null ? "" : item.expandGoods.name;
			helper.setText(R.id.tv_type1, name);
			helper.setText(R.id.tv_type2, name);
			helper.setText(R.id.tv_type3, name);
			if (!item.isChecked) {
				helper.setViewVisible(R.id.ll_state_1, View.VISIBLE);
				helper.setViewVisible(R.id.ll_state_2, View.INVISIBLE);
				helper.setViewVisible(R.id.ll_state_3, View.INVISIBLE);
			} else {
				helper.setViewVisible(R.id.ll_state_1, View.INVISIBLE);
				// A checked item with an empty photo list shows the second panel.
				if (ArraysUtils.isEmpty(item.localImages)) {
					helper.setViewVisible(R.id.ll_state_2, View.VISIBLE);
					helper.setViewVisible(R.id.ll_state_3, View.INVISIBLE);
				} else {
					helper.setViewVisible(R.id.ll_state_3, View.VISIBLE);
					helper.setViewVisible(R.id.ll_state_1, View.INVISIBLE);
					helper.setViewVisible(R.id.ll_state_2, View.INVISIBLE);
					ImageView iv = helper.getView(R.id.iv_photo);
					// Only the first path is decoded as a preview, while the count shows the
					// total: three paths show "3".
					iv.setImageDrawable(Drawable.createFromPath(item.localImages.get(0)));
					helper.setText(R.id.tv_pic_num, String.valueOf(item.localImages.size()));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
