package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.baidu.mgame.onesdk.Await;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdklib.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * Runs GameActivity in Robolectric, doing only the host's and the user's part:
 * mvn -q test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start(0);
        String base = "http://127.0.0.1:" + server.port();

        // The device: onesdk_config.json in the app's files names the server; the statistics
        // address points here too.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "onesdk_config.json").toPath(),
                ("{\"is_debug\":true,\"server_path\":\"" + base + "/onesdk/\"}").getBytes(StandardCharsets.UTF_8));
        NConstants.POINT_URL = base + "/bilog?ac=%s&data=%s";

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The user grants what the game asked for; Android hands the answer back.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        System.out.println("game asked for " + Arrays.toString(request.requestedPermissions));
        shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The user picks QQ in the login dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.os_qq_login).performClick();
        Await.until(() -> game.loginResult != null && server.lines().size() >= 2);

        // The stand-in server has printed what it received ([game-server] lines).
        System.out.println("listener got: " + game.loginResult);
        server.stop();
    }
}
