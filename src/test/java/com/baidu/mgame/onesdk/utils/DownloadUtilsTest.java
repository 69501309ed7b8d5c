/*
 * Runs DownloadUtils.downloadApk against a local HTTP server that serves an APK and counts its
 * downloads. The offer dialog's positive button shows a ProgressDialog and downloads into
 * Download/<MD5 of url>.apk. It then closes the progress dialog, starts an install intent and
 * calls back 91. A file already downloaded is installed without a new request. The negative
 * button's label, and whether it calls back, depend on the flags, and with flags 0 on the network
 * type.
 */
package com.baidu.mgame.onesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mgame.onesdk.Await;
import com.baidu.mgame.onesdk.TestGame;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    private HttpServer server;
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private TestGame game;

    /** Serves the build's own resource package, a valid APK, at /game.apk; other paths are 404. */
    @Before
    public void setUp() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("target/onesdklib.ap_"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/game.apk")) {
                downloads.incrementAndGet();
                // The content length is sent up front so the client receives the whole file.
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(apk);
                out.close();
            } else {
                // -1 means no body; the 404 makes the download fail.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        game = new TestGame(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private AlertDialog offer(String url, int flags) {
        // Every test here passes null as the third argument.
        DownloadUtils.downloadApk(game, url, null, flags);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button; the dialog hands the click to its listener through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first ProgressDialog ever shown, or null if none has been shown.
     */
    private static ProgressDialog progressDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return (ProgressDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void downloadShowsProgressThenInstallsAndCallsBack() {
        String url = url("/game.apk");
        // Flags 2 gives an offer whose positive button starts the download.
        click(offer(url, 2), AlertDialog.BUTTON_POSITIVE);
        // The download runs off the main thread, and the callback marks its end.
        Await.until(() -> !game.callBacks.isEmpty());

        // Completion is reported as code 91 with an empty message.
        assertEquals(List.of("91:"), game.callBacks);
        assertFalse(progressDialog().isShowing());
        Intent install = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name is the MD5 of the URL, so the same URL finds the earlier download.
        assertTrue(install.getData().getPath().endsWith("/Download/" + UtilTool.getMD5Str(url) + ".apk"));

        // Already downloaded: installed at once, without a new download.
        click(offer(url, 2), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("91:", "91:"), game.callBacks);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game.activity).getNextStartedActivity().getAction());
        // Two installs, but only one request reached the server.
        assertEquals(1, downloads.get());
    }

    @Test
    public void failedDownloadClosesProgressAndInstallsNothing() {
        click(offer(url("/missing.apk"), 2), AlertDialog.BUTTON_POSITIVE);
        // Waits until the progress dialog has been shown and then closed.
        Await.until(() -> progressDialog() != null && !progressDialog().isShowing());
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertTrue(game.callBacks.isEmpty());
    }

    @Test
    public void negativeButtonFollowsFlags() {
        AlertDialog exit = offer(url("/game.apk"), 1);
        // Flags 1 labels the negative button 退出, and clicking it calls back 91.
        assertEquals("退出", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("91:"), game.callBacks);

        AlertDialog cancel = offer(url("/game.apk"), 2);
        assertEquals("取消", cancel.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Flags 2 labels it 取消, and clicking it adds no callback.
        click(cancel, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, game.callBacks.size());

        // With flags 0 the label follows the active network: mobile gives 取消 and Wi-Fi gives 退出.
        ConnectivityManager connectivity = game.activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        assertEquals("取消", offer(url("/game.apk"), 0).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        assertEquals("退出", offer(url("/game.apk"), 0).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
