/*
 * Shows one housekeeping order for a staff member and moves it through its service states.
 * initView reads the order from the arguments, and initViewData fills the views from it and sets
 * up the state button. initViewData runs again with each order the server returns, so the screen
 * follows each reply. Tapping the state button calls commitData, which sends the next status.
 * While the order is in status 106, a TimeCount counts down to the staff end time and then
 * re-enables the button.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.BuildConfig;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.model.result.OrderInfoResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.app.IntentUtils;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.Date;
import java.util.HashMap;

public class HousekeepingOrderDetailFragment extends OrderDetailBaseFragment implements View.OnClickListener {
	/**
	 * The order on screen; initViewData replaces it, and the click handlers and the countdown read
	 * it.
	 */
	private OrderInfo mOrderInfo;
	/**
	 * At most one countdown runs: initTimeCount cancels the old one before making a new one.
	 */
	private TimeCount mTimeCount;

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.housekeeping_detail_layout, container, false);
	}

	@Override
	protected void initView() {
		// Must be a non-null OrderInfo, since initViewData reads its fields directly.
		mOrderInfo = (OrderInfo) getArguments().getSerializable("data");
		initViewData(mOrderInfo);
	}

	/**
	 * Also sets mOrderInfo, so later taps act on this order; goods and goods.cate.serviceCode are
	 * read without checks, so they must be present.
	 */
	private void initViewData(OrderInfo orderInfo) {
		mOrderInfo = orderInfo;
		setViewText(R.id.tv_user_name, getString(R.string.detail_contact_person) + orderInfo.userName);
		setViewText(R.id.tv_method, orderInfo.goodsName);
		setViewText(R.id.tv_order_code, getString(R.string.detail_order_code) + orderInfo.sn);
		setViewText(R.id.tv_unit_price, getString(R.string.detail_unit_price) + orderInfo.goods.price + "元");
		setViewText(R.id.tv_address, orderInfo.address);
		// appointTime and duration are in seconds. With duration 7200 and a start shown as 09:00,
		// the line ends "09:00-11:00".
		long dateTime = orderInfo.appointTime + 28800;// GMT+8
		String time = getString(R.string.detail_business_hours)
				+ DateUtil.formatDate("yyyy-MM-dd HH:mm", dateTime * 1000);
		time += DateUtil.formatDate("-HH:mm", (dateTime + orderInfo.goods.duration) * 1000);
		setViewText(R.id.tv_date, time);
		if (!TextUtils.isEmpty(orderInfo.buyRemark)) {
			setViewText(R.id.tv_remark, getString(R.string.detail_notation) + orderInfo.buyRemark);
		} else {
			setViewText(R.id.tv_remark, getString(R.string.detail_notation) + "暂无备注");
		}
		// For hourly pricing (priceType 2) the hours come from integer division, so 7200 s appends
		// "(2小时)" and 5400 s appends "(1小时)"; the whole string is parsed as HTML.
		String total = String.format(getString(R.string.price_red_yuan), String.valueOf(orderInfo.payFee));
		if (orderInfo.goods.priceType == 2) {
			total += "(";
			total += (orderInfo.goods.duration / 3600);
			total += "小时)";
		}
		setViewText(R.id.tv_total, Html.fromHtml(total));
		// Only the "clean" service shows the cleaning and consumables lines, each filled only when
		// JzCleaning has a non-empty value; an isFix build hides consumables.
		if (!orderInfo.goods.cate.serviceCode.equals("clean")) {
			setViewVisible(R.id.tv_cleaning, View.GONE);
			setViewVisible(R.id.tv_consumables, View.GONE);
		} else {
			if (orderInfo.JzCleaning != null && !TextUtils.isEmpty(orderInfo.JzCleaning.cleaning)) {
				setViewText(R.id.tv_cleaning, getString(R.string.detail_cleaning) + orderInfo.JzCleaning.cleaning);
			}
			if (BuildConfig.isFix) {
				setViewVisible(R.id.tv_consumables, View.GONE);
			}
			if (orderInfo.JzCleaning != null && !TextUtils.isEmpty(orderInfo.JzCleaning.consumables)) {
				setViewText(R.id.tv_consumables,
						getString(R.string.detail_consumables) + orderInfo.JzCleaning.consumables);
			}
		}
		// 电话
		setViewClickListener(R.id.iv_call, this);
		// 地图
		setViewClickListener(R.id.iv_map, this);
		// 服务状态
		setViewClickListener(R.id.ll_state_container, this);
		// Enabled first so only the 106 and default branches need to turn it off.
		mViewFinder.find(R.id.ll_state_container).setEnabled(true);
		// Each labelled status matches a case in commitData; any other status shows the server's
		// text and takes no taps.
		switch (orderInfo.status) {
		case 103:
		case 102:
			setViewText(R.id.tv_service_state, "人员出发");
			setViewVisible(R.id.tv_service_notice, View.GONE);
			break;
		case 104: // 开始服务
			setViewText(R.id.tv_service_state, getString(R.string.start_service));
			setViewVisible(R.id.tv_service_notice, View.GONE);
			break;
		case 106: // 正在服务 倒计时
			setViewText(R.id.tv_service_state, "");
			setViewVisible(R.id.tv_service_notice, View.VISIBLE);
			// Takes no tap until the countdown ends; serviceFinished enables it again.
			mViewFinder.find(R.id.ll_state_container).setEnabled(false);
			initTimeCount();
			break;
		default:
			setViewText(R.id.tv_service_state, mOrderInfo.orderStatusStr);
			setViewVisible(R.id.tv_service_notice, View.GONE);
			mViewFinder.find(R.id.ll_state_container).setEnabled(false);
			break;
		}
	}

	/**
	 * Sends the next status: 102 or 103 become 104, 104 becomes 106, and 106 becomes 109. Any
	 * other status returns before a request is made.
	 */
	protected void commitData() {
		if (checkLoadState()) {
			int status = mOrderInfo.status;
			switch (mOrderInfo.status) {
			case 103:
			case 102:
				status = 104;
				break;
			case 104:
				status = 106;
				break;
			case 106:
				status = 109;
				break;
			default:
				return;
			}

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("orderId", String.valueOf(mOrderInfo.id));
			data.put("status", String.valueOf(status));

			setLoadState(false);
			ApiUtils.post(mFragmentActivity, "https://api.homeservice.example/staff/v1/order.updatestatus", data,
					OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
						@Override
						public void onResponse(OrderInfoResult response) {
							setLoadState(true);
							// On a valid reply, the returned order redraws the screen, and
							// reaching 109 tells the listener, if one is set, that the order is
							// complete.
							if (O2OUtils.checkResponse(mFragmentActivity, response)) {
								if (response.data != null) {
									initViewData(response.data);
									if (response.data.status == 109 && mStateChangeListener != null) {
										mStateChangeListener.onOrderComplete();
									}
								} else {
									ToastUtils.show(mFragmentActivity, R.string.msg_error);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							setLoadState(true);
						}
					});
		}
	}

	/**
	 * Posts status 106 with the order id and redraws from the returned order; a reply without data
	 * shows a toast instead.
	 */
	protected void startService() {
		if (checkLoadState()) {
			setLoadState(false);
			ApiUtils.post(mFragmentActivity, "https://api.homeservice.example/staff/v1/order.startservice", getLoadParams(),
					OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
						@Override
						public void onResponse(OrderInfoResult response) {
							setLoadState(true);
							if (O2OUtils.checkResponse(mFragmentActivity, response)) {
								if (response.data != null) {
									initViewData(response.data);
								} else {
									ToastUtils.show(mFragmentActivity, R.string.common_not_more);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							setLoadState(true);
						}
					});
		}
	}

	/**
	 * false opens the loading dialog and true closes it; each request opens it before posting, and
	 * both of its listeners close it.
	 */
	protected void setLoadState(boolean bStop) {
		if (bStop) {
			CustomDialogFragment.dismissDialog();
		} else {
			CustomDialogFragment.show(getFragmentManager(), R.string.msg_loading, LeaveTimeActivity.class.getName());
		}
	}

	protected HashMap<String, String> getLoadParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("status", String.valueOf(106));
		data.put("orderId", String.valueOf(mOrderInfo.id));
		return data;
	}

	protected boolean checkLoadState() {
		if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
			ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
			return false;
		}
		return true;
	}

	/**
	 * An empty geo does nothing; if no activity can open the geo: URI, a toast asks for a map app.
	 */
	private void openSysMap(String geo, String addr) {
		try {
			if (!TextUtils.isEmpty(geo)) {
				Uri uri = Uri.parse("geo:" + geo + "?q=" + Uri.encode(addr));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
			}
		} catch (Exception e) {
			ToastUtils.show(getActivity(), "请先安装地图APP");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_call: // 电话
			try {
				IntentUtils.dial(mFragmentActivity, mOrderInfo.mobile);
			} catch (Exception e) {
			}
			break;
		case R.id.iv_map: // 地图
			openSysMap(mOrderInfo.mapPointStr, mOrderInfo.address);
			break;
		case R.id.ll_state_container: // 服务状态
			if (mOrderInfo != null) {
				commitData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Works in epoch seconds: an end 1000 s after now starts a 1,000,000 ms timer ticking each
	 * second, and an end already passed finishes service at once.
	 */
	private void initTimeCount() {
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		if (mOrderInfo != null) {
			// StaffEndTime and now are both epoch seconds, so neither gets the +8 h display shift.
			long endTime = mOrderInfo.StaffEndTime;
			// 判断倒计时是否完成
			long nowTime = new Date().getTime() / 1000;
			if (nowTime < endTime) {
				long duration = endTime - nowTime;
				mTimeCount = new TimeCount(duration * 1000, 1000);
				mTimeCount.start();
			} else {
				serviceFinished();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The countdown writes to this view; initView starts it again with a new one.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Re-enables the button so the next tap moves 106 to 109.
	 */
	private void serviceFinished() {
		mViewFinder.find(R.id.ll_state_container).setEnabled(true);
		setViewText(R.id.tv_service_state, getString(R.string.finish_service));
		setViewVisible(R.id.tv_service_notice, View.GONE);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			serviceFinished();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Seconds are not zero-padded: 125000 ms shows "2:5".
			long min = millisUntilFinished / 1000 / 60;
			long sec = millisUntilFinished / 1000 % 60;
			setViewText(R.id.tv_service_state, getString(R.string.surplus_time) + min + ":" + sec);
		}
	}
}
