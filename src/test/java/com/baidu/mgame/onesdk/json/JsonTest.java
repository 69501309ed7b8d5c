/*
 * Pins down how requests are built and how replies are parsed. The builder from
 * JSONManager.getJsonBuilder() and JSONBuilder2 must give the same output: caller keys renamed,
 * defaults filled in, null values dropped. JsonHelper.parserWithTag picks a different part of one
 * reply for each tag, and reports server errors and unreadable bodies through errno and errmsg.
 */
package com.baidu.mgame.onesdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    @Test
    public void buildersRenameKeysAndFillDefaults() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("gameKey", "g1");
        params.put("orderNo", "o1");
        params.put("userId", "u1");
        params.put("userToken", "t1");
        params.put("age", "18");
        // Both builders go through the same checks, so a change made to only one of them fails
        // here; gameKey, orderNo, userId and userToken come out as appid, orderid, uid and token.
        for (String text : new String[]{JSONManager.getJsonBuilder().buildGetOrderId(params),
                new JSONBuilder2().buildGetOrderId(params)}) {
            JSONObject json = new JSONObject(text);
            assertEquals("g1", json.getString("appid"));
            assertEquals("o1", json.getString("orderid"));
            assertEquals("u1", json.getString("uid"));
            assertEquals("t1", json.getString("token"));
            // Keys the caller never gave get defaults: cpsid "0", and ext and adId empty.
            assertEquals("0", json.getString("cpsid"));
            assertEquals("", json.getString("ext"));
            assertEquals("", json.getString("adId"));
            assertEquals("18", json.getString("age"));
            // With these params neither an appkey nor a birthday key appears.
            assertFalse(json.has("appkey"));
            assertFalse(json.has("birthday"));
        }
    }

    @Test
    public void simpleRequestLeavesOutNullValues() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "u1");
        params.put("token", null);
        // A key mapped to null is dropped rather than written as JSON null; an empty map gives
        // "{}".
        assertEquals("{\"uid\":\"u1\"}", JSONManager.getJsonBuilder().buildSimpleRequest(params));
        assertEquals("{\"uid\":\"u1\"}", new JSONBuilder2().buildSimpleRequest(params));
        assertEquals("{}", new JSONBuilder().buildSimpleRequest(new HashMap<>()));
    }

    @Test
    public void eachTagPicksItsContent() {
        String body = "{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"orderid\":\"42\",\"sign\":\"s1\"}}";
        // Tags 1002, 1004 and 1005 return the whole body; 1003 and 1008 return the data object,
        // 1001 its orderid, and 1006 and 1007 its sign.
        for (int tag : new int[]{1002, 1004, 1005}) {
            assertEquals(body, JsonHelper.parserWithTag(tag, body).getmContent());
        }
        assertEquals("{\"orderid\":\"42\",\"sign\":\"s1\"}", JsonHelper.parserWithTag(1003, body).getmContent());
        assertEquals("{\"orderid\":\"42\",\"sign\":\"s1\"}", JsonHelper.parserWithTag(1008, body).getmContent());
        assertEquals("42", JsonHelper.parserWithTag(1001, body).getmContent());
        assertEquals("s1", JsonHelper.parserWithTag(1006, body).getmContent());
        assertEquals("s1", JsonHelper.parserWithTag(1007, body).getmContent());
        // An unknown tag such as 1010 gives null, not a result carrying an error.
        assertNull(JsonHelper.parserWithTag(1010, body));
    }

    @Test
    public void serverErrorsAndBadBodiesKeepANonZeroErrno() {
        BaseResult refused = JsonHelper.parserWithTag(1003, "{\"errno\":7,\"errmsg\":\"bad token\"}");
        assertEquals(7, refused.getErrno());
        assertEquals("bad token", refused.getErrmsg());

        // A body that is not JSON still yields a result, with a nonzero errno and a non-empty
        // message.
        BaseResult broken = JsonHelper.parserWithTag(1001, "<html>");
        assertNotEquals(0, broken.getErrno());
        assertNotEquals("", broken.getErrmsg());
    }
}
