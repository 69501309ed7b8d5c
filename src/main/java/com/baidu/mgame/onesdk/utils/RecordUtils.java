/*
 * Appends tab-separated records to history.txt in a directory on external storage, off the
 * caller's thread. The first start call creates one Logger, which starts a HandlerThread; after
 * that, each log call posts an Item that the handler formats and appends. A WHAT_INIT message is
 * queued during init, before any log message, so the size limit is checked once per Logger, ahead
 * of the first write. Records are dropped whenever UtilTool.isMounted() reports false, both when
 * posting and when handling.
 */
package com.baidu.mgame.onesdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordUtils {

  public final static String TAG = "OneSDK";

  public static void start(String tag, String message) {
    log2sd(tag, message);
  }

  private static Logger logger;

  /**
   * The Logger is created and initialised on the first call and reused for every later call.
   */
  private static void log2sd(String tag, String message) {
    if (logger == null) {
      logger = new Logger();
      logger.init();
    }
    logger.log(tag, message);
  }

  private static class Logger {

    private static final int WHAT_MSG = 0;
    private static final int WHAT_INIT = 1;

    private HandlerThread thread;

    private Handler handler;

    private static final String EXTERNAL_DIR = "com.baidu.mgame.onesdk";
    /**
     * 1024 * 1024 = 1,048,576 bytes; the file is removed at startup once it reaches this size.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024;
    private static final String FILE_NAME = "history.txt";


    /**
     * Used only from the handler thread, so its unsynchronised state is never shared between
     * threads.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public Logger() {
    }

    public synchronized void init() {
      thread = new HandlerThread("ONESDK Thread");
      thread.start();
      handler = new Handler(thread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Thread.interrupted() also clears the flag, so only the message being handled is
          // dropped.
          if (Thread.interrupted()) {
            return;
          }
          // Checked again here because the mount state can change between posting and handling.
          if (!UtilTool.isMounted()) {
            return;
          }
          switch (msg.what) {
            case WHAT_MSG:
              Item item = (Item) msg.obj;
              write(build(sdf, item.millis, item.tag, item.message));
              break;
            case WHAT_INIT:
              deleteCauseExceedMaxSize();
              break;
          }
        }
      };

      // The handler handles messages in the order they were sent. This one is sent before log()
      // can post anything, so the size check runs before the first append.
      Message message = handler.obtainMessage();
      message.what = WHAT_INIT;
      handler.sendMessage(message);
    }

    /**
     * Needs init() to have run first, because handler is only assigned there.
     */
    public synchronized void log(String tag, String message) {
      if (!UtilTool.isMounted()) {
        return;
      }

      Message msgObj = handler.obtainMessage();
      msgObj.what = WHAT_MSG;

      Item item = new Item();
      // The timestamp is taken at call time, so a delay in the queue does not shift the logged
      // time.
      item.millis = System.currentTimeMillis();
      item.tag = tag;
      item.message = message;

      msgObj.obj = item;
      handler.sendMessage(msgObj);
    }

    private static class Item {
      public long millis;
      public String tag;
      public String message;
    }

    private static String externalDirPath() {
      return UtilTool.getDirPath() + File.separator + EXTERNAL_DIR;
    }

    // 日志文件超过最大大小时删除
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

    /**
     * Opens the file in append mode and closes it for each record. Failures are printed and the
     * record is lost.
     */
    private void write(String str) {
      File dir = new File(externalDirPath());

      if (!dir.exists()) {
        dir.mkdirs();
      }

      BufferedOutputStream out = null;
      try {
        out = new BufferedOutputStream(new FileOutputStream(new File(dir, FILE_NAME), true));
        out.write(str.getBytes("utf-8"));
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    /**
     * Produces "time\ttag\tuid\tdeviceId\tcporderId\tmoney\n". Keys are read as "deviceId" and
     * "cporderId", and a missing key gives "". If message is not valid JSON, all four fields stay
     * null and appear as "null".
     */
    private static String build(SimpleDateFormat sdf, long millis,
                                String tag, String message) {
      String cpOrderId = null;
      String money = null;
      String uid = null;
      String deviceId = null;

      try {
        JSONObject json = new JSONObject(message);
        deviceId = json.optString("deviceId");
        cpOrderId = json.optString("cporderId");
        money = json.optString("money");
        uid = json.optString("uid");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      String time = sdf.format(new Date(millis));

      return new StringBuilder()
              .append(time)
              .append("\t")
              .append(tag)
              .append("\t")
              .append(uid)
              .append("\t")
              .append(deviceId)
              .append("\t")
              .append(cpOrderId)
              .append("\t")
              .append(money)
              .append("\n").toString();
    }
  }

}
