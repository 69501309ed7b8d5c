/*
 * Runs a repeating timer inside a started Android service that, each cycle, posts a
 * "start_polling" event on the default EventBus carrying the stored host code, but only while the
 * app is visible. startService records the code in a static field and starts the service with it
 * as the "flags" extra. onStartCommand then schedules the first run after delayTime seconds, and
 * each later run cycleTime seconds apart, on a main-thread Handler. onDestroy removes the pending
 * run, so stopService ends the loop.
 */
package com.baidu.mgame.onesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.application.MyLifecycleHandler;
import com.baidu.mgame.onesdk.model.MessageEvent;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

public class TimerService extends Service {
    private Handler handler;
    private Runnable runnable;
    // 默认延迟180秒
    private static int delayTime = 180;
    // 默认周期180秒
    private static int cycleTime = 180;
    /**
     * Static so the value set in startService is visible to the service instance when the timer
     * fires; each run reads it afresh, so the latest startService call wins.
     */
    private static String hostCode;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service works only in started mode.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system may deliver a null intent; then no timer is scheduled
        // until startService is called again.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("flags"))) {
            getPushThread();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void getPushThread() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getHttp();
                // cycleTime is read on every run, so setCycleTime changes the spacing from the
                // next reschedule; with the default 180 the next run comes 180000 ms later.
                handler.postDelayed(this, cycleTime * 1000);
            }
        };
        // delayTime is read only here, so setDelayTime must come before the service starts to have
        // any effect.
        handler.postDelayed(runnable, delayTime * 1000);
    }

    private void getHttp() {
        boolean foreground = MyLifecycleHandler.isApplicationVisible();

        if (!foreground) {
            LogUtils.e("不上传");
        } else {
            LogUtils.e("上传");
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType("start_polling");
            messageEvent.setCustomMsg(hostCode);
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
        String MY_VERIFIED = "1";

        String SINGLE_GAME = "2";

        String NET_GAME = "3";
    }

    public static void startService(Context context, String flags) {
        boolean isServiceBackgroundExist = UtilTool.isServiceRunning(context,
                "com.baidu.mgame.onesdk.service.TimerService");
        LogUtils.i("startService. exist background TimerService：" + isServiceBackgroundExist);
        // A running instance is asked to stop before the new start request, so its onDestroy
        // clears the old scheduled run.
        if (isServiceBackgroundExist) {
            stopService(context);
        }
        try {
            hostCode = flags;
            Intent push_intent = new Intent(context.getApplicationContext(), TimerService.class);
            push_intent.putExtra("flags", flags);
            context.getApplicationContext().startService(push_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void stopService(Context context) {
        LogUtils.i("onesdk", "stopService");
        Intent push_intent = new Intent(context.getApplicationContext(), TimerService.class);
        context.getApplicationContext().stopService(push_intent);
    }

    public static int getCycleTime() {
        return cycleTime;
    }

    public static void setCycleTime(int cycleTime) {
        TimerService.cycleTime = cycleTime;
    }

    public static void setDelayTime(int delayTime) {
        TimerService.delayTime = delayTime;
    }
}
