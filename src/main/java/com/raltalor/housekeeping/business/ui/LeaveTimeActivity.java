/*
 * Leave-request screen: the staff member picks a begin and end time, adds a remark and applies,
 * and a list below shows past leave records that can be canceled with a long press. Each server
 * call checks the network, shows a loading dialog, posts through ApiUtils, and dismisses the
 * dialog in both the success and error callbacks. O2OUtils.checkResponse decides whether a reply
 * counts as success. A successful apply clears the form and reloads the list, while a successful
 * cancel removes only that row.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.adapter.LeaveHistoryListAdapter;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.LeaveTimeInfo;
import com.raltalor.housekeeping.business.model.request.LeaveTimeRequest;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 请假：申请、历史、长按取消
 */
public class LeaveTimeActivity extends BaseActivity implements BaseActivity.TitleListener {
    // 选中的开始/结束时间 "yyyy-MM-dd HH:mm:00"
    String mBeginTime;
    String mEndTime;

    private TextView mBeginTV;
    private TextView mEndTV;
    private EditText mRemarkET;
    /**
     * Backing list shared with mAdapter; loadData clears and refills it in place so the adapter
     * keeps the same list.
     */
    private List<LeaveTimeInfo> mData = new ArrayList<LeaveTimeInfo>();
    private LeaveHistoryListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_time);
        setTitleListener(this);
        mBeginTV = mViewFinder.find(R.id.tv_begin);
        mEndTV = mViewFinder.find(R.id.tv_end);
        mRemarkET = mViewFinder.find(R.id.et_remark);
        mBeginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        mEndTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
        setViewClickListener(R.id.btn_apply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        ListView listView = mViewFinder.find(R.id.lv_leave);
        listView.setEmptyView(mViewFinder.find(android.R.id.empty));
        mAdapter = new LeaveHistoryListAdapter(this, mData);
        listView.setAdapter(mAdapter);
        // A long press asks for confirmation first, and the request runs only on the positive
        // button. Returning true keeps a normal item click from also firing.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(LeaveTimeActivity.this).setMessage(R.string.user_leave_cancel_confirm)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelLeave(position);
                            }
                        }).setNegativeButton(R.string.cancel, null).create().show();
                return true;
            }
        });
        // The history is requested as soon as the views are set up.
        loadData();
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.time_leave_txt);
    }

    /** 先选日期再选时间 */
    private void pickTime(final boolean isBegin) {
        // The current hour and minute are read once here and become the time picker's starting
        // values.
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        // The date dialog opens first, and the time dialog opens only after a date is set;
        // dismissing either one leaves the stored time unchanged.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                new TimePickerDialog(LeaveTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int h, int m) {
                        // DatePicker months start at 0, hence month + 1: month index 4, day 7 and
                        // 9:05 give "-05-07 09:05:00" after the four-digit year. Seconds are
                        // always fixed at 00, and Locale.US keeps the digits ASCII.
                        String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, h, m);
                        if (isBegin) {
                            mBeginTime = time;
                            // The first 16 characters drop the ":00" seconds, so the label reads
                            // "yyyy-MM-dd HH:mm" while the full string is what gets sent.
                            mBeginTV.setText(time.substring(0, 16));
                        } else {
                            mEndTime = time;
                            mEndTV.setText(time.substring(0, 16));
                        }
                    }
                }, hour, minute, true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Fetches the leave history and replaces the rows on success.
     */
    private void loadData() {
        // Without a network the method returns before the dialog, leaving the current list as it
        // is.
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, LeaveTimeActivity.class.getName());
        // No parameters are sent; the reply is parsed into LeaveTimeRequest, whose data list holds
        // the records.
        ApiUtils.post(this, "https://api.service.example/staff/v1/staffleave.lists", null, LeaveTimeRequest.class,
                new Response.Listener<LeaveTimeRequest>() {
                    @Override
                    public void onResponse(LeaveTimeRequest response) {
                        CustomDialogFragment.dismissDialog();
                        // When the check fails, the current rows stay as they were.
                        if (O2OUtils.checkResponse(LeaveTimeActivity.this, response)) {
                            mData.clear();
                            // A null or empty data list still clears the rows, so the empty view
                            // appears.
                            if (!ArraysUtils.isEmpty(response.data)) {
                                mData.addAll(response.data);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomDialogFragment.dismissDialog();
                        ToastUtils.show(LeaveTimeActivity.this, R.string.msg_error);
                    }
                });
    }

    private void apply() {
        // Both times must have been picked before anything is sent; the remark may be empty.
        if (TextUtils.isEmpty(mBeginTime) || TextUtils.isEmpty(mEndTime)) {
            ToastUtils.show(this, R.string.user_leave_time_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        // A capacity of 3 matches the three fields posted: begin, end and the trimmed remark.
        HashMap<String, String> data = new HashMap<String, String>(3);
        data.put("beginTime", mBeginTime);
        data.put("endTime", mEndTime);
        data.put("remark", mRemarkET.getText().toString().trim());
        // The save message sets this dialog apart from the loading one, though both share the same
        // tag.
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading_save, LeaveTimeActivity.class.getName());
        ApiUtils.post(this, "https://api.service.example/staff/v1/staffleave.add", data, BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        CustomDialogFragment.dismissDialog();
                        if (O2OUtils.checkResponse(LeaveTimeActivity.this, response)) {
                            ToastUtils.show(LeaveTimeActivity.this, R.string.user_leave_apply_success);
                            // After success the stored times and all inputs reset, so a second
                            // apply needs new picks; loadData then shows the new record.
                            mBeginTime = null;
                            mEndTime = null;
                            mBeginTV.setText("");
                            mEndTV.setText("");
                            mRemarkET.setText("");
                            loadData();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomDialogFragment.dismissDialog();
                        ToastUtils.show(LeaveTimeActivity.this, R.string.msg_error);
                    }
                });
    }

    /**
     * The position is captured when the long press happens and reused after the reply to remove
     * the row.
     */
    private void cancelLeave(final int position) {
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>(1);
        // The record's id is read from mData before the request, so the row must still be at that
        // position.
        data.put("id", mData.get(position).id);
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, LeaveTimeActivity.class.getName());
        ApiUtils.post(this, "https://api.service.example/staff/v1/staffleave.delete", data, BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        CustomDialogFragment.dismissDialog();
                        if (O2OUtils.checkResponse(LeaveTimeActivity.this, response)) {
                            // The row is removed only on success, through the adapter's deleteon
                            // with the same position.
                            mAdapter.deleteon(position);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomDialogFragment.dismissDialog();
                        // On a network error the row stays in the list.
                        ToastUtils.show(LeaveTimeActivity.this, R.string.msg_error);
                    }
                });
    }
}
