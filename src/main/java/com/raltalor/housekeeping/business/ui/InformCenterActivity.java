/*
 * Lists the staff member's messages in pages of 20 and lets them be opened, marked read or
 * deleted. onResume reloads page 1, and scrolling to the end asks for the next page. Each request
 * goes through msgService, whose type picks both the endpoint and how the reply is handled. The
 * title's right button toggles a multiple-choice mode that shows checkboxes and the delete and
 * read buttons. The rows checked in the ListView's choice state are what onClick sends.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.MessageInfo;
import com.raltalor.housekeeping.business.model.result.MessageInfoResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 类名称：InformCenterActivity
 * 类描述：消息列表中心
 */
public class InformCenterActivity extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {

	/**
	 * Backing list shared with the adapter; list replies append to it or, on refresh, replace it.
	 */
	private List<MessageInfo> mData = new ArrayList<MessageInfo>();
	private CommonAdapter<MessageInfo> mAdapter;
	private ListView mListView;
	/** 是否多选 */
	private boolean mMultipleChoice;
	private View mBtnContainer;
	private View mRightButton;
	/**
	 * True while a next-page request is pending, so scrolling does not send it twice.
	 */
	protected boolean mLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		initView();
	}

	private void initView() {
		setTitleListener(this);
		// The flag icon depends on read status (0 is unread) and on createType (0 gets the app
		// icon, any other value the business icon).
		mAdapter = new CommonAdapter<MessageInfo>(this, mData, R.layout.item_inform_center) {
			@Override
			public void convert(ViewHolder helper, MessageInfo item, int position) {
				helper.setText(R.id.msg_title_tv, item.title);
				helper.setText(R.id.msg_content_tv, Html.fromHtml(item.content));
				// sendTime is in seconds, so it is turned into milliseconds for the formatter.
				helper.setText(R.id.msg_date_tv, DateUtil.UTC2GMT("yy-MM-dd", item.sendTime * 1000));
				if (item.status == 0) {
					if (item.createType == 0) {
						helper.setImageResource(R.id.msg_flag_img, R.drawable.ic_msg_flag_app_new);
					} else {
						helper.setImageResource(R.id.msg_flag_img, R.drawable.ic_msg_flag_business_new);
					}
				} else {
					if (item.createType == 0) {
						helper.setImageResource(R.id.msg_flag_img, R.drawable.ic_msg_flag_app);
					} else {
						helper.setImageResource(R.id.msg_flag_img, R.drawable.ic_msg_flag_business);
					}
				}
				CheckBox checkBox = helper.getView(R.id.msg_check);
				checkBox.setVisibility(mMultipleChoice ? View.VISIBLE : View.GONE);
				checkBox.setOnCheckedChangeListener(new MsgOnCheckedChangeListener(position));
				// The checkbox shows the ListView's check state for this position, which onClick
				// reads; a recycled row's tick is not carried over.
				checkBox.setChecked(mListView.isItemChecked(position));
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}
		};
		mListView = findViewById(android.R.id.list);
		mBtnContainer = mViewFinder.find(R.id.msg_btn_container);
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageInfo info = (MessageInfo) parent.getItemAtPosition(position);
				HashMap<String, Object> param = new HashMap<String, Object>(1);
				long[] ids = { info.id };
				param.put("id", ids);
				msgService(param, 4, false);
				mData.get(position).status = 1;
				mAdapter.notifyDataSetChanged();

				Intent intent = new Intent();
				switch (info.type) {
				case 1:
					intent.setClass(InformCenterActivity.this, InformDetailsActivity.class);
					intent.putExtra("id", info.id);// 消息ID
					intent.putExtra("title", info.title);// 消息主标题
					intent.putExtra("date", info.sendTime);// 消息发送时间
					intent.putExtra("content", info.content);// 消息详情描述
					break;
				case 2:
					intent.setClass(InformCenterActivity.this, WebViewActivity.class);
					intent.putExtra("url", info.args);
					break;
				case 3:
					// parseInt throws if args is not a decimal integer.
					intent.putExtra("orderId", Integer.parseInt(info.args));
					intent.setClass(InformCenterActivity.this, OrderDetailsActivity.class);
					break;
				default:
					return;
				}
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pages hold 20 items; loading more is tried only when the list is a full multiple
				// of 20. mLoadMore blocks repeats until the reply, or no network, clears it.
				if (!mLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount) && mData.size() >= 20
						&& (mData.size() % 20 == 0)) {
					mLoadMore = true;
					loadList(false);
				}
			}
		});
		mViewFinder.find(R.id.msg_del_btn).setOnClickListener(this);
		mViewFinder.find(R.id.msg_read_btn).setOnClickListener(this);
	}

	private void loadList(boolean isRefresh) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The next page number comes from the count held: 40 items give page 3.
		map.put("page", String.valueOf(isRefresh ? 1 : mData.size() / 20 + 1));
		msgService(map, 0, isRefresh);
	}

	@Override
	public void setTitle(TextView title, ImageButton left, Button right) {
		title.setText(R.string.inform_center_list);
		right.setText(R.string.select_all);
		right.setOnClickListener(new View.OnClickListener() {
			// Redraws the rows so the checkboxes show or hide, swaps the button text, and shows or
			// hides the action buttons.
			public void onClick(View v) {
				mMultipleChoice = !mMultipleChoice; // 取反转
				mAdapter.notifyDataSetChanged();
				((TextView) v).setText(mMultipleChoice ? R.string.cancel : R.string.select_all);
				mBtnContainer.setVisibility(mMultipleChoice ? View.VISIBLE : View.GONE);
			}
		});
		// Kept so msgService can turn multiple choice off after a delete or read.
		mRightButton = right;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen, including from a message's details, reloads page 1 so the
		// read flags are current.
		loadList(true);
	}

	/**
	 * type 0 loads a list page, 4 marks one message read, and the delete and read button ids act
	 * on the checked set. The list URL serves any other type. Without a network it sends nothing.
	 */
	private void msgService(HashMap<String, Object> param, final int type, final boolean isRefresh) {
		if (!NetworkUtils.isNetworkAvaiable(this)) {
			ToastUtils.show(this, R.string.msg_error_network);
			if (type == 0 && !isRefresh) {
				mLoadMore = false; // no reply will come to release the page
			}
			return;
		} else {
			if (type != 4) {
				CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading,
						InformCenterActivity.class.getName());
			}
		}
		String url = "https://api.homeservice.example/staff/v1/msg.lists";
		switch (type) {
		case 4:
			url = "https://api.homeservice.example/staff/v1/msg.read";
			break;
		case R.id.msg_del_btn:
			url = "https://api.homeservice.example/staff/v1/msg.delete";
			break;
		case R.id.msg_read_btn:
			url = "https://api.homeservice.example/staff/v1/msg.read";
			break;
		}
		ApiUtils.post(this, url, param, MessageInfoResult.class, new Response.Listener<MessageInfoResult>() {
			@Override
			public void onResponse(MessageInfoResult response) {
				CustomDialogFragment.dismissDialog();
				// Delete and read replies turn multiple choice off through the title button and
				// then reload page 1.
				switch (type) {
				case 4:
					break;
				case R.id.msg_del_btn:
					mRightButton.performClick();
					loadList(true); // 删除后，刷新列表
					break;
				case R.id.msg_read_btn:
					mRightButton.performClick();
					loadList(true); // 标记已读后，刷新列表
					break;
				default:
					// Released before the reply is checked, so a later scroll can load again.
					if (!isRefresh) {
						mLoadMore = false;
					}
					if (O2OUtils.checkResponse(InformCenterActivity.this, response)) {
						if (isRefresh) { // 刷新操作
							mData.clear();
						}
						if (!ArraysUtils.isEmpty(response.data)) {
							mData.addAll(response.data);
						} else {
							ToastUtils.show(InformCenterActivity.this, R.string.common_not_more);
							if (!isRefresh) {
								// An empty next page changes nothing; a relayout would ask for it again.
								break;
							}
						}
					}
					// Checks are cleared because rows may have moved after the list changed.
					mListView.clearChoices();
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CustomDialogFragment.dismissDialog();
				// Only list loads react to errors: a failed refresh redraws what is held, and a
				// failed next page releases mLoadMore.
				if (type == 0) {
					if (isRefresh) { // 刷新失败
						mAdapter.notifyDataSetChanged();
					} else {
						mLoadMore = false;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each checked item id is used as an index into mData. Message ids go into a set, so
		// duplicates collapse, and the button's id becomes the msgService type.
		if (mListView.getCheckedItemCount() > 0) { // 已选中条目
			long[] positions = mListView.getCheckedItemIds();
			HashSet<Integer> ids = new HashSet<Integer>(positions.length);
			for (long p : positions) {
				ids.add(mData.get((int) p).id);// 获取选中条目id
			}
			HashMap<String, Object> param = new HashMap<String, Object>(1);
			param.put("id", ids);
			msgService(param, v.getId(), false);
		} else {
			ToastUtils.show(getApplicationContext(), R.string.msg_error_select);
		}
	}

	/**
	 * Copies one checkbox into the ListView's check state for a fixed position, which onClick
	 * reads later.
	 */
	class MsgOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int mPosition;

		public MsgOnCheckedChangeListener(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mListView.setItemChecked(mPosition, isChecked);
		}
	}
}
