/*
 * Lets the user type a keyword, fetches address suggestions from the Tencent location search
 * service, and lists the title and address of each result. The keyboard search action and the
 * search button both run search. Search checks the input and the network, shows a loading dialog,
 * and refills mData in place so the adapter built on that same list redraws. Tapping a row returns
 * a PointInfo under the "point" extra with RESULT_OK and closes the screen.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.PointInfo;
import com.raltalor.housekeeping.business.model.map.SearchDataInfo;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.zongyou.library.app.AppUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索：关键字 -> 联想地址，点击返回 PointInfo "point"
 */
public class AddressSearchActivity extends BaseActivity implements BaseActivity.TitleListener {
    private EditText mKeywordET;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    private List<SearchDataInfo> mData = new ArrayList<SearchDataInfo>();
    private CommonAdapter<SearchDataInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        setTitleListener(this);
        mKeywordET = mViewFinder.find(R.id.et_keyword);
        mKeywordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false for other actions lets
                // the default editor behavior run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        setViewClickListener(R.id.btn_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        ListView listView = mViewFinder.find(R.id.lv_result);
        // The empty view shows while mData has no rows, including after a search that found
        // nothing.
        listView.setEmptyView(mViewFinder.find(android.R.id.empty));
        mAdapter = new CommonAdapter<SearchDataInfo>(this, mData, R.layout.item_address_search) {
            @Override
            public void convert(ViewHolder helper, SearchDataInfo item, int position) {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_address, item.address);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchDataInfo info = mAdapter.getItem(position);
                PointInfo point = new PointInfo();
                // Latitude goes to x and longitude to y, matching PointInfo's own field notes.
                point.x = info.lat;
                point.y = info.lng;
                // address already ends with the title; the detail is left for the door number.
                point.address = info.address;
                Intent data = new Intent();
                data.putExtra("point", point);
                // The result is set before finishing so the caller receives the point.
                setResult(RESULT_OK, data);
                finishActivity();
            }
        });
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.user_address_search_title);
    }

    private void search() {
        String keyword = mKeywordET.getText().toString().trim();
        // Whitespace-only input counts as empty and stops before any network call.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, R.string.user_address_keyword_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        AppUtils.hideSoftInput(this);
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, AddressSearchActivity.class.getName());
        // Both callbacks below dismiss the loading dialog before doing anything else.
        new TencentSearch(this).suggestion(new SuggestionParam().keyword(keyword), new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Object result) {
                CustomDialogFragment.dismissDialog();
                // Old results are cleared before the new ones are checked, so an empty or
                // unexpected result leaves an empty list plus a toast.
                mData.clear();
                // The result arrives as an Object, so its type is checked before its data array is
                // read.
                if (result instanceof SuggestionResultObject && !ArraysUtils.isEmpty(((SuggestionResultObject) result).data)) {
                    for (SuggestionResultObject.SuggestionData d : ((SuggestionResultObject) result).data) {
                        mData.add(new SearchDataInfo(d));
                    }
                } else {
                    ToastUtils.show(AddressSearchActivity.this, R.string.common_not_more);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable t) {
                CustomDialogFragment.dismissDialog();
                // On failure, mData keeps the previous results unchanged.
                ToastUtils.show(AddressSearchActivity.this, R.string.msg_error);
            }
        });
    }
}
