/*
 * Routes a raw response string to the JSONParser method chosen by a numeric request tag and
 * returns the parsed result.
 */
package com.baidu.mgame.onesdk.json;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

public final class JsonHelper {
    /**
     * Tags 1002, 1004 and 1005 share the simple parser. Any tag not listed falls through the
     * switch, and the method returns null, so callers must handle a null result.
     */
    public static BaseResult parserWithTag(int tag, String response) {
        BaseResult result = null;
        switch (tag) {
            case 1002:
            case 1004:
            case 1005:
                result = JSONParser.buildSimpleResult(response);
                break;
            case 1003: // 会话校验
                result = JSONParser.sessionVerification(response);
                break;
            case 1001: // 获取定单号
                result = JSONParser.parseGetOrderId(response);
                break;
            case 1006: // 获取定单签名
                result = JSONParser.parseGetOrderSign(response);
                break;
            case 1007: // 获取参数签名
                result = JSONParser.parseGetParamsSign(response);
                break;
            case 1008: // 获取隐私信息
            	result = JSONParser.parseGetPrivacyMsg(response);
            	break;
        }
        return result;
    }
}
