package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.ConfigInfo;
import com.raltalor.housekeeping.business.model.LocalUserInfo;
import com.raltalor.housekeeping.business.model.MessageStatusInfo;
import com.raltalor.housekeeping.business.model.result.MsgStatusResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.app.DeviceUtils;
import com.zongyou.library.app.upgrade.DownloadCompleteReceiver;
import com.zongyou.library.app.upgrade.UpgradeManager;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;
import com.zongyou.library.volley.RequestManager;

/**
 * 个人中心
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This request code marks results coming back from NewUserEditActivity in onActivityResult.
     */
    private final int REQUEST_EDIT_USER = 515;

    DownloadCompleteReceiver mDownloadCompleteReceiver;
    private ConfigInfo mConfig;

    @Override
    public void onDestroy() {
        // The receiver is registered on the host activity, not the fragment, so it has to be
        // removed here. Otherwise it stays registered after the fragment is gone.
        if (mDownloadCompleteReceiver != null) {
            mFragmentActivity.unregisterReceiver(mDownloadCompleteReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void setViewClickListener(int resId, View.OnClickListener l) {
        mViewFinder.find(resId).setOnClickListener(l);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    protected void initView() {
        setViewClickListener(R.id.layout_about_us, this);
        setViewClickListener(R.id.layout_check_ver, this);
        setViewClickListener(R.id.layout_message, this);
        setViewClickListener(R.id.logout_btn, this);
        setViewClickListener(R.id.layout_opinion, this);
        setViewClickListener(R.id.layout_time_settings, this);
        setViewClickListener(R.id.layout_permanent_setting, this);
        setViewClickListener(R.id.layout_consumption_setting, this);
        setViewClickListener(R.id.layout_user_info, this);
        setViewClickListener(R.id.layout_help, this);        
        mConfig = PreferenceUtils.getObject(mFragmentActivity, ConfigInfo.class);
        // The new-version dot is only shown when a saved config has a non-empty appVersion that
        // differs from the installed versionName. Otherwise it keeps its layout visibility.
        if (mConfig != null && !TextUtils.isEmpty(mConfig.appVersion)) {
            if (!(DeviceUtils.getPackageInfo(mFragmentActivity).versionName.equals(mConfig.appVersion))) {
                mViewFinder.find(R.id.iv_new_ver).setVisibility(View.VISIBLE);
            } 
        }
        initDatas();
    }
    private void initDatas(){    	
    	NetworkImageView iv = mViewFinder.find(R.id.iv_user_head);
    	LocalUserInfo user = PreferenceUtils.getObject(UserCenterFragment.this.getActivity(), LocalUserInfo.class);
    	// Without staff data, the header views keep their layout defaults.
    	if(user.staff!=null){    		
    		iv.setImageUrl(user.staff.avatar, RequestManager.getImageLoader());
    		TextView tv = mViewFinder.find(R.id.tv_user_name);
    		tv.setText(user.staff.name);
    		TextView tv1 = mViewFinder.find(R.id.tv_user_phone);
    		tv1.setText(user.staff.mobile);
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_user_info:
            Intent uInent = new Intent(mFragmentActivity, NewUserEditActivity.class);
            startActivityForResult(uInent, REQUEST_EDIT_USER);
            break;
        case R.id.layout_time_settings:
            Intent tIntent = new Intent(mFragmentActivity, TimeListActivity.class);
            startActivity(tIntent);
            break;
        case R.id.layout_permanent_setting:  
        	Intent pIntent = new Intent(mFragmentActivity, AddressAddActivity.class);
        	startActivity(pIntent);
        	break;
        case R.id.layout_consumption_setting: 
        	Intent addrIntent = new Intent(mFragmentActivity, DistrictRangeActivity.class);        	
        	LocalUserInfo user = PreferenceUtils.getObject(UserCenterFragment.this.getActivity(), LocalUserInfo.class);
            String token = PreferenceUtils.getValue(mFragmentActivity, "token", "");
            // Without a stored user, staff or token, the page cannot be built, so the user gets a
            // toast and stays here.
            if (user == null || user.staff == null || TextUtils.isEmpty(token)) {
                ToastUtils.show(mFragmentActivity, R.string.msg_bad_params);
                break;
            }
            // %d needs an integral staff.id. The token goes into the query string of the page
            // opened in DistrictRangeActivity.
            String addr = String.format("https://staff.example/district/index?token=%s&staffId=%d", token, user.staff.id);
            addrIntent.putExtra("url", addr);
            startActivity(addrIntent);
        	break;
        case R.id.layout_message:
            Intent intent2 = new Intent(getActivity(), InformCenterActivity.class);
            startActivity(intent2);
            break;
        case R.id.layout_about_us:
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", "https://staff.example/More/staffaboutus");
            startActivity(intent);
            break;
        case R.id.layout_check_ver:
            // If there is no download URL, the app is reported as up to date, whatever appVersion
            // says.
            if (mConfig != null && !TextUtils.isEmpty(mConfig.appDownUrl)) {
                // This is a plain string compare, so any difference counts as an upgrade, even a
                // lower server version. For example, installed "1.2.0" and configured "1.2" differ
                // and the dialog is shown.
                if (!(DeviceUtils.getPackageInfo(mFragmentActivity).versionName.equals(mConfig.appVersion))) {
                    AlertDialog.Builder db = new AlertDialog.Builder(mFragmentActivity, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.upgrade)
                            .setMessage(mConfig.upgradeInfo)
                            .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    long id = UpgradeManager.updgrade(mFragmentActivity, Uri.parse(mConfig.appDownUrl),
                                            getString(R.string.app_name) + mConfig.appVersion, mConfig.upgradeInfo);
                                    // A second tap replaces the receiver, so the earlier one is let go first.
                                    if (mDownloadCompleteReceiver != null) {
                                        mFragmentActivity.unregisterReceiver(mDownloadCompleteReceiver);
                                    }
                                    // The receiver gets the id returned by updgrade.
                                    // DownloadManager sends ACTION_DOWNLOAD_COMPLETE for every
                                    // finished download, and that id is what ties this receiver to
                                    // this one.
                                    mDownloadCompleteReceiver = new DownloadCompleteReceiver(id);
                                    mFragmentActivity.registerReceiver(mDownloadCompleteReceiver, new IntentFilter(
                                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                }
                            });
                    // With forceUpgrade there is no ignore button, and setCancelable(false) below
                    // also blocks Back and outside taps. The dialog can then only be left through
                    // the upgrade button.
                    if (!mConfig.forceUpgrade) {
                        db.setNegativeButton(R.string.upgrade_ignore, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    db.setCancelable(!mConfig.forceUpgrade);
                    db.create().show();
                } else {
                    ToastUtils.show(mFragmentActivity, "恭喜您使用的是最新版");
                }
            } else {
                ToastUtils.show(mFragmentActivity, "恭喜您使用的是最新版");
            }
            break;
        case R.id.layout_help:
            Intent intentHelp = new Intent(getActivity(), WebViewActivity.class);
            intentHelp.putExtra("url", "https://staff.example/More/detail?code=2");
            intentHelp.putExtra("title", getResources().getString(R.string.use_help));
            startActivity(intentHelp);
            break;
        case R.id.layout_opinion:
            Intent intentopint = new Intent(getActivity(), OpinionActivity.class);
            startActivity(intentopint);
            break;
        case R.id.logout_btn:
            logout();
            break;
        default:
            break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        new AlertDialog.Builder(mFragmentActivity, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.tip)
        .setMessage(R.string.msg_tip_logout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
           
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();                
                ToastUtils.show(mFragmentActivity, R.string.msg_success_logout);
                // The login screen is started first and the host activity is then finished, so
                // Back does not return to the signed-in screens.
                O2OUtils.reidrectLogin(getActivity());
                getActivity().finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    /**
     * 获取用户是否有未读消息
     */
    private void loadMessageFlag() {     
        ApiUtils.post(mFragmentActivity, "https://api.example/staff/v1/user.msgStatus", null, MsgStatusResultInfo.class,
                new Response.Listener<MsgStatusResultInfo>() {
                    @Override
                    public void onResponse(MsgStatusResultInfo response) {        
                        if (O2OUtils.checkResponse(mFragmentActivity, response)) {
                            MessageStatusInfo statusInfo = response.data;
                            if (statusInfo != null) {  
                                // INVISIBLE rather than GONE keeps the dot's space, so the row
                                // layout does not shift.
                                mViewFinder.find(R.id.iv_new_msg).setVisibility(statusInfo.hasNewMessage?View.VISIBLE:View.INVISIBLE);
                                
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // Failures are ignored, so the dot keeps whatever state it had before.
                    @Override
                    public void onErrorResponse(VolleyError error) {       
                    }
                });
    }
    @Override
    public void onResume() {    	
        super.onResume();
        // This runs on every return to the screen, so profile edits and read messages made in
        // other activities show up here. The first call repeats the one made in initView.
        initDatas();
        loadMessageFlag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit screen refreshes the avatar here. Name and phone are
        // refreshed by onResume, which runs after this callback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_EDIT_USER:
            	LocalUserInfo user = PreferenceUtils.getObject(UserCenterFragment.this.getActivity(), LocalUserInfo.class);
            	if(user.staff!=null){            		
            		 NetworkImageView iv = mViewFinder.find(R.id.iv_user_head);
            		iv.setImageUrl(user.staff.avatar, RequestManager.getImageLoader());
            	}
                break;
            default:
                break;
            }
        }
    }

}
