/*
 * Sends a free-text feedback message. send trims the input and refuses empty text or a missing
 * network with a toast. It then shows a loading dialog and posts the text as "content". An
 * accepted response toasts success and closes the screen, while a request error keeps the text so
 * the user can send again.
 */
package com.raltalor.housekeeping.business.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class OpinionActivity extends BaseActivity implements BaseActivity.TitleListener {
    private EditText mOpinionET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        setTitleListener(this);
        mOpinionET = mViewFinder.find(R.id.et_opinion);
        setViewClickListener(R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.user_opinion_title);
    }

    private void send() {
        // The text is trimmed, so text made only of spaces counts as empty.
        String content = mOpinionET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.user_opinion_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, OpinionActivity.class.getName());
        // Capacity 1, because the request has only the one field.
        HashMap<String, String> data = new HashMap<String, String>(1);
        data.put("content", content);
        ApiUtils.post(this, "https://api.housekeeping.example/staff/v1/feedback.create", data, BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        CustomDialogFragment.dismissDialog();
                        // Only an accepted response closes the page; a rejected one leaves it
                        // open.
                        if (O2OUtils.checkResponse(OpinionActivity.this, response)) {
                            ToastUtils.show(OpinionActivity.this, R.string.user_opinion_success);
                            finishActivity();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomDialogFragment.dismissDialog();
                        ToastUtils.show(OpinionActivity.this, R.string.msg_error);
                    }
                });
    }
}
