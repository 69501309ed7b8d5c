/*
 * run names the target file from a hash of the URL and lets download stream the body into it while
 * posting progress. It then turns the outcome into a final status message. Only an IOException
 * becomes STATUS_FAILED with the partial file deleted. Messages are posted to the given Handler,
 * so its looper decides which thread handles them.
 */
package com.baidu.mgame.onesdk.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.baidu.mgame.onesdk.utils.UtilTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into getExternalFilesDir(null)/Download/&lt;MD5 of url&gt;.apk and reports to the
 * handler with DownloadManager's status codes: STATUS_PENDING when it starts, STATUS_RUNNING with
 * arg1 = percent done, then STATUS_SUCCESSFUL or STATUS_FAILED. A failed download leaves no file.
 */
public class DownLoadRunnable implements Runnable {

    private final Context mContext;

    private final String mUrl;

    private final Handler mHandler;

    public DownLoadRunnable(Context context, String url, Handler handler) {
        mContext = context;
        mUrl = url;
        mHandler = handler;
    }

    @Override
    public void run() {
        mHandler.sendEmptyMessage(DownloadManager.STATUS_PENDING);
        // The name depends only on the URL, so downloading the same URL again writes over the same
        // file.
        File file = new File(mContext.getExternalFilesDir(null),
                Environment.DIRECTORY_DOWNLOADS + File.separator + UtilTool.getMD5Str(mUrl) + ".apk");
        try {
            download(file);
            mHandler.sendEmptyMessage(DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            e.printStackTrace();
            // Also reached for a non-200 answer, before any file exists; delete then just returns
            // false.
            file.delete();
            mHandler.sendEmptyMessage(DownloadManager.STATUS_FAILED);
        }
    }

    private void download(File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length, and percent then stays 0.
            long total = conn.getContentLength();
            // Creates the Download folder on first use; without it FileOutputStream fails.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // For 20000 bytes read in 8192-byte chunks this gives 40, 81, then 100. Long
                    // arithmetic keeps done * 100 from overflowing on large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // One RUNNING message is sent per whole percent, not per chunk; with an
                    // unknown length only a single 0 is sent.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mHandler.obtainMessage(DownloadManager.STATUS_RUNNING, percent, 0).sendToTarget();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
