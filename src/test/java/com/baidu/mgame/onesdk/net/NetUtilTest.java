/*
 * Drives each NetUtil request against a local GameServer on a free port, pointing NConstants at it
 * before each test and back at the default host afterwards. Requests run off the main thread, so
 * each Answer waits with Await until its listener fires once. The server's log holds one "METHOD
 * path body" line per request and shows what was sent.
 */
package com.baidu.mgame.onesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.mgame.onesdk.Await;
import com.baidu.mgame.onesdk.crash.FileStorage;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    /**
     * Read at class load, before any test repoints the host, so stopServer can restore it.
     */
    private static final String DEFAULT_HOST = NConstants.SERVER_HOST;

    private GameServer server;

    /** Records the one answer that a request gets. */
    static class Answer implements NetUtil.IRequestListener {
        BaseResult result;
        int errCode;
        String errMsg;
        boolean done;

        @Override
        public void onRequestSuccess(BaseResult result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onRequestError(int actionId, int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
            done = true;
        }

        /**
         * Returns itself so a test can chain the wait and the field read.
         */
        Answer await() {
            Await.until(() -> done);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port().
        server = GameServer.start(0);
        // Rebuilds the request URLs from this host, so the NConstants fields passed below point at
        // the local server.
        NConstants.refreshHost("http://127.0.0.1:" + server.port() + "/onesdk/");
    }

    @After
    public void stopServer() {
        server.stop();
        NConstants.refreshHost(DEFAULT_HOST);
    }

    /**
     * Takes alternating keys and values, e.g. ("uid", "u1", "token", "t1") gives two entries; an
     * odd count overruns the array.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void eachRequestReachesTheServerAndGetsItsParsedResult() {
        NetUtil net = NetUtil.getInstance();
        Answer order = new Answer();
        net.requestGetOrderId(NConstants.SLIENTPROMOTION_SERVER, params("gameKey", "g1"), order);
        // The order id comes back as a string of digits.
        assertTrue(order.await().result.getmContent().matches("\\d+"));

        Answer login = new Answer();
        net.sessionVerification(NConstants.sessionVerification_url, params("uid", "u1", "token", "t1"), login);
        assertEquals("{\"uid\":\"u1\"}", login.await().result.getmContent());

        Answer simple = new Answer();
        net.requestSimpleDataFromServer(NConstants.checkVersion, params("a", "1"), simple);
        assertEquals("{\"errno\":0,\"errmsg\":\"ok\"}", simple.await().result.getmContent());

        Answer notify = new Answer();
        net.sendOrderInfo(NConstants.sendOrderForVivo_Url, params("orderid", "o1"), notify);
        assertEquals("{\"errno\":0,\"errmsg\":\"ok\"}", notify.await().result.getmContent());

        Answer orderSign = new Answer();
        net.requestGetOrderSign(NConstants.getOrderSign_Url, params("b", "2"), orderSign);
        // Both sign calls return the MD5 of the JSON body that was sent, here {"b":"2"}.
        assertEquals(UtilTool.getMD5Str("{\"b\":\"2\"}"), orderSign.await().result.getmContent());

        Answer paramsSign = new Answer();
        net.requestGetParamsSign(NConstants.getParamSign_Url, params("c", "3"), paramsSign);
        assertEquals(UtilTool.getMD5Str("{\"c\":\"3\"}"), paramsSign.await().result.getmContent());

        List<String> lines = server.lines();
        // Six calls give six lines, and the order id request goes out as JSON with gameKey renamed
        // to appid.
        assertEquals(6, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("POST /onesdk/genOnesdkOrderId {"));
        assertTrue(lines.get(0), lines.get(0).contains("\"appid\":\"g1\""));
        assertEquals("POST /onesdk/loginProxy {\"uid\":\"u1\",\"token\":\"t1\"}", lines.get(1));
    }

    @Test
    public void serverRefusalEndsInRequestError() {
        Answer login = new Answer();
        NetUtil.getInstance().sessionVerification(NConstants.sessionVerification_url,
                params("uid", "u1", "token", ""), login);
        // An empty token makes the server refuse, and its errno 1 and errmsg arrive as errCode and
        // errMsg.
        assertEquals(1, login.await().errCode);
        assertEquals("uid or token is empty", login.errMsg);
    }

    @Test
    public void unreachableServerEndsInRequestError() {
        server.stop();
        Answer login = new Answer();
        NetUtil.getInstance().sessionVerification(NConstants.sessionVerification_url,
                params("uid", "u1", "token", "t1"), login);
        // With nothing listening, the connection fails and errCode is -1.
        assertEquals(-1, login.await().errCode);
    }

    @Test
    public void uploadDataSendsTheLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // uploadData sends the upload log file as the raw POST body to the given URL, here the
        // server root.
        Files.write(FileStorage.getInstance(context).getUploadLogFile().toPath(), "crash at line 7".getBytes("utf-8"));
        Answer upload = new Answer();
        NetUtil.getInstance().uploadData(context, "http://127.0.0.1:" + server.port(), upload);
        assertEquals(0, upload.await().result.getErrno());
        assertEquals(List.of("POST / crash at line 7"), server.lines());
    }
}
