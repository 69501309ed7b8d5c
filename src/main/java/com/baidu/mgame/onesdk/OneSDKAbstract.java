package com.baidu.mgame.onesdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of a channel adapter. The game hands in its own subclass; the SDK's utilities read the
 * game's activity and settings from it and report back through onCallBack.
 */
public abstract class OneSDKAbstract {

    public Activity activity;

    /**
     * The game's settings, e.g. "appKey".
     */
    public Map<String, String> data = new HashMap<String, String>();

    public abstract void onCallBack(int code, String msg);

    public abstract String getSdkVersion();

    public abstract String getSdkChannel();

    public abstract String getSubSdkChannel();
}
