/*
 * Reads a barcode from a single camera photo. On a fresh start it launches the camera at once
 * through TakePhotosActivity's helpers, keeping the photo path in mCurrPath and in saved state so
 * it survives recreation while the camera is open. When the camera returns, decode scales the
 * photo, hands its pixels to ZXing's MultiFormatReader and returns the text, which is sent back
 * under "result". The photo file is deleted either way, and a failed read shows a retry button.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.raltalor.housekeeping.business.R;
import com.zongyou.library.util.ToastUtils;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 条形码识别: 拍一张照片，用zxing读出条形码，结果放在"result"返回
 */
public class MipcaActivityCapture extends BaseActivity implements BaseActivity.TitleListener {
    /**
     * Path the camera was asked to write to; onActivityResult needs it again to decode and delete
     * the photo.
     */
    private String mCurrPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitleListener(this);

        setViewClickListener(R.id.btn_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        // A restored instance does not relaunch the camera, because the pending camera result
        // still arrives in onActivityResult.
        if (savedInstanceState != null) {
            mCurrPath = savedInstanceState.getString("path");
        } else {
            takePicture();
        }
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.photos_title_capture);
    }

    private void takePicture() {
        File file = TakePhotosActivity.createPhotoFile(this, "scan_");
        mCurrPath = file.getAbsolutePath();
        // If no camera app can be started, the helper has already shown a toast and this screen
        // closes.
        if (!TakePhotosActivity.takePicture(this, file)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code TakePhotosActivity.takePicture uses for the camera.
        if (requestCode != 1) {
            return;
        }
        // 取消拍照
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        // The file is decoded before it is deleted, and it is deleted whether or not a barcode was
        // found.
        String barcode = decode(mCurrPath);
        if (mCurrPath != null) {
            new File(mCurrPath).delete();
        }
        if (barcode != null) {
            Intent intent = new Intent();
            intent.putExtra("result", barcode);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.show(this, R.string.photos_capture_failed);
            // The retry button calls takePicture again, which makes a new file and a new path.
            mViewFinder.find(R.id.btn_retry).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", mCurrPath);
    }

    // 从图片文件识别条形码，读不出返回null
    static String decode(String path) {
        // The photo is first scaled so its long side is at most 1600 pixels, which keeps the pixel
        // array small.
        Bitmap bitmap = TakePhotosActivity.loadBitmap(path, 1600);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The pixels are copied out as ARGB ints, so the bitmap can be recycled before decoding
        // starts.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time searching the image for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // MultiFormatReader tries its supported formats, and HybridBinarizer turns the
            // luminance into black and white for it.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception e) {
            // NotFoundException等ReaderException: 图片中没有可读的条形码
            return null;
        }
    }
}
