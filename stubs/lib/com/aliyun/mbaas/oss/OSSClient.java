/* Stand-in for the Aliyun OSS SDK (a storage service, not served by any registry): PUTs files one after another to
 * host + "/oss/" + key (through RequestManager.rewrite) and answers with that url. */
package com.aliyun.mbaas.oss;

import android.content.Context;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.zongyou.library.volley.RequestManager;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "OSSClient-upload");
            t.setDaemon(true);
            return t;
        }
    });
    private static volatile Context sContext;
    private static volatile String sHost;

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setGlobalDefaultHostId(String host) {
        sHost = host;
    }

    public static void upload(final String key, final String filePath, final SaveCallback cb) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String url = sHost + "/oss/" + key;
                try {
                    RandomAccessFile file = new RandomAccessFile(filePath, "r");
                    byte[] body;
                    try {
                        body = new byte[(int) file.length()];
                        file.readFully(body);
                    } finally {
                        file.close();
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(RequestManager.rewrite(url)).openConnection();
                    int code;
                    try {
                        conn.setRequestMethod("PUT");
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(30000);
                        conn.setRequestProperty("Content-Type", "image/jpeg");
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                        code = conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                    if (code < 200 || code > 299) {
                        cb.onFailure(key, new OSSException("Upload failed: HTTP " + code, null));
                        return;
                    }
                    cb.onProgress(key, body.length, body.length);
                    cb.onSuccess(url);
                } catch (IOException e) {
                    cb.onFailure(key, new OSSException("Upload failed: " + e.getMessage(), e));
                }
            }
        });
    }
}
