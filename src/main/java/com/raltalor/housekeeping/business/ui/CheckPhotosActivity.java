/*
 * Lets staff mark each service item of an order as checked, attach local photos to each item
 * through a photo screen, scan a barcode and hand the updated order back to the calling screen.
 * The grid adapter wraps the order's own item list, so flags and photo paths set here change
 * mOrderInfo directly, and that object is what gets returned. The commit button works in stages:
 * the first press checks every item, a later press opens the scanner while no barcode is set, and
 * otherwise returns the order. A separate upload path sends every distinct photo path through
 * OSSUtils, maps each resulting URL back into mRequest, and posts the request through mHandler
 * once every upload has succeeded.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.adapter.CheckPhotoGridAdapter;
import com.raltalor.housekeeping.business.fragment.CustomDialogFragment;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.model.OrderServiceExpandInfo;
import com.raltalor.housekeeping.business.model.WashPhotoItem;
import com.raltalor.housekeeping.business.model.request.CheckPhotosRequest;
import com.raltalor.housekeeping.business.model.result.OrderInfoResult;
import com.raltalor.housekeeping.business.util.ApiUtils;
import com.raltalor.housekeeping.business.util.O2OUtils;
import com.raltalor.housekeeping.business.util.OSSUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;

public class CheckPhotosActivity extends BaseActivity implements BaseActivity.TitleListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView mGridView;
    private CheckPhotoGridAdapter mAdapter;
    private CheckPhotosRequest mRequest;
    private OrderInfo mOrderInfo;
    /**
     * Adapter position of the item whose photos are being edited; it is set before the photo
     * screen opens with request 513 and read in onActivityResult, so the returned paths land on
     * that item.
     */
    private int mCurrItem;
    /**
     * Stays false until the first commit press, then switches the button from checking all items
     * to the barcode or return step.
     */
    private boolean mIsAllChecked = false;
    /**
     * Set by any upload failure; it stops the loop from starting further uploads and makes
     * commitData return without posting, and uploadPics resets it at the start of each run.
     */
    private boolean mIsFailed=false;
    /** uploads of the current run that have succeeded */
    private int mUploaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_photos);

        setTitleListener(this);

        // The activity finishes and returns at once without an order, because every later step
        // dereferences mOrderInfo.
        this.mOrderInfo = (OrderInfo)getIntent().getSerializableExtra("data");
        if (mOrderInfo == null) {
            finish();

            return;
        }

        mGridView = mViewFinder.find(R.id.gv_photos);
        // The adapter gets the order's own list, so isChecked and localImages changes made through
        // getItem modify the order that is later returned.
        this.mAdapter = new CheckPhotoGridAdapter(this, mOrderInfo.orderServiceExpand);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        setViewClickListener(R.id.btn_commit, this);

        // 初始化洗前照请求对象
        mRequest = new CheckPhotosRequest();
        mRequest.orderId = mOrderInfo.id;
        mRequest.orderServiceExpand = new ArrayList<WashPhotoItem>();
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {

        title.setText(R.string.title_activity_check_photos);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The first tap on an unchecked item only marks it checked; photos can be edited only
            // by tapping an item that is already checked. Any exception in this handler is
            // swallowed.
            OrderServiceExpandInfo item = mAdapter.getItem(position);
            if (item.isChecked == false) {
                item.isChecked = true;
                mAdapter.notifyDataSetChanged();
            } else {
                mCurrItem = position;

                Intent intent = new Intent(CheckPhotosActivity.this, TakePhotosActivity.class);
                // Existing paths are passed on so the photo screen starts from them; a missing or
                // empty list adds no extra.
                if (!ArraysUtils.isEmpty(item.localImages)) {
                    intent.putExtra("data", item.localImages);
                }
                startActivityForResult(intent, 513);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, leaving the item's photos and the barcode unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 513: 
                    ArrayList<String> ls = data.getStringArrayListExtra("data");
                    // A missing or empty result becomes a new empty list, so the item is left with
                    // an empty list rather than null after this path.
                    if ((!ArraysUtils.isEmpty(ls))) {
                        mAdapter.getItem(mCurrItem).localImages = ls;
                    } else {
                        mAdapter.getItem(mCurrItem).localImages = new ArrayList<String>();
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                case 517: 
                    String barcode = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(barcode)) {
                        // The barcode is stored in two places: mRequest gates the commit branch in
                        // onClick, and mOrderInfo carries it back to the caller and into
                        // commitData.
                        mRequest.barcode = barcode;
                        mOrderInfo.barcode = barcode;
                        Button btnConfirm = mViewFinder.find(R.id.btn_commit);
                        btnConfirm.setText("确认");
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                Button btn = mViewFinder.find(R.id.btn_commit);
                // First press: every item is checked and the button is relabelled; later presses
                // go to the barcode step.
                if (mIsAllChecked == false) {
                    btn.setText(R.string.confirm);
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        mAdapter.getItem(i).isChecked = true;
                    }

                    mAdapter.notifyDataSetChanged();
                    mIsAllChecked = true;

                    btn.setText("检验条形码");
                } else {
                    // 未录入条形码
                    if (TextUtils.isEmpty(mRequest.barcode)) {
                        Intent intent = new Intent(CheckPhotosActivity.this, MipcaActivityCapture.class);
                        startActivityForResult(intent, 517);
                    } else {
                        retImageData();
                    }
                }

                break;
        }
    }

    /**
     * Returns the order as edited here, with its checked flags, barcode and local photo paths,
     * without uploading anything.
     */
    private void retImageData() {
        Intent intent = new Intent();
        intent.putExtra("data", mOrderInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 将上传后的图片地址加入对应服务项的提交信息
    private void addWashImage(int orderServiceId, String imageUrl) {
        // Linear search by service id; addWashImage creates at most one entry per id. For example,
        // two uploads for service 7 first create {id 7, Img [url1]} and then append url2 to it.
        WashPhotoItem washPhoto = null;
        for (int i = 0; i < mRequest.orderServiceExpand.size(); i++) {
            if (mRequest.orderServiceExpand.get(i).id == orderServiceId) {
                washPhoto = mRequest.orderServiceExpand.get(i);
            }
        }

        if (washPhoto == null) {
            washPhoto = new WashPhotoItem();
            washPhoto.id = orderServiceId;
            washPhoto.Img = new ArrayList<String>();

            mRequest.orderServiceExpand.add(washPhoto);
        }

        washPhoto.Img.add(imageUrl);
    }

    /**
     * Adds the URL to every item whose localImages contains the uploaded path. Since paths are
     * de-duplicated before upload, a photo shared by two items is uploaded once and its URL is
     * added to both.
     */
    private void setImageUrl(String imagePath, String imageUrl) {
        if (!(TextUtils.isEmpty(imagePath))) {
            for (int i = 0; i < mOrderInfo.orderServiceExpand.size(); i++) {
                if (!(ArraysUtils.isEmpty(mOrderInfo.orderServiceExpand.get(i).localImages))) {
                    for (int j = 0; j < mOrderInfo.orderServiceExpand.get(i).localImages.size(); j++) {
                        if (imagePath.equals(mOrderInfo.orderServiceExpand.get(i).localImages.get(j))) {
                            addWashImage(mOrderInfo.orderServiceExpand.get(i).id, imageUrl);
                        }
                    }
                }
            }
        }
    }

    private void uploadPics() {
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
        } else {
            mIsFailed=false;
            // 将所有需要上传的照片放在一个列表里
            final ArrayList<String> imgs = new ArrayList<String>();
            for (int i = 0; i < mOrderInfo.orderServiceExpand.size(); i++) {
                if (!(ArraysUtils.isEmpty(mOrderInfo.orderServiceExpand.get(i).localImages))) {
                    for (int j = 0; j < mOrderInfo.orderServiceExpand.get(i).localImages.size(); j++) {
                        // contains() keeps each path once in the upload list even when several
                        // items reference the same file.
                        if (!imgs.contains(mOrderInfo.orderServiceExpand.get(i).localImages.get(j))) {
                            imgs.add(mOrderInfo.orderServiceExpand.get(i).localImages.get(j));
                        }
                    }

                    // 清空已经上传结果
                    mOrderInfo.orderServiceExpand.get(i).images = "";
                }
            }

            // 清空已有需要提交的信息
            mRequest.orderServiceExpand.clear();

            // 显示上传提示
            CustomDialogFragment.show(this.getSupportFragmentManager(),
                    R.string.msg_loading_add, CheckPhotosActivity.class.getName());

            // 循环上传图片
            final int size = imgs.size();
            // The success counter restarts at zero; with no photos at all, the commit message is
            // sent straight away with an empty list.
            mUploaded = 0;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    final String path = imgs.get(i);

                    // 一旦有文件上传失败后，中断循环
                    if(mIsFailed)
                        break;
                    
                    OSSUtils.save(path, new SaveCallback() {
                        @Override
                        public void onProgress(String key, int current, int total) {
                        }

                        @Override
                        public void onSuccess(String url) {
                            // Uploads may finish in any order, so the commit is started once all
                            // of them have succeeded.
                            synchronized (mRequest) {
                                setImageUrl(path, url);
                                if (++mUploaded == size) {
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String key, OSSException ex) {
                            // The flag blocks the commit in commitData, and message 1 closes the
                            // progress dialog and shows the failure toast.
                            mIsFailed=true;
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                }

            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Message 1 means an upload failed; any other value triggers the commit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 提交不成功
            if (msg.what == 1) {
                CustomDialogFragment.dismissDialog();
                ToastUtils.show(CheckPhotosActivity.this, R.string.msg_failed_add);
            } else {
                commitData();
            }
        }
    };

    protected void commitData() {
        if(mIsFailed)
            return;
        
        String url = "https://api.service.example/staff/v1/order.pickup";
        // The barcode is copied from the order so the posted request carries the scanned value.
        mRequest.barcode = mOrderInfo.barcode;
        ApiUtils.post(this, url, mRequest, OrderInfoResult.class,
        new Response.Listener<OrderInfoResult>() {
            @Override
            public void onResponse(OrderInfoResult result) {
                CustomDialogFragment.dismissDialog();
                // The order is returned only when O2OUtils.checkResponse accepts the result and it
                // carries data; a result without data shows the error toast instead.
                if (O2OUtils.checkResponse(CheckPhotosActivity.this, result)) {
                    
                	if (result.data != null) {
                        Intent intent = new Intent();
                        intent.putExtra("data", mOrderInfo);

                        // Local photo paths are cleared on every item once the server has accepted
                        // the submission, before the activity finishes.
                        for (int i = 0; i < mOrderInfo.orderServiceExpand.size(); i++) {
                            mOrderInfo.orderServiceExpand.get(i).localImages = null;
                        }

                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.show(CheckPhotosActivity.this, R.string.msg_error);
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and a toast is shown; mRequest keeps its
                // URLs until the next upload run clears them.
                CustomDialogFragment.dismissDialog();

                ToastUtils.show(CheckPhotosActivity.this, R.string.msg_error);
            }
        });
    }
}
