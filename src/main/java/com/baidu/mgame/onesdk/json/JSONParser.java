package com.baidu.mgame.onesdk.json;

import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's answers, {"errno":0,"errmsg":"...","data":...}. Each result keeps errno and
 * errmsg, and as content the part of the answer that its request asks for. A body that is not
 * JSON gives errno -1 with the parser's message.
 */
public final class JSONParser {

    private static final String WHOLE_BODY = null;

    private static final String DATA_TEXT = "";

    public static BaseResult buildSimpleResult(String response) {
        return parse(response, WHOLE_BODY);
    }

    public static BaseResult sessionVerification(String response) {
        return parse(response, DATA_TEXT);
    }

    public static BaseResult parseGetOrderId(String response) {
        return parse(response, NConstants.JSON_ORDERID);
    }

    public static BaseResult parseGetOrderSign(String response) {
        return parse(response, "sign");
    }

    public static BaseResult parseGetParamsSign(String response) {
        return parse(response, "sign");
    }

    public static BaseResult parseGetPrivacyMsg(String response) {
        return parse(response, DATA_TEXT);
    }

    /**
     * dataKey picks the content: WHOLE_BODY the answer itself, DATA_TEXT "data" as text, any other
     * name that field of "data".
     */
    private static BaseResult parse(String response, String dataKey) {
        BaseResult result = new BaseResult();
        try {
            JSONObject json = new JSONObject(response);
            result.setErrno(json.optInt(NConstants.JSON_ERROR_CODE));
            result.setErrmsg(json.optString(NConstants.JSON_ERROR_MSG));
            if (dataKey == WHOLE_BODY) {
                result.setmContent(response);
            } else if (dataKey.isEmpty()) {
                result.setmContent(json.optString("data"));
            } else {
                JSONObject data = json.optJSONObject("data");
                result.setmContent(data == null ? "" : data.optString(dataKey));
            }
        } catch (JSONException e) {
            result.setErrno(-1);
            result.setErrmsg(e.getMessage());
        }
        return result;
    }
}
