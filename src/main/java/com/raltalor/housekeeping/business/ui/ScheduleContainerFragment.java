/*
 * Hosts two tabs in this fragment's own view: the left one shows UnFinishOrderFragment and the
 * right one OrderHistoryListFragment, both placed in tabcontent through the child fragment
 * manager. Clicking a tab header swaps the content and recolours the headers. A separate
 * order.schedule request is used only to append a total count to the right tab's title. When that
 * request fails, or the device is offline, the title keeps its plain text.
 */
package com.raltalor.housekeeping.business.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.result.OrderHistoryListResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.NetworkUtils;

import java.util.HashMap;

public class ScheduleContainerFragment extends BaseFragment implements View.OnClickListener {
	private FragmentManager fragmentManager;

	/**
	 * Each tab's fragment is created once, on first selection, and reused on later switches.
	 */
	private OrderHistoryListFragment mHistoryOrderListFragment;
	private UnFinishOrderFragment mUnFinishOrderFragment;
	
	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_schedule_container, container, false);
	}

	@Override
	protected void initView() {
		// The tabs live inside this fragment's view, so they are its children.
		fragmentManager = getChildFragmentManager();
		setViewClickListener(R.id.schedule_tab1, this);
		setViewClickListener(R.id.schedule_tab2, this);
		
		// The instances are cleared whenever the view is built again, so tabs from an earlier view
		// are not placed into the new one.
		if (mHistoryOrderListFragment != null) {
			mHistoryOrderListFragment = null;
		}
		
		if (mUnFinishOrderFragment != null) {
			mUnFinishOrderFragment = null;
		}
		
		// The left tab is selected first and the count is fetched once per view creation.
		setTabSelection(true);
		loadData();
	}
	
	/**
	 * The chosen tab gets a visible underline and pink title; the other gets an invisible
	 * underline and gray title.
	 */
	private void setTabState(boolean bLeft) {
		setViewVisible(R.id.schedule_tab1_line, bLeft ? View.VISIBLE : View.INVISIBLE);
		setViewVisible(R.id.schedule_tab2_line, bLeft ? View.INVISIBLE : View.VISIBLE);
		
		TextView tv1 = mViewFinder.find(R.id.schedule_tab1_title);
		TextView tv2 = mViewFinder.find(R.id.schedule_tab2_title);
		tv1.setTextColor(getResources().getColor(bLeft ? R.color.pink : R.color.gray_text));
		tv2.setTextColor(getResources().getColor(bLeft ? R.color.gray_text : R.color.pink));
	}
	
	private void setTabSelection(boolean bLeft) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		setTabState(bLeft);
		if (bLeft) {
			if (mUnFinishOrderFragment == null) {
				mUnFinishOrderFragment = new UnFinishOrderFragment();
			}
			// replace detaches whichever tab was shown before, so tabcontent holds one tab at a
			// time.
			transaction.replace(android.R.id.tabcontent, mUnFinishOrderFragment);
		} else {
			if (mHistoryOrderListFragment == null) {
				mHistoryOrderListFragment = new OrderHistoryListFragment();
			}
			transaction.replace(android.R.id.tabcontent, mHistoryOrderListFragment);
		}
		transaction.commit();
	}
	
	protected HashMap<String, String> getLoadParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only totalCount from the response is used, so a single page is requested.
		params.put("type", String.valueOf(2));
		params.put("page", String.valueOf(1));
		return params;
	}

	protected void loadData() {
		if (NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
			ApiUtils.post(mFragmentActivity, "https://api.staff-service.example/staff/v1/order.schedule", getLoadParams(),
					OrderHistoryListResultInfo.class, new Response.Listener<OrderHistoryListResultInfo>() {
						@Override
						public void onResponse(OrderHistoryListResultInfo result) {
							if (O2OUtils.checkResponse(mFragmentActivity, result)) {
								// With totalCount 5, the right title reads as the schedule_tab_2
								// label followed by "(5)".
								if (result.data != null) {
									setViewText(R.id.schedule_tab2_title, 
											getString(R.string.schedule_tab_2) +
											"(" + result.data.totalCount + ")");
								}
							}
						}
					}, new Response.ErrorListener() {
						// Errors are ignored and leave the title without a count.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.schedule_tab1:
				setTabSelection(true);
				break;
			case R.id.schedule_tab2:
				setTabSelection(false);
				break;
			default:
				break;
		}
	}
}
