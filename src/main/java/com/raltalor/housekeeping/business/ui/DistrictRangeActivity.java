/*
 * WebViewActivity subclass whose only change is writing the service-area title text in setTitle.
 */
package com.raltalor.housekeeping.business.ui;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;

/**
 * 服务区域（网页）
 */
public class DistrictRangeActivity extends WebViewActivity {

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.user_district_range);
    }
}
