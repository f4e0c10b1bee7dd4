/* Stand-in for the maker's utility library (not served by any registry): camera/gallery pick, then the system crop activity. */
package com.zongyou.library.bitmap.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropHelper {
    public static final int REQUEST_PICK = 126;
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    public static Intent buildCaptureIntent(Uri out) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out);
    }

    public static Intent buildGalleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        try {
            switch (requestCode) {
                case REQUEST_PICK:
                    if (data == null || data.getData() == null) {
                        handler.onCropFailed("No image picked");
                        return;
                    }
                    startCrop(handler, data.getData(), params);
                    break;
                case REQUEST_CAMERA:
                    startCrop(handler, params.uri, params);
                    break;
                case REQUEST_CROP:
                    handler.onPhotoCropped(params.uri);
                    break;
                default:
                    break;
            }
        } catch (ActivityNotFoundException e) {
            handler.onCropFailed(e.getMessage());
        }
    }

    private static void startCrop(CropHandler handler, Uri source, CropParams params) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        handler.getContext().startActivityForResult(intent, REQUEST_CROP);
    }
}
