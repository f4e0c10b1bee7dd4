/*
 * Shows one order's details and moves it through its numeric status codes. For status 104 it
 * uploads locally chosen photos before posting a pickup. The order arrives as the serializable
 * "data" argument, and initViewData fills the views and sets the commit button's text and enabled
 * state from the status. initViewData runs again whenever a server response or CheckPhotosActivity
 * returns a new OrderInfo. On commit, status 104 goes through uploadPics, the OSS callbacks,
 * mHandler and pickup, while the other statuses go through commitData, which posts the next status
 * code.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.model.WashPhotoItem;
import com.raltalor.housekeeping.business.model.request.CheckPhotosRequest;
import com.raltalor.housekeeping.business.model.result.OrderInfoResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.raltalor.housekeeping.business.util.OSSUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.app.IntentUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

public class WashOrderDetailFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Server copy of the order, replaced by each successful response; onClick and commitData read
	 * its status and id.
	 */
	private OrderInfo mOrderInfo;
	/**
	 * Copy returned by CheckPhotosActivity, carrying local image paths per service; it stays null
	 * until that screen returns, and while null a status-104 order cannot be committed.
	 */
	private OrderInfo mLocalOrderInfo;
	/**
	 * What the photo viewer opens; set by initPhotosContainer, so it may hold server URLs or local
	 * file paths.
	 */
	private ArrayList<String> mLocalPhotos;
	private Button mBtnCommit;
	/**
	 * Pickup payload, created fresh on each check-clothes click; its orderServiceExpand is rebuilt
	 * on every upload run and the object also serves as the lock for the success callbacks.
	 */
	private CheckPhotosRequest mRequest;
	/**
	 * Set by any failed upload of the current run and reset when a run starts; read by the upload
	 * loop and by pickup.
	 */
	private boolean mIsFailed = false;
	/** uploads of the current run that have succeeded */
	private int mUploaded;

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.wash_detail_layout, container, false);
	}

	@Override
	protected void initView() {
		mOrderInfo = (OrderInfo) getArguments().getSerializable("data");
		mBtnCommit = mViewFinder.find(R.id.btn_commit);
		// Must run before uploadPics calls OSSUtils.save.
		OSSUtils.init(getActivity());
		initViewData(mOrderInfo);
	}

	private void initPhotosContainer(OrderInfo orderInfo) {
		// Server images take priority; local paths are used only when the server list is empty.
		ArrayList<String> list = initPhotos();
		if (ArraysUtils.isEmpty(list)) {
			list = initLocalPhotos();
		}
		NetworkImageView ivPhotos = mViewFinder.find(R.id.iv_photos);
		if (ArraysUtils.isEmpty(list)) {
			mViewFinder.find(R.id.photos_container).setVisibility(View.GONE);
		} else {
			mViewFinder.find(R.id.photos_container).setVisibility(View.VISIBLE);
			// Shows the number of entries; only the first entry is drawn.
			mViewFinder.setText(R.id.tv_pic_num, String.valueOf(list.size()));
			ivPhotos.setErrorImageResId(R.drawable.bg_gray_default);
			ivPhotos.setDefaultImageResId(R.drawable.bg_gray_default);
			try {
				// Entries starting with "http" are loaded through Volley's ImageLoader; any other
				// entry is decoded as a file path. A failure is printed and leaves the default
				// image in place.
				if (list.get(0).startsWith("http")) {
					Uri uri = Uri.parse(list.get(0));
					uri.getHost().hashCode();
					ivPhotos.setImageUrl(list.get(0), RequestManager.getImageLoader());
				} else {
					ivPhotos.setImageDrawable(Drawable.createFromPath(list.get(0)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stored even when empty, so a later click on iv_photos opens nothing.
		mLocalPhotos = list;
	}

	private void initViewData(OrderInfo orderInfo) {
		setViewText(R.id.tv_user_name, getString(R.string.detail_contact_person) + orderInfo.userName);
		setViewText(R.id.tv_method, orderInfo.goodsName);
		setViewText(R.id.tv_order_code, getString(R.string.detail_order_code) + orderInfo.sn);
		if (ArraysUtils.isEmpty(orderInfo.orderServiceExpand)) {
			setViewText(R.id.tv_wash_num, getString(R.string.detail_wash_num) + "0件");
		} else {
			setViewText(R.id.tv_wash_num, getString(R.string.detail_wash_num) + orderInfo.orderServiceExpand.size() + "件");
		}
		setViewText(R.id.tv_address, orderInfo.address);

		// appointTime is in seconds, because formatDate receives it multiplied by 1000. For
		// example, appointTime 1000 becomes 29800 here and then 29,800,000 ms.
		long dateTime = (orderInfo.appointTime + 28800L);
		String time = getString(R.string.detail_pick_time) + DateUtil.formatDate("yyyy-MM-dd HH:mm", dateTime * 1000L);
		// goods.duration is added before the ×1000, so it is in the same unit as appointTime; the
		// end is printed as "-HH:mm" after the start.
		time = time + DateUtil.formatDate("-HH:mm", (orderInfo.goods.duration + dateTime) * 1000L);
		setViewText(R.id.tv_pick_time, time);
		setViewText(R.id.tv_remark, getString(R.string.detail_notation) + orderInfo.buyRemark);
		setViewText(R.id.tv_total, Html.fromHtml(String.format(getString(R.string.price_red_yuan), String.valueOf(orderInfo.payFee))));

		//处置barcode
		if (TextUtils.isEmpty(orderInfo.barcode) || orderInfo.barcode.equals("0")) {
			setViewVisible(R.id.ll_order_head, View.GONE);
		} else {
			setViewVisible(R.id.ll_order_head, View.VISIBLE);
			setViewText(R.id.tv_barcode, Html.fromHtml(String.format(getString(R.string.detail_bar_code), orderInfo.barcode)));
		}
		setViewClickListener(R.id.iv_call, this);
		setViewClickListener(R.id.iv_map, this);
		setViewClickListener(R.id.iv_photos, this);
		setViewClickListener(R.id.iv_check_clothes, this);
		initPhotosContainer(orderInfo);
		setViewClickListener(R.id.btn_commit, this);

		//根据状态做区分
		mViewFinder.find(R.id.iv_check_clothes).setVisibility(View.GONE);
		mViewFinder.find(R.id.btn_commit).setEnabled(false);
		Button btnCommit = mViewFinder.find(R.id.btn_commit);
		btnCommit.setText(mOrderInfo.orderStatusStr);
		switch (orderInfo.status) {
			case 102:
			case 103:
				mViewFinder.find(R.id.btn_commit).setEnabled(true);
				btnCommit.setText("人员出发");
				setViewVisible(R.id.iv_check_clothes, View.GONE);
				setViewVisible(R.id.photos_container, View.GONE);
				break;
			case 104:
				// For status 104, commit stays disabled until photos come back: first only the
				// check-clothes button shows, then, once mLocalOrderInfo is set, the check button
				// hides and commit is enabled.
				if (mLocalOrderInfo == null) {
					setViewVisible(R.id.iv_check_clothes, View.VISIBLE);
				} else {
					setViewVisible(R.id.iv_check_clothes, View.GONE);
					mBtnCommit.setEnabled(true);
					mBtnCommit.setText("确认收件");
				}
				break;
			case 107:
				mViewFinder.find(R.id.btn_commit).setEnabled(true);
				btnCommit.setText("返件完成");
				break;
			case 108:
				mViewFinder.find(R.id.btn_commit).setEnabled(true);
				btnCommit.setText("服务完成");
				break;
		}
	}

	/**
	 * 初始化本地图片
	 */
	protected ArrayList<String> initLocalPhotos() {
		//处置图片
		ArrayList<String> imgs = new ArrayList<>();
		// With no local order this returns an empty list. The contains check keeps one copy of a
		// path shared by several services, in first-seen order.
		if (mLocalOrderInfo != null) {
			for (int i = 0; i < mLocalOrderInfo.orderServiceExpand.size(); i++) {
				if (!ArraysUtils.isEmpty(mLocalOrderInfo.orderServiceExpand.get(i).localImages)) {
					for (int j = 0; j < mLocalOrderInfo.orderServiceExpand.get(i).localImages.size(); j++) {
						if (!imgs.contains(mLocalOrderInfo.orderServiceExpand.get(i).localImages.get(j))) {
							imgs.add(mLocalOrderInfo.orderServiceExpand.get(i).localImages.get(j));
						}
					}
				}
			}
		}
		return imgs;
	}

	protected ArrayList<String> initPhotos() {
		//处置图片
		ArrayList<String> list = new ArrayList<>();
		// An images value such as "a.jpg,,b.jpg" splits into three strings; the empty middle one
		// is skipped, giving two entries.
		for (int i = 0; i < mOrderInfo.orderServiceExpand.size(); i++) {
			if (!TextUtils.isEmpty(mOrderInfo.orderServiceExpand.get(i).images)) {
				String[] values = mOrderInfo.orderServiceExpand.get(i).images.split(",");
				for (int j = 0; j < values.length; j++) {
					if (!TextUtils.isEmpty(values[j])) {
						list.add(values[j]);
					}
				}
			}
		}
		return list;
	}

	protected void loadData() {
		//判断网络是否正常
		if (!checkLoadState()) {
			return;
		}
		// Shows the blocking dialog; both listeners dismiss it, so it cannot stay open after a
		// reply or error.
		setLoadState(false);
		ApiUtils.post(mFragmentActivity, "https://api.laundry-service.example/staff/v1/order.first", getLoadParams(), OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
			@Override
			public void onResponse(OrderInfoResult response) {
				setLoadState(true);
				if (O2OUtils.checkResponse(mFragmentActivity, response)) {
					if (response.data != null) {
						mOrderInfo = response.data;
						initViewData(response.data);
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

	protected void setLoadState(boolean bStop) {
		if (bStop) {
			CustomDialogFragment.dismissDialog();
		} else {
			// Passing false shows the dialog and passing true dismisses it.
			CustomDialogFragment.show(getFragmentManager(), R.string.msg_loading, LeaveTimeActivity.class.getName());
		}
	}

	protected HashMap<String, String> getLoadParams() {
		return new HashMap<String, String>();
	}

	protected boolean checkLoadState() {
		boolean isSuccess = true;
		if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
			ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 257 is the request code used when launching CheckPhotosActivity from the
			// check-clothes click.
			if (requestCode == 257) {
				if (data != null) {
					mLocalOrderInfo = (OrderInfo) data.getSerializableExtra("data");
					if (mLocalOrderInfo != null) {
						// initViewData then recomputes mLocalPhotos through initPhotosContainer,
						// which still prefers any server images over these local ones.
						mLocalPhotos = initLocalPhotos();
						initViewData(mLocalOrderInfo);
					}
				}
			}
		}
	}

	/**
	 * 系统地图
	 */
	private void openSysMap(String geo, String addr) {
		try {
			if (!TextUtils.isEmpty(geo)) {
				// An empty geo does nothing. If no app can handle the geo URI, startActivity
				// throws and the toast is shown instead.
				Uri uri = Uri.parse("geo:" + geo + "?q=" + addr);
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
			case R.id.btn_commit:
				// Only status 104 uploads photos; every other status posts a status change through
				// commitData.
				if (mOrderInfo.status == 104) {
					uploadPics();
				} else {
					commitData();
				}
				break;
			case R.id.iv_call://电话
				try {
					// Dial failures are silently ignored.
					IntentUtils.dial(mFragmentActivity, mOrderInfo.mobile);
				} catch (Exception e) {
				}
				break;
			case R.id.iv_map://地图
				openSysMap(mOrderInfo.mapPointStr, mOrderInfo.address);
				break;
			case R.id.iv_check_clothes:
				if (mOrderInfo != null) {
					// A fresh request per click, so pickup ids and URLs from an earlier check are
					// dropped.
					mRequest = new CheckPhotosRequest();
					mRequest.orderId = mOrderInfo.id;
					mRequest.orderServiceExpand = new ArrayList<>();
					Intent intent = new Intent(mFragmentActivity, CheckPhotosActivity.class);
					intent.putExtra("data", mOrderInfo);
					startActivityForResult(intent, 257);
				}
				break;
			case R.id.iv_photos:
				if (!ArraysUtils.isEmpty(mLocalPhotos)) {
					ViewImageActivity.show(mFragmentActivity, mLocalPhotos);
				}
				break;
		}
	}

	protected void commitData() {
		//判断网络是否正常
		if (!checkLoadState()) {
			return;
		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("orderId", String.valueOf(mOrderInfo.id));
		String url = null;
		//修改状态
		int newState = mOrderInfo.status;
		switch (mOrderInfo.status) {
			case 102:
			case 103:
				url = "https://api.laundry-service.example/staff/v1/order.updatestatus";
				newState = 104;
				break;
			case 104:
				url = "https://api.laundry-service.example/staff/v1/order.pickup";
				break;
			case 105:
				url = "https://api.laundry-service.example/staff/v1/order.updatestatus";
				newState = 107;
				break;
			case 107:
				url = "https://api.laundry-service.example/staff/v1/order.updatestatus";
				newState = 108;
				break;
			case 108:
				url = "https://api.laundry-service.example/staff/v1/order.updatestatus";
				newState = 109;
				break;
			default:
				return;
		}
		setLoadState(false);
		data.put("status", String.valueOf(newState));
		ApiUtils.post(mFragmentActivity, url, data, OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
			@Override
			public void onResponse(OrderInfoResult response) {
				setLoadState(true);
				if (O2OUtils.checkResponse(mFragmentActivity, response)) {
					if (response.data != null) {
						mOrderInfo = response.data;
						initViewData(response.data);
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

	private void uploadPics() {
		if (!NetworkUtils.isNetworkAvaiable(getActivity())) {
			ToastUtils.show(getActivity(), R.string.msg_error_network);
			return;
		}
		// Per-run state is reset so a retry after a failure starts counting from zero.
		mIsFailed = false;
		mUploaded = 0;
		final int size;
		ArrayList<String> imgs = new ArrayList<>();
		// Indexes mOrderInfo.orderServiceExpand with mLocalOrderInfo's indices, so the server list
		// must be at least as long as the local one.
		for (int i = 0; i < mLocalOrderInfo.orderServiceExpand.size(); i++) {
			//先清空
			mOrderInfo.orderServiceExpand.get(i).images = "";
			if (!ArraysUtils.isEmpty(mLocalOrderInfo.orderServiceExpand.get(i).localImages)) {
				for (int j = 0; j < mLocalOrderInfo.orderServiceExpand.get(i).localImages.size(); j++) {
					if (!imgs.contains(mLocalOrderInfo.orderServiceExpand.get(i).localImages.get(j))) {
						imgs.add(mLocalOrderInfo.orderServiceExpand.get(i).localImages.get(j));
					}
				}
			}
		}
		// Cleared so a retried run does not append URLs to items from the previous run.
		mRequest.orderServiceExpand.clear();
		CustomDialogFragment.show(getActivity().getSupportFragmentManager(), R.string.msg_loading_add, WashOrderDetailFragment.class.getName());
		// size counts distinct paths. If service 1 has [p, q] and service 2 has [q], size is 2 and
		// pickup fires after two successes.
		size = imgs.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				final String path = imgs.get(i);
				// This only stops starting new uploads once a failure callback has already run;
				// uploads already started keep going.
				if (mIsFailed) {
					break;
				}
				OSSUtils.save(path, new SaveCallback() {

					@Override
					public void onProgress(String key, int done, int total) {
					}

					@Override
					public void onSuccess(String url) {
						// Uploads may finish in any order: pickup is triggered once all of them have
						// succeeded. Any failure sets mIsFailed, which makes pickup return without
						// posting.
						synchronized (mRequest) {
							setImageUrl(path, url);
							if (++mUploaded == size) {
								mHandler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onFailure(String key, OSSException ossException) {
						// Message 1 closes the dialog and shows a toast; the flag stops pickup
						// even if a later success still reaches the count.
						mIsFailed = true;
						mHandler.sendEmptyMessage(1);
					}
				});
			}
		} else {
			// With no photos at all, pickup is posted right away with an empty orderServiceExpand.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 添加处置图片
	 */
	private void addWashImage(int id, String url) {
		// Groups URLs by service id, reusing an existing item or appending a new one; e.g. two
		// URLs for id 5 end up in one item's Img list.
		WashPhotoItem item = null;
		for (int i = 0; i < mRequest.orderServiceExpand.size(); i++) {
			if (mRequest.orderServiceExpand.get(i).id == id) {
				item = mRequest.orderServiceExpand.get(i);
			}
		}
		if (item == null) {
			item = new WashPhotoItem();
			item.id = id;
			item.Img = new ArrayList<>();
			mRequest.orderServiceExpand.add(item);
		}
		item.Img.add(url);
	}

	private void setImageUrl(String localPath, String url) {
		// Each service whose localImages contains the path receives the URL, so a path shared by
		// services 1 and 2 adds the same URL to both items.
		if (!TextUtils.isEmpty(localPath)) {
			for (int i = 0; i < mLocalOrderInfo.orderServiceExpand.size(); i++) {
				if (!ArraysUtils.isEmpty(mLocalOrderInfo.orderServiceExpand.get(i).localImages)) {
					for (int j = 0; j < mLocalOrderInfo.orderServiceExpand.get(i).localImages.size(); j++) {
						if (localPath.equals(mLocalOrderInfo.orderServiceExpand.get(i).localImages.get(j))) {
							addWashImage(mLocalOrderInfo.orderServiceExpand.get(i).id, url);
						}
					}
				}
			}
		}
	}

	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the fragment.
	 * Message 0 runs pickup and message 1 reports a failed upload; both run there rather than in
	 * the upload callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					pickup();
					break;
				case 1:
					CustomDialogFragment.dismissDialog();
					ToastUtils.show(getActivity(), R.string.msg_failed_add);
					break;
			}
		}
	};

	protected void pickup() {
		//上传失败时不再提交
		if (mIsFailed)
			return;
		// Posts the whole mRequest object, with its order id, barcode and per-service URL lists,
		// instead of a parameter map.
		final String url = "https://api.laundry-service.example/staff/v1/order.pickup";
		mRequest.barcode = mLocalOrderInfo.barcode;
		ApiUtils.post(getActivity(), url, mRequest, OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
			@Override
			public void onResponse(OrderInfoResult response) {
				CustomDialogFragment.dismissDialog();
				if (O2OUtils.checkResponse(getActivity(), response)) {
					if (response.data != null) {
						mOrderInfo = response.data;
						initViewData(mOrderInfo);
					} else {
						ToastUtils.show(getActivity(), R.string.msg_error);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CustomDialogFragment.dismissDialog();
				// Unlike commitData, a network error here also shows an error toast after the
				// dialog closes.
				ToastUtils.show(getActivity(), R.string.msg_error);
			}
		});
	}
}
