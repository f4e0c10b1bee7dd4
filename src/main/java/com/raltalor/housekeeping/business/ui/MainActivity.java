/*
 * Hosts the four tabs of the staff app after login. onCreate redirects to LoginActivity when no
 * user is stored; otherwise it wires the tab buttons and opens tab 0. selectTab creates each tab's
 * fragment on first use and afterwards only hides and shows it, so a tab keeps its state while
 * others are visible. The title follows the selected tab's label, and the right title button,
 * visible only on tabs 1 and 2, opens order history or the schedule editor.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.LocalUserInfo;
import com.raltalor.housekeeping.business.service.O2OService;
import com.zongyou.library.util.storage.PreferenceUtils;

/**
 * 主页: 当前订单、订单、排班、我的 四个标签
 */
public class MainActivity extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {

    /**
     * The index in this array is the tab index used by selectTab, newTabFragment and mFragments.
     */
    private static final int[] TAB_IDS = {R.id.tab_order, R.id.tab_orders, R.id.tab_schedule, R.id.tab_me};
    /**
     * Each slot stays null until its tab is first selected, then is filled once and reused.
     */
    private final Fragment[] mFragments = new Fragment[4];
    private TextView mTitleTv;
    /**
     * -1 means no tab is shown yet, so the first selectTab call hides nothing.
     */
    private int mCurrTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so none of the tab setup runs for a user who is not
        // logged in.
        if (PreferenceUtils.getObject(this, LocalUserInfo.class) == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setTitleListener(this);
        for (int id : TAB_IDS) {
            setViewClickListener(id, this);
        }
        O2OService.initConfig(getApplicationContext());
        selectTab(0);
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        // selectTab writes the title through this view, and it is assigned only here.
        mTitleTv = title;
        left.setVisibility(View.GONE);
        right.setOnClickListener(this);
    }

    private void selectTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == mCurrTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The old fragment is hidden in the same transaction that shows the new one, so only one
        // is visible after commit.
        if (mCurrTab >= 0) {
            ft.hide(mFragments[mCurrTab]);
        }
        if (mFragments[index] == null) {
            mFragments[index] = newTabFragment(index);
            ft.add(R.id.main_container, mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commit();
        // Only the chosen tab's button is marked selected.
        for (int i = 0; i < TAB_IDS.length; i++) {
            mViewFinder.find(TAB_IDS[i]).setSelected(i == index);
        }
        mCurrTab = index;
        // The title copies the tab button's own text, so tab 3 shows whatever label R.id.tab_me
        // carries.
        mTitleTv.setText(((TextView) mViewFinder.find(TAB_IDS[index])).getText());
        // 订单: 历史订单; 排班: 编辑排班
        mTitleRight.setText(index == 1 ? R.string.old_rder : R.string.main_schedule_edit);
        // Tabs 0 and 3 hide the right button, so clicks on it can only come from tab 1 or tab 2.
        mTitleRight.setVisibility(index == 1 || index == 2 ? View.VISIBLE : View.GONE);
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case 0:
                return new RecentOrderDetailFragment();
            case 1:
                return new ScheduleContainerFragment();
            case 2:
                Fragment fragment = new ScheduleListFragment();
                Bundle data = new Bundle();
                data.putBoolean("data", false);
                fragment.setArguments(data);
                return fragment;
            default:
                return new UserCenterFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // This check must come first, because the next branch catches every other right-button
        // click.
        if (v.getId() == R.id.title_right && mCurrTab == 1) {
            startActivity(new Intent(this, OrderHistoryActivity.class));
            return;
        }
        if (v.getId() == R.id.title_right) {
            // Since the button is shown only on tabs 1 and 2, this branch runs for tab 2 and waits
            // for a result so the schedule list can be reloaded.
            startActivityForResult(new Intent(this, ScheduleEditActivity.class), ScheduleEditActivity.REQUEST_CODE);
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the schedule list whenever the editor returns, whatever the result code; the
        // null check skips the reload if tab 2's fragment has not been created.
        if (requestCode == ScheduleEditActivity.REQUEST_CODE && mFragments[2] != null) {
            ((ScheduleListFragment) mFragments[2]).reloadData();
        }
    }
}
