package com.example.game;

import android.app.Activity;
import android.util.Log;

import com.baidu.mgame.onesdk.OneSDKAbstract;

/** The game's channel adapter: what the SDK reads about the game, and where it reports back. */
public class GameSdk extends OneSDKAbstract {

    public GameSdk(Activity activity) {
        this.activity = activity;
        data.put("appKey", "example-app-key");
    }

    @Override
    public void onCallBack(int code, String msg) {
        Log.i("game", "callback " + code + " " + msg);
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public String getSdkChannel() {
        return "example";
    }

    @Override
    public String getSubSdkChannel() {
        return "";
    }
}
