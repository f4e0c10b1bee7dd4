/* Stand-in for the maker's utility library (not served by any registry): where and how big a cropped photo is written. */
package com.zongyou.library.bitmap.crop;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {
    public Uri uri;
    public int outputX = 300;
    public int outputY = 300;
    public int aspectX = 1;
    public int aspectY = 1;

    public CropParams() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null) dir = new File(System.getProperty("java.io.tmpdir"));
        uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
