/*
 * Drives one game start. onCreate builds the GameSdk, loads the local config and checks
 * permissions, then either opens the login dialog at once or requests the permissions and opens it
 * once their result comes back. The dialog calls login with a channel tag. login sends a session
 * check whose listener fills loginResult, then reports the login through PointUtils using the
 * GameSdk.
 */
package com.example.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mgame.onesdk.dialog.TencentDialogUtils;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.permissions.PermissionUtils;
import com.baidu.mgame.onesdk.utils.ConfigUtils;
import com.baidu.mgame.onesdk.utils.PointUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A game's activity: asks its permissions, then offers the login choice, verifies the session
 * with the server that onesdk_config.json names, and reports the login to the statistics.
 */
public class GameActivity extends Activity {

    /**
     * Created first thing in onCreate and read by login for the statistics report; it is null
     * until onCreate has run.
     */
    private GameSdk sdk;

    /** What the server answered, for whoever watches the game. */
    public String loginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new GameSdk(this);
        ConfigUtils.initConfigFromLocalFile(this);
        PermissionUtils.getInstance(this);
        // When checkPermission returns true for these two lists the dialog opens at once;
        // otherwise it opens later, through onRequestPermissionsResult.
        ArrayList<String> must = new ArrayList<>(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
        ArrayList<String> normal = new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE));
        if (PermissionUtils.checkPermission(must, normal)) {
            showLogin();
        } else {
            PermissionUtils.requestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // showLogin is handed over as the continuation, so the dialog opens from here only if
        // PermissionUtils calls it back.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this::showLogin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionUtils.onActivityResult(requestCode, resultCode, data);
    }

    private void showLogin() {
        TencentDialogUtils.createDialog(this, this::login);
    }

    private void login(String tag) {
        Map<String, String> params = new HashMap<>();
        // A tag "x" gives uid "x-player-1" and token "token-from-x".
        params.put("uid", tag + "-player-1");
        params.put("token", "token-from-" + tag);
        NetUtil.getInstance().sessionVerification(NConstants.sessionVerification_url, params,
                new NetUtil.IRequestListener() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        loginResult = "login ok: " + result.getmContent();
                    }

                    @Override
                    public void onRequestError(int actionId, int errCode, String errMsg) {
                        loginResult = "login failed: " + errCode + " " + errMsg;
                    }
                });
        // Runs right after the request is started rather than inside the listener, so the login is
        // reported whatever the verification answers.
        PointUtils.dataStatistics(sdk, PointUtils.LOGIN_TRIGGER, params.get("uid"));
    }
}
