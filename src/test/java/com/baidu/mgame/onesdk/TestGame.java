/*
 * A minimal channel adapter for tests: it binds the given activity, puts appKey "key1" into the
 * inherited data, records each onCallBack as "code:msg", and reports a fixed version and main
 * channel with a settable sub-channel.
 */
package com.baidu.mgame.onesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** A game's channel adapter, as a game hands it in. */
public class TestGame extends OneSDKAbstract {

    public final List<String> callBacks = new ArrayList<>();

    public String subChannel = "sub1";

    public TestGame(Activity activity) {
        this.activity = activity;
        data.put("appKey", "key1");
    }

    @Override
    public void onCallBack(int code, String msg) {
        callBacks.add(code + ":" + msg);
    }

    @Override
    public String getSdkVersion() {
        return "2.0";
    }

    @Override
    public String getSdkChannel() {
        return "main1";
    }

    @Override
    public String getSubSdkChannel() {
        return subChannel;
    }
}
