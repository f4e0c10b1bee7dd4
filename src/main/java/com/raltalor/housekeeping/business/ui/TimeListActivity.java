/*
 * Shows the staff member's service time entries and lets them be added, edited and deleted.
 * loaddata fetches the entries into listdata and the adapter. Tapping an entry, or the confirm
 * button, opens TimesettingsActivity with the week values of the other entries (all of them when
 * adding), and a RESULT_OK coming back reloads the list. A long press asks for confirmation, sends
 * the delete and drops the row at once, reloading if the server refuses or the call fails. The
 * title's right button opens LeaveTimeActivity.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.adapter.TimeListAdapter;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.StimelistsInfo;
import com.raltalor.housekeeping.business.model.request.StimelistsRequest;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 该类作为时间列表页面，可以编辑和添加
 *
 */
public class TimeListActivity extends BaseActivity implements BaseActivity.TitleListener {
    private ListView severce_time_list;
    /**
     * Entries from the last load, replaced by the server's list each time. The click handlers
     * index it by row position, so it is expected to match the adapter's rows.
     */
    private List<StimelistsInfo> listdata = new ArrayList<StimelistsInfo>();
    private TimeListAdapter adapter;
    private Button time_confirm;

    /**
     * Week values handed to the settings screen. It is rebuilt from scratch in each click handler
     * and only read there.
     */
    private List<String> allweek;

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.time_list_txt);
        right.setText(R.string.time_leave_txt);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeListActivity.this, LeaveTimeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_list_layout);
        setTitleListener(this);
        initView();
        loaddata();
    }

    private View mEmptyView;

    private void initView() {
        severce_time_list = findViewById(R.id.severce_time_list);
        time_confirm = findViewById(R.id.time_confirm);
        adapter = new TimeListAdapter(this, listdata);
        mEmptyView = findViewById(android.R.id.empty);
        severce_time_list.setEmptyView(mEmptyView);
        severce_time_list.setAdapter(adapter);
        // Adding a new entry: every existing entry's weeks go along, so entries with weeks [a,b]
        // and [c] send [a,b,c].
        time_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeListActivity.this, TimesettingsActivity.class);
                allweek = new ArrayList<String>();
                for (int i = 0; i < listdata.size(); i++) {
                    allweek.addAll(listdata.get(i).week);
                }
                // The cast holds because allweek is always built as an ArrayList just above.
                intent.putStringArrayListExtra("allweeks", (ArrayList<String>) allweek);

                // Request code 2 is shared with editing; onActivityResult reloads on RESULT_OK
                // without looking at the code.
                startActivityForResult(intent, 2);
            }
        });
        severce_time_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TimeListActivity.this);
                builder.setMessage("确认删除吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkUtils.isNetworkAvaiable(TimeListActivity.this)) {
                            // The delete request is sent and the row is removed locally at the
                            // same time; a refused or failed delete reloads the list, which brings
                            // the row back.
                            deleteData(listdata.get(position).id);
                            // The id was read before this removal, so the delete request names the
                            // row that was pressed.
                            adapter.deleteon(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(TimeListActivity.this, R.string.label_check_mobile);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                // Consumed, so the release doesn't also run the item click and open the editor.
                return true;
            }
        });
        severce_time_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing leaves the pressed entry's own weeks out of allweeks. With entries
                // [a,b], [c] and [d], a press on the second sends [a,b,d], plus the entry itself
                // under "weekstime".
                Intent intent = new Intent(TimeListActivity.this, TimesettingsActivity.class);
                allweek = new ArrayList<String>();
                for (int i = 0; i < listdata.size(); i++) {
                    if (i != position) {
                        allweek.addAll(listdata.get(i).week);
                    }
                }
                intent.putExtra("weekstime", listdata.get(position));
                intent.putStringArrayListExtra("allweeks", (ArrayList<String>) allweek);
                startActivityForResult(intent, 2);
            }
        });
    }
    /**
     * The delete call carries only the entry's id.
     */
    private HashMap<String, Object> deleteParams(String id) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("id", id);
        return data;
    }
  //删除服务时间
    private void deleteData(String id) {
        if (NetworkUtils.isNetworkAvaiable(TimeListActivity.this)) {
            ApiUtils.post(TimeListActivity.this, "https://api.service.example/staff/v1/staffstime.delete", deleteParams(id), BaseResult.class, new Response.Listener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    // When O2OUtils rejects the response, the row already removed on screen may
                    // still exist on the server, so the list is reloaded to show the server's
                    // state.
                    if (!O2OUtils.checkResponse(TimeListActivity.this, response)) {
                        loaddata();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed call also reloads, which brings the removed row back.
                    ToastUtils.show(TimeListActivity.this, R.string.msg_error);
                    loaddata();
                }
            });
        } else {
            ToastUtils.show(TimeListActivity.this, R.string.label_check_mobile);
        }
    }

    private void loaddata() {
        if (NetworkUtils.isNetworkAvaiable(TimeListActivity.this)) {
            // The loading dialog is dismissed in both callbacks. Offline no dialog is shown, only
            // the toast.
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, LeaveTimeActivity.class.getName());
            ApiUtils.post(this, "https://api.service.example/staff/v1/staffstime.lists", null, StimelistsRequest.class, new Response.Listener<StimelistsRequest>() {
                @Override
                public void onResponse(StimelistsRequest response) {
                    CustomDialogFragment.dismissDialog();
                    // The field now points at the server's list, which the adapter is also given,
                    // so later position lookups match the rows shown.
                    listdata = response.data;
                    adapter.setnotifyDataSetChanged(listdata);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogFragment.dismissDialog();
                }
            });
        } else {
            ToastUtils.show(this, R.string.label_check_mobile);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen started for result here that returns RESULT_OK triggers a reload, whatever
        // its request code. A cancelled add or edit leaves the list as it is.
        if (resultCode == RESULT_OK) {
            loaddata();
        }
    }
}
