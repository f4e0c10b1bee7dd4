/*
 * Lists a schedule as up to four day tabs, each holding hour slots, all fetched from
 * schedule.lists. Picking a tab loads that day's slots into the list. A slot with status 1 opens
 * its order's details when tapped; any other slot toggles its selection. In edit mode, the bottom
 * buttons send the selected slots to schedule.update to open or stop them, then redraw the current
 * day from the schedule that comes back. Select-all state is kept separately for each of the four
 * tabs.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.adapter.ScheduleListAdapter;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.ScheduleDayInfo;
import com.raltalor.housekeeping.business.model.ScheduleInfo;
import com.raltalor.housekeeping.business.model.result.ScheduleResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.raltalor.housekeeping.business.view.ScheduleTabLayout;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;
    private ScheduleListAdapter mAdapter;
    /**
     * Days as last returned by the server; a successful load or update replaces the whole list.
     */
    private List<ScheduleDayInfo> mScheduleDayList;
    private ScheduleTabLayout[] mTabLayout;
    /**
     * Index of the shown day, also used by the buttons and updateSchedule; it stays the same
     * across reloads.
     */
    private int mCurrTabIndex = 0;
    /**
     * One flag per tab; true means the next press of the select-all button selects all, false
     * means it clears.
     */
    private boolean[] mbArrSellectAll;
    private boolean mbEditAble = false;
    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_schedule_list, container, false);
    }

    @Override
    protected void initView() {
        // The arguments must hold "data"; ScheduleEditActivity passes true, which makes the
        // adapter and bottom bar editable.
        mbEditAble = getArguments().getBoolean("data");
        mListView = mRootView.findViewById(R.id.lv_list);
        mAdapter = new ScheduleListAdapter(getCurrContext(), new ArrayList<ScheduleInfo>(), mbEditAble);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);


        // The layout has exactly four day tabs, so at most four days are ever shown.
        mTabLayout = new ScheduleTabLayout[4];
        mTabLayout[0] = mRootView.findViewById(R.id.tab_sch_1);
        mTabLayout[1] = mRootView.findViewById(R.id.tab_sch_2);
        mTabLayout[2] = mRootView.findViewById(R.id.tab_sch_3);
        mTabLayout[3] = mRootView.findViewById(R.id.tab_sch_4);

        if (mbEditAble) {
            mRootView.findViewById(R.id.ll_bottom_container).setVisibility(View.VISIBLE);
        }

        mbArrSellectAll = new boolean[4];
        for (int i = 0; i < 4; i++) {
            // Each tab starts with its button offering to select all.
            mbArrSellectAll[i] = true;
        }
        loadData();
    }

    public void reloadData() {
        loadData();
    }

    @Override
    protected void setViewClickListener(int layoutId, View.OnClickListener listener) {
        // Looks up the view in mRootView directly and sets the listener with no null check, so
        // every id passed in must exist in the layout.
        View container = mRootView.findViewById(layoutId);
        container.setOnClickListener(listener);
    }

    private Context getCurrContext() {
        return getActivity();
    }

    protected void loadData() {
        if (NetworkUtils.isNetworkAvaiable(getActivity()) == false) {
            ToastUtils.show(getCurrContext(), R.string.label_check_mobile);
        } else {
            // A modal loading dialog, tagged with this class name, covers the request and is
            // dismissed on both success and error.
            CustomDialogFragment.show(getActivity().getSupportFragmentManager(), R.string.msg_loading,ScheduleListFragment.class.getName());
            // The request has no parameters.
            Map<String, String> map = new HashMap<String, String>(2);
            ApiUtils.post(getCurrContext(), "https://api.staff-service.example/staff/v1/schedule.lists", map, ScheduleResultInfo.class, new Response.Listener<ScheduleResultInfo>() {
                @Override
                public void onResponse(ScheduleResultInfo scheduleResultInfo) {
                    CustomDialogFragment.dismissDialog();
                    if (O2OUtils.checkResponse(getCurrContext(), scheduleResultInfo)) {
                        if (scheduleResultInfo.data == null) {
                            ToastUtils.show(getCurrContext(), R.string.label_load_fail);
                        } else {
                            mScheduleDayList = scheduleResultInfo.data;
                            initTabView();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    CustomDialogFragment.dismissDialog();
                    ToastUtils.show(getCurrContext(), R.string.label_load_fail);
                }
            });
        }
    }

    private void initTabView() {
        if (!ArraysUtils.isEmpty(mScheduleDayList)) {
            // only as many days as there are tabs
            for (int i = 0;i < mScheduleDayList.size() && i < mTabLayout.length;i++) {
                mTabLayout[i].initData(mScheduleDayList.get(i));
                mTabLayout[i].setOnClickListener(mTabClickListener);
            }
            // Selecting the tab and filling its list happen only after the tabs have their days,
            // so a reload keeps the day the user was on.
            selTab(mCurrTabIndex);
            initTabData(mCurrTabIndex, false);
            // The buttons get listeners only once data exists, because updateSchedule reads
            // mScheduleDayList.
            setViewClickListener(R.id.btn_stop, this);
            setViewClickListener(R.id.btn_open, this);
            setViewClickListener(R.id.btn_selecte_all, this);
        }
    }

    private void initTabData(int nIndex, boolean bScrollTop) {
        // An index past the returned days, such as tab 3 when only two days come back, leaves the
        // list unchanged.
        if (nIndex < mScheduleDayList.size()) {
            try{
                mAdapter.setList(mScheduleDayList.get(nIndex).hour);
                if (bScrollTop) {
                    mListView.smoothScrollToPosition(0);
                }
            } catch (Exception ex) {}
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try{
            ScheduleInfo info = mAdapter.getItem(i);
            // Status 1 marks a slot tied to an order, which opens its details instead of being
            // selected.
            if (info.status != 1) {
                info.bSelected = !info.bSelected;
                mAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(getCurrContext(),OrderDetailsActivity.class);
                intent.putExtra("orderId",info.orderId);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void selTab(int nTabIndex) {
        if (nTabIndex < mTabLayout.length) {
            mCurrTabIndex = nTabIndex;
            for (int i = 0;i < mTabLayout.length;i++) {
                mTabLayout[i].setSelected(false);
            }
            mTabLayout[nTabIndex].setSelected(true);
            initSelecteBtn();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open:
                updateSchedule(true);
                break;
            case R.id.btn_stop:
                updateSchedule(false);
                break;
            case R.id.btn_selecte_all:
                // The adapter gets the current flag, and the flag is then flipped so the button
                // label switches between select all and clear.
                mAdapter.selectedAll(mbArrSellectAll[mCurrTabIndex]);
                mbArrSellectAll[mCurrTabIndex] = !mbArrSellectAll[mCurrTabIndex];
                initSelecteBtn();
                break;
        }
    }

    private void initSelecteBtn() {
        if (mbArrSellectAll[mCurrTabIndex]) {
            this.mViewFinder.setText(R.id.btn_selecte_all, R.string.selecte_all);
        } else {
            this.mViewFinder.setText(R.id.btn_selecte_all, R.string.selecte_clear);
        }
    }

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An unknown id keeps the current index, so nothing changes.
            int i = mCurrTabIndex;
            switch (view.getId()) {
                case R.id.tab_sch_1:
                    i = 0;
                    break;
                case R.id.tab_sch_2:
                    i = 1;
                    break;
                case  R.id.tab_sch_3:
                    i = 2;
                    break;
                case R.id.tab_sch_4:
                    i = 3;
                    break;
            }
            if (mCurrTabIndex != i) {
                mCurrTabIndex = i;
                selTab(i);
                initTabData(i, true);
            }
        }
    };


    protected void updateSchedule(boolean bOpen) {
        // Builds one entry per selected slot that the chosen action can change: opening takes
        // slots with status -1, stopping takes slots with status 0, and other selected slots are
        // skipped.
        List<ScheduleInfo> list = mScheduleDayList.get(mCurrTabIndex).hour;
        List<String> arrList = new ArrayList<String>();
        String strDay = mScheduleDayList.get(mCurrTabIndex).day;
        for (int i = 0;i < list.size();i++) {
            if (list.get(i).bSelected) {
                String strHour = "";
                if (bOpen && list.get(i).status == -1) {
                    strHour = list.get(i).hour;
                } else if (!bOpen && list.get(i).status == 0) {
                    strHour = list.get(i).hour;
                }
                if (!TextUtils.isEmpty(strHour)){
                    // An hour of "9:00" becomes "9" and then "09", and is appended to the day
                    // string, so every entry is the day followed by a two-digit hour.
                    strHour = strHour.replace(":00", "");
                    if (strHour.length() == 1) {
                        strHour = "0" + strHour;
                    }
                    arrList.add(strDay + strHour);
                }
            }
        }
        commitData(arrList,bOpen);
    }

    protected void commitData(List<String> arrHour,boolean bOpen) {
        // When no selected slot fits the action, only a message appropriate to the mode is shown
        // and nothing is sent.
        if (ArraysUtils.isEmpty(arrHour)) {
            ToastUtils.show(getCurrContext(), (bOpen? R.string.label_selecte_stop_schedule : R.string.label_selecte_idle_schedule));
        } else {
            CustomDialogFragment.show(getActivity().getSupportFragmentManager(), R.string.msg_loading,ScheduleListFragment.class.getName());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("hours",arrHour);
            // The server receives the list under "hours" and "1" to open or "0" to stop.
            map.put("status",(bOpen? "1" : "0"));
            ApiUtils.post(getCurrContext(), "https://api.staff-service.example/staff/v1/schedule.update", map, ScheduleResultInfo.class, new Response.Listener<ScheduleResultInfo>() {
                @Override
                public void onResponse(ScheduleResultInfo scheduleResultInfo) {
                    CustomDialogFragment.dismissDialog();
                    if (O2OUtils.checkResponse(getCurrContext(), scheduleResultInfo)) {
                        if (scheduleResultInfo.data == null) {
                            ToastUtils.show(getCurrContext(), R.string.label_update_fail);
                        } else {
                            // The update answer holds the full schedule, so it replaces every day
                            // but only the current tab's list is redrawn.
                            mScheduleDayList = scheduleResultInfo.data;
                            initTabData(mCurrTabIndex,false);
                            // The new slots come unselected, so the button selects all again.
                            mbArrSellectAll[mCurrTabIndex] = true;
                            initSelecteBtn();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    CustomDialogFragment.dismissDialog();
                    ToastUtils.show(getCurrContext(), R.string.label_update_fail);
                }
            });
        }
    }
}
