/*
 * Signs a staff member in with mobile number and password. onClick checks both fields and the
 * network, shows a loading dialog and posts them to the login endpoint. On an accepted response it
 * stores the token and user data in preferences, opens MainActivity and finishes, so Back does not
 * return here. A rejected or failed request leaves the screen open.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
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
import com.raltalor.housekeeping.business.model.result.UserResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

import java.util.HashMap;

/**
 * 登录: 手机号 + 密码
 */
public class LoginActivity extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {

    private EditText mMobileEt;
    private EditText mPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleListener(this);
        mMobileEt = mViewFinder.find(R.id.et_mobile);
        mPwdEt = mViewFinder.find(R.id.et_pwd);
        setViewClickListener(R.id.btn_login, this);
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.login_title);
        // The left title button is hidden, so this screen offers no back button in its title bar.
        left.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The mobile number is trimmed but the password is sent as typed, so leading or trailing
        // spaces stay part of it.
        String mobile = mMobileEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString();
        // Checks run in order: empty mobile, then empty password, then no network; only the first
        // failing one is toasted and nothing is sent.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(this, R.string.login_mobile_empty);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, R.string.login_pwd_empty);
        } else if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
        } else {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("mobile", mobile);
            data.put("pwd", pwd);
            // The dialog is tagged with this class name; both callbacks dismiss it before doing
            // anything else.
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, LoginActivity.class.getName());
            ApiUtils.post(this, "https://api.housekeeping.example/staff/v1/user.login", data, UserResultInfo.class,
                    new Response.Listener<UserResultInfo>() {
                        @Override
                        public void onResponse(UserResultInfo response) {
                            CustomDialogFragment.dismissDialog();
                            if (O2OUtils.checkResponse(LoginActivity.this, response)) {
                                // MainActivity sends the user back here whenever no LocalUserInfo
                                // object is stored, so the object saved from response.data is what
                                // lets later launches skip login.
                                PreferenceUtils.setValue(LoginActivity.this, "token", response.token);
                                PreferenceUtils.setObject(LoginActivity.this, response.data);
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomDialogFragment.dismissDialog();
                            // Network or server errors show only a generic toast; the fields keep
                            // their text for another try.
                            ToastUtils.show(LoginActivity.this, R.string.msg_error);
                        }
                    });
        }
    }
}
