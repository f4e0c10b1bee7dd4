/*
 * In-app browser that loads the "url" extra with JavaScript on and keeps navigation inside the
 * WebView. The screen title comes from the "title" extra or, when that is missing, from each
 * page's own title. setTitle makes that choice: it hands the title view to mTitle only in the
 * fallback case, and the Chrome client updates the text only when mTitle is set.
 */
package com.raltalor.housekeeping.business.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;

/**
 * 网页页面：extra "url"，可选 "title"
 */
public class WebViewActivity extends BaseActivity implements BaseActivity.TitleListener {
    protected WebView mWebView;
    /** 标题栏，仅在未指定标题时用网页标题更新 */
    protected TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleListener(this);
        mWebView = mViewFinder.find(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty page titles are ignored, so the previous text stays.
                if (mTitle != null && !TextUtils.isEmpty(title)) {
                    mTitle.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        String text = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(text)) {
            title.setText(R.string.app_name);
            mTitle = title;
        } else {
            title.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
