/*
 * Sends PointUtils events to a local GameServer by pointing NConstants.POINT_URL and
 * POINT_GAME_URL at it, and restores both after each test. dataStatistics makes a GET whose data
 * the server logs as decoded JSON. That JSON merges the caller's arguments, the game adapter's
 * fields, device fields and any saved ext info. dataStatisticsForGame posts the given JSON as it
 * is.
 */
package com.baidu.mgame.onesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mgame.onesdk.Await;
import com.baidu.mgame.onesdk.TestGame;
import com.baidu.mgame.onesdk.net.NConstants;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PointUtilsTest {

    /**
     * Kept so tearDown can restore the static URLs.
     */
    private static final String POINT_URL = NConstants.POINT_URL;
    private static final String POINT_GAME_URL = NConstants.POINT_GAME_URL;

    private GameServer server;
    private TestGame game;
    /**
     * Index of the next unread server line, so each event is read once and in order.
     */
    private int eventsRead;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        // The two %s slots take the action and the data.
        NConstants.POINT_URL = "http://127.0.0.1:" + server.port() + "/bilog?ac=%s&data=%s";
        NConstants.POINT_GAME_URL = "http://127.0.0.1:" + server.port() + "/alonedudailog";
        // Ext info is static; clearing it keeps one test's value out of the next.
        PointUtils.saveExtInfoData(null);
        game = new TestGame(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
        NConstants.POINT_URL = POINT_URL;
        NConstants.POINT_GAME_URL = POINT_GAME_URL;
    }

    /** Waits for the next request and returns the JSON that its Base64 data carried. */
    private JSONObject nextEvent(String action) throws Exception {
        // Events go out on another thread, so this waits for a line not yet read.
        Await.until(() -> server.lines().size() > eventsRead);
        String line = server.lines().get(eventsRead++);
        String prefix = "GET /bilog ac=" + action + " data=";
        assertTrue(line, line.startsWith(prefix));
        return new JSONObject(line.substring(prefix.length()));
    }

    @Test
    public void eventCarriesCallerAndDeviceFields() throws Exception {
        // The uid, code and message arguments come back as uid, code and msg.
        PointUtils.dataStatistics(game, PointUtils.LOGIN_BEG, "u1", 3, "12s");
        JSONObject event = nextEvent(PointUtils.LOGIN_BEG);
        assertEquals(3, event.getInt("code"));
        assertEquals("12s", event.getString("msg"));
        assertEquals("u1", event.getString("uid"));
        assertEquals(PointUtils.LOGIN_BEG, event.getString("ac"));
        // appid, sdkver and cid come from the TestGame adapter.
        assertEquals("key1", event.getString("appid"));
        assertEquals("2.0", event.getString("sdkver"));
        assertEquals("sub1", event.getString("cid"));
        for (String key : new String[]{"deviceid", "ua", "mac_wifi", "mac_3g", "carrierinfo",
                "net_status", "androidId", "versionCode", "versionName"}) {
            assertTrue(key, event.has(key));
        }
        assertFalse(event.has("extInfo"));
    }

    @Test
    public void extInfoAndChannelRules() throws Exception {
        PointUtils.saveExtInfoData(new JSONObject().put("server", "s1"));
        // A sub-channel like "LJ_sub" is replaced by the main channel in cid, and so is the empty
        // one below.
        game.subChannel = "LJ_sub";
        PointUtils.dataStatistics(game, PointUtils.PAY_TRIGGER);
        JSONObject event = nextEvent(PointUtils.PAY_TRIGGER);
        assertEquals("s1", event.getJSONObject("extInfo").getString("server"));
        assertEquals("main1", event.getString("cid"));

        // Empty ext info, whether saved or passed in, leaves extInfo out.
        PointUtils.saveExtInfoData(new JSONObject());
        game.subChannel = "";
        PointUtils.dataStatistics(game, PointUtils.PAY_TRIGGER, new JSONObject());
        event = nextEvent(PointUtils.PAY_TRIGGER);
        assertFalse(event.has("extInfo"));
        assertEquals("main1", event.getString("cid"));
    }

    @Test
    public void gameEventIsPostedAsGivenWithUnescapedSlashes() throws Exception {
        PointUtils.dataStatisticsForGame(PointUtils.PAY_SUCCESS, new JSONObject().put("page", "a/b"));
        Await.until(() -> !server.lines().isEmpty());
        // The slash in a/b appears unescaped in the posted data.
        assertEquals(List.of("POST /alonedudailog action=PaySuccess data={\"page\":\"a/b\"}"), server.lines());
    }
}
