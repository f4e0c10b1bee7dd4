/* Stand-in for the maker's utility library (not served by any registry): receiver of photo crop results. */
package com.zongyou.library.bitmap.crop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
}
