/*
 * Lets the user build a list of photo paths with the camera and return it. The list starts from
 * the saved state or the "data" extra, is copied into mPhotos, and is shown in a grid where each
 * cell can remove its photo. Each shot is written to a new file from createPhotoFile, and
 * onActivityResult adds the path only if that file exists and is not empty. Done sends mPhotos
 * back under "data" with RESULT_OK. MipcaActivityCapture also uses the three static helpers.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照页面: 拍摄、删除照片，点"完成"返回照片路径("data")
 */
public class TakePhotosActivity extends BaseActivity implements BaseActivity.TitleListener {
    /**
     * Shared with MipcaActivityCapture, which checks for the value 1.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Owned copy of the incoming list; the adapter, the result intent and the saved state all use
     * this one object.
     */
    private ArrayList<String> mPhotos;
    private CommonAdapter<String> mAdapter;
    /**
     * Path of the photo the camera was last asked to take; it is checked when that result comes
     * back.
     */
    private String mCurrPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photos);
        setTitleListener(this);

        ArrayList<String> photos;
        // Saved state wins over the intent, so photos taken before the page was recreated are
        // kept.
        if (savedInstanceState != null) {
            photos = savedInstanceState.getStringArrayList("data");
            mCurrPath = savedInstanceState.getString("path");
        } else {
            photos = getIntent().getStringArrayListExtra("data");
        }
        // Copied so that adding and removing never change the caller's list; a missing list starts
        // empty.
        mPhotos = photos == null ? new ArrayList<String>() : new ArrayList<String>(photos);

        GridView gridView = mViewFinder.find(R.id.gv_photos);
        mAdapter = new CommonAdapter<String>(this, mPhotos, R.layout.item_take_photo) {
            @Override
            public void convert(ViewHolder helper, String item, final int position) {
                ImageView iv = helper.getView(R.id.iv_photo);
                // Thumbnails are decoded again on every bind, with the long side limited to 300
                // pixels.
                iv.setImageBitmap(loadBitmap(item, 300));
                helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the cell is bound; the size check skips a click
                        // on a cell whose index no longer exists.
                        if (position < mPhotos.size()) {
                            mPhotos.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        gridView.setAdapter(mAdapter);

        setViewClickListener(R.id.btn_take, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = createPhotoFile(TakePhotosActivity.this, "wash_");
                mCurrPath = file.getAbsolutePath();
                // The return value is ignored here: with no camera the helper has already shown a
                // toast, and the page stays open.
                takePicture(TakePhotosActivity.this, file);
            }
        });
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.photos_title_take);
        right.setText(R.string.photos_done);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list is returned even when it is empty.
                intent.putStringArrayListExtra("data", mPhotos);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled shot and a missing path all add nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCurrPath != null) {
            File file = new File(mCurrPath);
            // A missing or empty file means nothing was written, and the contains check keeps each
            // path in the list at most once.
            if (file.exists() && file.length() > 0 && !mPhotos.contains(mCurrPath)) {
                mPhotos.add(mCurrPath);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 相机返回前本页可能被回收
        outState.putStringArrayList("data", mPhotos);
        outState.putString("path", mCurrPath);
    }

    // 图片文件: 外部存储的Pictures目录，不可用时用内部目录
    static File createPhotoFile(Context context, String prefix) {
        // getExternalFilesDir can return null when external storage is unavailable. In that case,
        // or if the folder can't be created, the app's internal files dir is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getFilesDir();
        }
        // The name is the prefix, then the current time in milliseconds, then .jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    // 打开相机拍照到file，结果用请求码1返回；没有相机时提示并返回false
    static boolean takePicture(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this file instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
            return true;
        } catch (Exception e) {
            // Any failure to start the camera, such as no app handling the intent, is reported
            // with the same toast.
            ToastUtils.show(activity, R.string.photos_no_camera);
            return false;
        }
    }

    // 读取本地图片，按2的幂缩小到长边不超过maxSize；读不出返回null
    static Bitmap loadBitmap(String path, int maxSize) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample until the long side fits. A 4000×3000 image with maxSize 1600 gives
        // 4000, then 2000, then 1000, so sample is 4 and the result is about 1000×750. If the size
        // can't be read, the dimensions are not positive and the loop is skipped.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        // The second pass decodes the scaled image and returns null if the file can't be decoded.
        return BitmapFactory.decodeFile(path, opts);
    }
}
