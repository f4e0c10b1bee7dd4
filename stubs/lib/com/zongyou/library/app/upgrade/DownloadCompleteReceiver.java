/* Stand-in for the maker's utility library (not served by any registry): installs the downloaded update when its download completes. */
package com.zongyou.library.app.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private final long mId;

    public DownloadCompleteReceiver(long id) {
        mId = id;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != mId) return;
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = dm == null ? null : dm.getUriForDownloadedFile(mId);
        if (uri == null) return;
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
