/*
 * Exposes methods to JavaScript in a WebView: closing the registered dialog, forwarding a state
 * string as a "js_transfer" EventBus event, and stopping the timer service before ending the
 * process.
 */
package com.baidu.mgame.onesdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.baidu.mgame.onesdk.model.MessageEvent;
import com.baidu.mgame.onesdk.service.TimerService;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {
    private Context mContext;
    private static JsBridge jsBridge;
    private static Dialog mDlg;


    private JsBridge(Context context) {
        mContext = context;
    }


    public static JsBridge getInstance(Context context) {

        // Only the first context is kept; later calls return the same instance whatever context
        // they pass.
        if (jsBridge == null) {
            jsBridge = new JsBridge(context);
        }
        return jsBridge;
    }


    public void setDialog(Dialog dlg) {

        // A dialog that is still showing is dismissed before the reference is replaced, so only
        // the newest one stays open.
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
        mDlg = dlg;
    }


    /**
     * 关闭 OneSDK Dialog
     */
    @JavascriptInterface
    public void closeOneSDKDialog() {
        LogUtils.e("onesdk", "to closeOneSDKDialog");
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
    }

    /**
     * js 传值过来
     */
    @JavascriptInterface
    public void isMinor(String state) {
        LogUtils.e("onesdk", "to isMinor is " + state);
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setType("js_transfer");
        messageEvent.setCustomMsg(state);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 停止游戏
     */
    @JavascriptInterface
    public void stopOneSDKGame() {
        LogUtils.e("onesdk", "to stopOneSDKGame");
        // The timer is stopped first because System.exit ends the process on the next line.
        TimerService.stopService(mContext);
        System.exit(0);
    }
}
