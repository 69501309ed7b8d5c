/*
 * Offers an APK update through a non-cancelable dialog and, on confirmation, either installs a
 * copy already stored under the app's external downloads folder or downloads it on a worker thread
 * while a progress dialog follows status messages. The cached file name is the MD5 of the URL plus
 * ".apk", so the same URL always maps to the same file. Callback code 91 is sent to the
 * OneSDKAbstract after an install is started or when the exit button is pressed.
 */
package com.baidu.mgame.onesdk.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.OneSDKAbstract;
import com.baidu.mgame.onesdk.download.DownLoadRunnable;

import java.io.File;

public class DownloadUtils {

    public static void downloadApk(final OneSDKAbstract os, final String url, String msg, final int flags) {
        AlertDialog.Builder builder = new AlertDialog.Builder(os.activity);
        builder.setTitle("提示");
        // The literal text "null" is treated like an empty message, so the default notice is shown
        // instead.
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            msg = "发现新版本,建议在WIFI网络下载！";
        }
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File downFile = new File(os.activity.getExternalFilesDir(null),
                        Environment.DIRECTORY_DOWNLOADS + File.separator + UtilTool.getMD5Str(url) + ".apk");
                // An existing file is installed only when UtilTool.getUninatllApkInfo accepts it;
                // otherwise it is fetched again.
                if (downFile.exists() && downFile.isFile()
                        && UtilTool.getUninatllApkInfo(os.activity, downFile.getAbsolutePath())) {
                    UtilTool.installApk(os.activity, downFile.getAbsolutePath());
                    os.onCallBack(91, "");

                } else {
                    download(os, url);
                }
            }
        });
        // flags picks the negative button: 1 always exits, 0 exits on Wi-Fi but only cancels
        // otherwise, 2 only cancels, and any other value leaves download as the sole choice. For
        // example, flags 0 on mobile data gives a 取消 button that closes the dialog with no
        // callback.
        if (flags == 1) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    os.onCallBack(91, "");
                }
            });
        } else if (flags == 0) {
            if (UtilTool.isWifiConnected(os.activity)) {
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        os.onCallBack(91, "");
                    }
                });
            } else {
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        } else if (flags == 2) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        builder.create().show();

    }

    private static void download(final OneSDKAbstract os, final String url) {
        // The Handler is built in the click callback on the main thread, so handleMessage and the
        // ProgressDialog run there while the download runs on the new thread.
        new Thread(new DownLoadRunnable(os.activity, url, new Handler() {
            ProgressDialog downloadDialog;

            @Override
            public void handleMessage(final Message msg) {
                // msg.what carries DownloadManager status constants; a STATUS_PENDING message
                // creates and shows the progress dialog that STATUS_RUNNING then updates.
                switch (msg.what) {
                    case DownloadManager.STATUS_RUNNING:
                        // arg1 is taken as a percentage, matching the dialog's maximum of 100.
                        downloadDialog.setProgress(msg.arg1);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        canceledDialog();
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        downloadDialog.setProgress(100);
                        canceledDialog();
                        // This is the same path as the positive-button check, so the file just
                        // downloaded is the one that gets installed.
                        File downFile = new File(os.activity.getExternalFilesDir(null),
                                Environment.DIRECTORY_DOWNLOADS + File.separator + UtilTool.getMD5Str(url) + ".apk");
                        if (downFile.exists() && downFile.isFile()
                                && UtilTool.getUninatllApkInfo(os.activity, downFile.getAbsolutePath())) {
                            UtilTool.installApk(os.activity, downFile.getAbsolutePath());
                            os.onCallBack(91, "");
                        }
                        break;
                    case DownloadManager.STATUS_PENDING:
                        showDialog();
                        break;
                    default:
                        break;
                }
            }

            private void showDialog() {
                // The dialog is created once and reused, so repeated pending messages do not stack
                // dialogs.
                if (downloadDialog == null) {
                    downloadDialog = new ProgressDialog(os.activity);
                    downloadDialog.setProgress(0);
                    downloadDialog.setTitle("正在下载");
                    downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadDialog.setMax(100);
                    downloadDialog.setCancelable(false);
                }
                if (!downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
            }

            private void canceledDialog() {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        })).start();
    }

}
