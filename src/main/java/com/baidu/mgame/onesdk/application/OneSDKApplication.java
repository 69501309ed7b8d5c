package com.baidu.mgame.onesdk.application;

import android.app.Application;

/**
 * The SDK's Application: registers MyLifecycleHandler when the app starts. A game with its own
 * Application extends this one.
 */
public class OneSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
    }
}
