/*
 * Checks that ConfigUtils.initConfigFromLocalFile reads onesdk_config.json from the app's files
 * directory, setting NConstants.DEBUG from is_debug and rebuilding the URLs from server_path. The
 * same file on shared storage has no effect. DEBUG and the host are static, so both are reset
 * after each test.
 */
package com.baidu.mgame.onesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.mgame.onesdk.net.NConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    /**
     * Captured before any test changes it, so restore() can put it back.
     */
    private static final String DEFAULT_HOST = NConstants.SERVER_HOST;

    @After
    public void restore() {
        NConstants.DEBUG = false;
        NConstants.refreshHost(DEFAULT_HOST);
    }

    private static void writeConfig(File dir, String json) throws Exception {
        // Creates the directory first, since the write fails if it is missing.
        dir.mkdirs();
        Files.write(new File(dir, "onesdk_config.json").toPath(), json.getBytes("utf-8"));
    }

    private static void writeConfig(String json) throws Exception {
        writeConfig(RuntimeEnvironment.getApplication().getFilesDir(), json);
    }

    @Test
    public void configFileSetsDebugAndEveryUrl() throws Exception {
        writeConfig("{\"is_debug\":true,\"server_path\":\"http://127.0.0.1:9/onesdk/\"}");
        ConfigUtils.initConfigFromLocalFile(RuntimeEnvironment.getApplication());

        assertTrue(NConstants.DEBUG);
        assertEquals("http://127.0.0.1:9/onesdk/loginProxy", NConstants.sessionVerification_url);
        assertEquals("http://127.0.0.1:9/onesdk/genOnesdkOrderId", NConstants.SLIENTPROMOTION_SERVER);
        assertEquals("http://127.0.0.1:9/onesdk/getGameState", NConstants.getGameState_Url);
        assertEquals("http://127.0.0.1:9/onesdk/certification/onlineTime", NConstants.ONLINE_TIME);
    }

    @Test
    public void oldHostKeepsTheCertificationUrls() throws Exception {
        // Sets a non-default host first, so the test can see which URLs keep it.
        NConstants.refreshHost("http://127.0.0.1:9/onesdk/");
        writeConfig("{\"server_path\":\"" + NConstants.OLD_SERVER_HOST + "\"}");
        ConfigUtils.initConfigFromLocalFile(RuntimeEnvironment.getApplication());

        // With OLD_SERVER_HOST as server_path, login moves to that host while getGameState and the
        // certification URL stay on the earlier host.
        assertEquals(NConstants.OLD_SERVER_HOST + "loginProxy", NConstants.sessionVerification_url);
        assertEquals("http://127.0.0.1:9/onesdk/getGameState", NConstants.getGameState_Url);
        assertEquals("http://127.0.0.1:9/onesdk/certification/onlineTime", NConstants.ONLINE_TIME);
    }

    @Test
    public void fileOnSharedStorageIsIgnored() throws Exception {
        writeConfig(Environment.getExternalStorageDirectory(),
                "{\"is_debug\":true,\"server_path\":\"http://127.0.0.1:9/onesdk/\"}");
        ConfigUtils.initConfigFromLocalFile(RuntimeEnvironment.getApplication());

        // Neither DEBUG nor the URLs change.
        assertFalse(NConstants.DEBUG);
        assertEquals(DEFAULT_HOST + "loginProxy", NConstants.sessionVerification_url);
    }
}
