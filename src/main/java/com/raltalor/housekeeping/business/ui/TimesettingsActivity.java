/*
 * Edits one service time slot, made up of a set of weekdays and an hour range. With a "weekstime"
 * extra the slot is prefilled and saved through the update endpoint with its id; without it a new
 * slot is added. Weekdays already used by other slots, passed in "allweeks", are disabled. save
 * checks the choices, posts the days and the range, and on an accepted response returns RESULT_OK
 * to the caller.
 */
package com.raltalor.housekeeping.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.StimelistsInfo;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 服务时间设置：添加（无 "weekstime"）或修改
 */
public class TimesettingsActivity extends BaseActivity implements BaseActivity.TitleListener {
    /**
     * Checkbox i stands for weekday i + 1, held as the strings "1" to "7".
     */
    private static final int[] WEEK_IDS = {R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3,
            R.id.cb_week_4, R.id.cb_week_5, R.id.cb_week_6, R.id.cb_week_7};

    private StimelistsInfo mInfo;
    private CheckBox[] mWeekCBs = new CheckBox[7];
    private Spinner mBeginSP;
    private Spinner mEndSP;
    /**
     * Holds 17 whole hours: index 0 is 06:00 and index 16 is 22:00.
     */
    private String[] mHours = new String[17]; // 06:00 .. 22:00

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_settings);
        setTitleListener(this);
        // Null when adding a new slot.
        mInfo = (StimelistsInfo) getIntent().getSerializableExtra("weekstime");
        List<String> allweeks = getIntent().getStringArrayListExtra("allweeks");
        // user_weeks must hold at least seven names, one for each checkbox.
        String[] names = getResources().getStringArray(R.array.user_weeks);
        for (int i = 0; i < 7; i++) {
            String week = String.valueOf(i + 1);
            mWeekCBs[i] = mViewFinder.find(WEEK_IDS[i]);
            mWeekCBs[i].setText(names[i]);
            // 其他时间段已占用的星期不可选
            mWeekCBs[i].setEnabled(allweeks == null || !allweeks.contains(week));
            // Checked only when editing a slot whose week contains this day's number string.
            mWeekCBs[i].setChecked(mInfo != null && mInfo.week != null && mInfo.week.contains(week));
        }

        for (int i = 0; i < mHours.length; i++) {
            // i + 6 gives the hour, so i = 2 gives "08:00".
            mHours[i] = String.format(Locale.US, "%02d:00", i + 6);
        }
        // Both spinners share one adapter, so their positions index the same mHours array.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mHours);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBeginSP = mViewFinder.find(R.id.sp_begin);
        mEndSP = mViewFinder.find(R.id.sp_end);
        mBeginSP.setAdapter(adapter);
        mEndSP.setAdapter(adapter);
        // The defaults cover the whole range, from 06:00 to 22:00.
        int begin = 0;
        int end = mHours.length - 1;
        if (mInfo != null && mInfo.hours != null) {
            String[] hours = mInfo.hours.split("-");
            List<String> list = Arrays.asList(mHours);
            // hours must split into exactly two parts on "-", and both parts must match list
            // entries. "08:00-12:00" gives begin 2 and end 6; anything else keeps the defaults.
            if (hours.length == 2 && list.contains(hours[0].trim()) && list.contains(hours[1].trim())) {
                begin = list.indexOf(hours[0].trim());
                end = list.indexOf(hours[1].trim());
            }
        }
        mBeginSP.setSelection(begin);
        mEndSP.setSelection(end);

        setViewClickListener(R.id.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.user_time_settings_title);
    }

    private void save() {
        ArrayList<String> week = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            if (mWeekCBs[i].isChecked()) {
                week.add(String.valueOf(i + 1));
            }
        }
        // At least one weekday must be chosen.
        if (week.isEmpty()) {
            ToastUtils.show(this, R.string.user_time_week_empty);
            return;
        }
        int begin = mBeginSP.getSelectedItemPosition();
        int end = mEndSP.getSelectedItemPosition();
        // The end must be strictly after the start, so equal hours such as 08:00 to 08:00 are
        // rejected.
        if (end <= begin) {
            ToastUtils.show(this, R.string.user_time_hours_error);
            return;
        }
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        String url = "https://api.service.example/staff/v1/staffstime.add";
        // Editing sends the existing id to the update endpoint; adding uses the add endpoint and
        // sends no id.
        if (mInfo != null) {
            data.put("id", mInfo.id);
            url = "https://api.service.example/staff/v1/staffstime.update";
        }
        // The days go as a list of strings such as "1" and "3".
        data.put("week", week);
        // The range is sent in the same "HH:00-HH:00" form that onCreate parses, for example
        // "08:00-12:00".
        data.put("hours", mHours[begin] + "-" + mHours[end]);
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading_save, TimesettingsActivity.class.getName());
        ApiUtils.post(this, url, data, BaseResult.class, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                CustomDialogFragment.dismissDialog();
                if (O2OUtils.checkResponse(TimesettingsActivity.this, response)) {
                    // RESULT_OK tells the caller that the slot was saved.
                    setResult(RESULT_OK);
                    finishActivity();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CustomDialogFragment.dismissDialog();
                ToastUtils.show(TimesettingsActivity.this, R.string.msg_error);
            }
        });
    }
}
