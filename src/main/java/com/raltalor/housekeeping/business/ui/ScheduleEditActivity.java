/*
 * Screen that lists the schedule in editing mode: it adds a ScheduleListFragment with its "data"
 * argument set to true, which turns on the selection buttons, and sets only the title text through
 * the title callback.
 */
package com.raltalor.housekeeping.business.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;

public class ScheduleEditActivity extends BaseActivity  implements BaseActivity.TitleListener{
    /**
     * 0x201 is 513, the request code other screens can use when starting this activity.
     */
    public static final int REQUEST_CODE = 0x201;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit);
        setTitleListener(this);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle data  = new Bundle();
        // ScheduleListFragment reads this flag as mbEditAble, which shows the bottom bar of edit
        // buttons.
        data.putBoolean("data",true);
        fragment.setArguments(data);
        tran.add(R.id.fl_container,fragment);
        tran.commit();
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.title_schedule_eidt);
    }
}
