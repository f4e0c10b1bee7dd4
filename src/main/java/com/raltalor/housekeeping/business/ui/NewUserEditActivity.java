/*
 * Lets the staff member change their avatar and password and saves the changes to the server.
 * Tapping the avatar or its row opens a popup that starts the camera or the gallery. CropHelper
 * crops the chosen picture to 200×200, and the cropped file's path is stored as the image view's
 * tag. On commit, a tagged image is first uploaded through OSSUtils. The upload result comes back
 * through the handler, and the returned URL is then posted with any new password to staff.update.
 * When the server accepts the change, the returned staff record replaces the cached user info and
 * the screen closes.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.LocalUserInfo;
import com.raltalor.housekeeping.business.model.result.StaffResultInfo;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.raltalor.housekeeping.business.util.OSSUtils;
import com.zongyou.library.bitmap.crop.CropHandler;
import com.zongyou.library.bitmap.crop.CropHelper;
import com.zongyou.library.bitmap.crop.CropParams;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;
import com.zongyou.library.volley.RequestManager;

import java.util.HashMap;

public class NewUserEditActivity extends BaseActivity implements View.OnClickListener,
		BaseActivity.TitleListener, CropHandler {

	/**
	 * The handler receives the OSS upload callbacks, so the toast and update() run on the thread
	 * that built this activity. Code -1 carries the failure text and -2 carries the uploaded URL.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both senders put a String in obj, so toString() yields the failure text or the URL.
			String result = msg.obj.toString();
			if (msg.what == -1) {
				ToastUtils.show(NewUserEditActivity.this, "保存失败" + result);
			} else if (msg.what == -2) {
				update(result);
			}
		}
	};

	private LocalUserInfo mUserInfo;

	private NetworkImageView image;

	private EditText et_user_pwd;
	/**
	 * 图片切换窗口
	 */
	private ImageSwitcherPopupWindow imageSwitcherPopupWindow;
	private CropParams mCropParams;

	/**
	 * Adds avatar and pwd to the request only when they are non-empty. For example, thumb "" with
	 * password "abc" sends just {pwd=abc}. When both are empty, no request is sent: the dialog is
	 * dismissed and msg_no_update is shown.
	 */
	private void update(final String thumb) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		if (NetworkUtils.isNetworkAvaiable(this)) {
			if (!TextUtils.isEmpty(thumb)) {
				data.put("avatar", thumb);
			}
			String pwd = et_user_pwd.getText().toString();
			if (!TextUtils.isEmpty(pwd)) {
				data.put("pwd", pwd);
			}
			if (!TextUtils.isEmpty(pwd) || !TextUtils.isEmpty(thumb)) {
				ApiUtils.post(this, "https://api.staff-app.example/staff/v1/staff.update",
						data, StaffResultInfo.class,
						new Response.Listener<StaffResultInfo>() {
							@Override
							public void onResponse(StaffResultInfo response) {
								if (O2OUtils.checkResponse(
										NewUserEditActivity.this, response)) {
									ToastUtils.show(NewUserEditActivity.this,
											R.string.msg_succ_update);
									// Stores the server's staff copy so later reads from
									// PreferenceUtils see the new avatar.
									mUserInfo.staff = response.data;
									PreferenceUtils.setObject(
											NewUserEditActivity.this, mUserInfo);
									finishActivity();
								}
		                        // The dialog is dismissed even when checkResponse rejects the
		                        // response.
		                        com.zongyou.library.app.CustomDialogFragment.dismissDialog();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
		                        com.zongyou.library.app.CustomDialogFragment.dismissDialog();
								ToastUtils.show(NewUserEditActivity.this,
										R.string.msg_failed_update);
							}
						});
			} else {
				CustomDialogFragment.dismissDialog();
				ToastUtils.show(this, R.string.msg_no_update);
			}
		} else {
			ToastUtils.show(this, R.string.msg_error_network);
            com.zongyou.library.app.CustomDialogFragment.dismissDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		setTitleListener(this);
		OSSUtils.init(this);
		initViews();
	}

	private void initViews() {
		// Crop output is fixed at 200×200. The same instance is handed to CropHelper through
		// getCropParams() and supplies the camera target uri.
		mCropParams = new CropParams();
		mCropParams.outputX = 200;
		mCropParams.outputY = 200;
		// initDatas() dereferences mUserInfo.staff, so this relies on user info having been stored
		// in preferences beforehand.
		mUserInfo = PreferenceUtils.getObject(this, LocalUserInfo.class);
		image = mViewFinder.find(R.id.iv_user_head);
		image.setOnClickListener(this);
		et_user_pwd = mViewFinder.find(R.id.et_user_pwd);
		setViewClickListener(R.id.layout_user_info, this);
		setViewClickListener(R.id.btn_commit, this);
		initDatas();
	}

	private void initDatas() {
		image.setImageUrl(mUserInfo.staff.avatar, RequestManager.getImageLoader());
	}

	@Override
	public void setTitle(TextView title, ImageButton left, Button right) {
		title.setText(R.string.user_edit_title);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		image.setImageURI(uri);
		// A non-null tag marks a newly cropped picture that btn_commit must upload before
		// updating.
		image.setTag(uri.getPath());
	}

	/**
	 * Cancelling or failing leaves the previous picture and tag in place, so commit behaves as
	 * before.
	 */
	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_user_info:
		case R.id.iv_user_head:
			// The popup is built on first use and reused for later taps.
			if (imageSwitcherPopupWindow == null) {
				imageSwitcherPopupWindow = new ImageSwitcherPopupWindow(this,
						this, NewUserEditActivity.class.getName());
			}
			imageSwitcherPopupWindow.show(view);
			break;
		case R.id.btn_commit:
			if (image.getTag() != null) {
				// The progress dialog opened here is closed by update() or by onFailure.
				com.zongyou.library.app.CustomDialogFragment.getInstance(getSupportFragmentManager(), NewUserEditActivity.class.getName());
				OSSUtils.save(image.getTag().toString(), new SaveCallback() {
					@Override
					public void onSuccess(String url) {
						Message message = new Message();
						message.what = -2;
						message.obj = url;
						handler.sendMessage(message);
					}

					@Override
					public void onProgress(String key, int progress, int max) {
					}

					@Override
					public void onFailure(String key, OSSException e) {
						Message message = new Message();
						message.what = -1;
						// The key and the exception message are joined and shown after "保存失败".
						message.obj = key + e.getMessage();
						handler.sendMessage(message);
	                    com.zongyou.library.app.CustomDialogFragment.dismissDialog();
					}
				});
			} else {
				// With no new picture, only the password field can produce an update.
				update("");
			}
			break;
		case R.id.photograph:
			imageSwitcherPopupWindow.dismiss();
			// The camera writes its photo to mCropParams.uri, which CropHelper later crops.
			startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri),
					CropHelper.REQUEST_CAMERA);
			break;
		case R.id.photo_album:
			imageSwitcherPopupWindow.dismiss();
			startActivityForResult(CropHelper.buildGalleryIntent(),
					CropHelper.REQUEST_PICK);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored. Matching request codes go to
		// CropHelper.handleResult, which reports back through this activity's CropHandler methods.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CropHelper.REQUEST_PICK:
			case CropHelper.REQUEST_CROP:
			case CropHelper.REQUEST_CAMERA:
				CropHelper.handleResult(this, requestCode, resultCode, data);
				break;
			}
		}
	}

}
