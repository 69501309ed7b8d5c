/*
 * Wraps Android logging behind the NConstants.DEBUG flag and, for some calls, appends lines to a
 * log.txt file in a folder under UtilTool.getDirPath(). print_i(String, String) and print_e write
 * to both logcat and the file when debugging, log_release writes only to the file when
 * Identifier.isOpenLog() is true, and the short v/i/d/w/e methods write only to logcat. File
 * writes are queued to one background HandlerThread owned by a lazily created Logger, so callers
 * do not perform the disk write themselves.
 */
package com.baidu.mgame.onesdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.baidu.mgame.onesdk.net.NConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    public static final String TAG = "onesdk";
    private static Logger logger;

    public static void print_i(String tag, String msg) {
        if (!NConstants.DEBUG) {
            return;
        }
        Log.i(tag, msg);
        log2sd(tag, msg);
    }

    /**
     * Synchronized on the class so that concurrent first calls create and start only one Logger
     * and one background thread.
     */
    private static synchronized void log2sd(String tag, String msg) {
        if (null == logger) {
            logger = new Logger();
            logger.init();
        }
        logger.log(tag, msg);
    }

    /**
     * Unlike the String overload, this one only logs to logcat, and a null class logs nothing.
     */
    public static void print_i(Class<?> cls, String msg) {
        if (!NConstants.DEBUG) {
            return;
        }
        if (null != cls) {
            String tag = cls.getSimpleName();
            Log.i(tag, msg);
        }
    }

    public static void print_e(String tag, String msg) {
        if (!NConstants.DEBUG) {
            return;
        }
        Log.e(tag, msg);
        log2sd(tag, msg);
    }

    /**
     * This does not depend on the DEBUG flag, so file logging can be enabled in release builds.
     */
    public static void log_release(String tag, String msg) {
        if (Identifier.isOpenLog()) {
            log2sd(tag, msg);
        }
    }

    /**
     * Deletion runs on the calling thread, not through the Logger's queue.
     */
    public static synchronized void removeLogFile() {
        if (null == logger) {
            logger = new Logger();
            logger.init();
        }
        logger.delSdLog();
    }

    public static void v(String tag, String msg) {
        // The non-short-circuit & still yields true only when debugging is on and msg is non-null,
        // since both operands are plain booleans.
        if (NConstants.DEBUG & msg != null) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void v(String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (NConstants.DEBUG & msg != null) {
            Log.e(TAG, msg);
        }
    }

    private static class Logger {

        private HandlerThread thread;
        private Handler handler;

        private static final int WHAT_MSG = 0;
        private static final int WHAT_INIT = 1;

        private static final String FILE_NAME = "log.txt";
        private static final String EXTERNAL_DIR = "com.baidu.mgame.onesdk";
        /**
         * One MiB, 1048576 bytes; a file at or above this size is deleted at the next Logger
         * start.
         */
        private static final long MAX_FILE_SIZE = 1024 * 1024;

        /**
         * Formatting happens only on the handler thread, which keeps this non-thread-safe
         * formatter away from concurrent use.
         */
        private SimpleDateFormat sdf;

        public Logger() {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }

        public synchronized void init() {
            thread = new HandlerThread("ONESDK Thread");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Thread.interrupted also clears the flag, so one interrupt drops only the
                    // message being handled.
                    if (Thread.interrupted()) {
                        return;
                    }
                    // When UtilTool.isMounted() is false the message is dropped rather than kept
                    // for later.
                    if (!UtilTool.isMounted()) {
                        return;
                    }

                    if (msg.what == WHAT_MSG) {
                        Item item = (Item) msg.obj;
                        String logMsg = build(sdf, item.millis, item.tag, item.message);
                        write(logMsg);
                    } else if (msg.what == WHAT_INIT) {
                        deleteCauseExceedMaxSize();
                    }
                }
            };
            // WHAT_INIT is queued before any log message can be, and the queue is handled in
            // order, so the size check runs before the first write.
            Message msg = handler.obtainMessage();
            msg.what = WHAT_INIT;
            handler.sendMessage(msg);
        }

        public synchronized void log(String tag, String message) {
            if (!UtilTool.isMounted()) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.what = WHAT_MSG;
            Item item = new Item();
            // The time is taken at the call, so each line shows when it was logged rather than
            // when it was written.
            item.millis = System.currentTimeMillis();
            item.tag = tag;
            item.message = message;
            msg.obj = item;
            handler.sendMessage(msg);
        }

        private static String externalDirPath() {
            return UtilTool.getDirPath() + File.separator + EXTERNAL_DIR;
        }

        /**
         * This runs only at startup, so within one process the file can grow past MAX_FILE_SIZE.
         */
        private static boolean deleteCauseExceedMaxSize() {
            File dir = new File(externalDirPath());
            if (!dir.exists()) {
                return false;
            }

            File file = new File(dir, FILE_NAME);
            if (!file.exists()) {
                return false;
            }

            if (file.length() < MAX_FILE_SIZE) {
                return false;
            }

            return file.delete();
        }

        public boolean delSdLog() {
            try {
                File dir = new File(externalDirPath());
                if (!dir.exists()) {
                    return false;
                }

                File file = new File(dir, FILE_NAME);
                if (!file.exists()) {
                    return false;
                }

                return file.delete();
            } catch (Exception e) {
                return false;
            }
        }

        private void write(String msg) {
            File dir = new File(externalDirPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            BufferedOutputStream bos = null;
            try {
                // The file is opened in append mode and closed for each message, so each line
                // reaches the file before the next is handled.
                bos = new BufferedOutputStream(new FileOutputStream(new File(dir, FILE_NAME), true));
                bos.write(msg.getBytes("utf-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private static String build(SimpleDateFormat sdf, long time, String tag, String msg) {
            // Produces one tab-separated line: the timestamp as yyyy-MM-dd HH:mm:ss, the tag, the
            // message, then a newline.
            return sdf.format(new Date(time)) + "\t" + tag + "\t" + msg + "\n";
        }

        private static class Item {
            public long millis;
            public String tag;
            public String message;
        }
    }
}
