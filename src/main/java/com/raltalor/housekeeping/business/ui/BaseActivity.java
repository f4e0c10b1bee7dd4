/*
 * Base screen that wraps every content layout inside a shared title-bar layout and exposes a
 * ViewFinder over the combined view tree. setContentView must run before setTitleListener or
 * setViewClickListener, because those use the fields it fills.
 */
package com.raltalor.housekeeping.business.ui;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.zongyou.library.app.AppUtils;
import com.zongyou.library.app.ViewFinder;

/**
 * 带标题栏的Activity基类: 标题、返回按钮和右侧按钮(有文字时显示)
 */
public class BaseActivity extends FragmentActivity {

    public interface TitleListener {
        void setTitle(TextView title, ImageButton left, Button right);
    }

    protected ViewFinder mViewFinder;
    protected Button mTitleRight;
    private TextView mTitleText;
    private ImageButton mTitleLeft;

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.layout_base, null);
        // The screen layout is attached inside base_content, so its ids are found through
        // mViewFinder, which is rooted at the wrapper.
        getLayoutInflater().inflate(layoutResID, root.findViewById(R.id.base_content), true);
        super.setContentView(root);
        mViewFinder = new ViewFinder(root);
        mTitleText = mViewFinder.find(R.id.title_text);
        mTitleLeft = mViewFinder.find(R.id.title_left);
        mTitleRight = mViewFinder.find(R.id.title_right);
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    protected void setTitleListener(TitleListener listener) {
        listener.setTitle(mTitleText, mTitleLeft, mTitleRight);
        // Runs after the listener, so the right button is hidden when it was given no text and
        // shown otherwise.
        mTitleRight.setVisibility(TextUtils.isEmpty(mTitleRight.getText()) ? View.GONE : View.VISIBLE);
    }

    protected void setViewClickListener(int id, View.OnClickListener listener) {
        mViewFinder.find(id).setOnClickListener(listener);
    }

    public void finishActivity() {
        // The back button and subclasses close through here, which hides the soft keyboard before
        // finishing.
        AppUtils.hideSoftInput(this);
        finish();
    }
}
