/*
 * Builds JSON request bodies from string maps with the same rules as JSONBuilder, but without the
 * crash log builder and with no Context dependency. buildSimpleRequest copies entries directly.
 * buildGetOrderId renames keys, adds defaults for cpsid, ext and adId, and adds optional fields
 * only when present.
 */
package com.baidu.mgame.onesdk.json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder2 {
	public JSONBuilder2() {
	}
	
	/**
	 * A put that throws is printed and skipped, so one bad entry does not stop the others.
	 */
	public String buildSimpleRequest(Map<String, String> params) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
	
	/**
	 * Absent keys return null, and JSONObject.put with null omits the field. For example, a map
	 * without productname yields JSON with no productname key.
	 */
	public String buildGetOrderId(Map<String, String> params) {
        String body = "";
        try {
            JSONObject json = new JSONObject();
            json.put("appid", params.get("gameKey"));
            json.put("appkey", params.get("appKey"));
            json.put("orderid", params.get("orderNo"));
            json.put("imei", params.get("imei"));
            json.put("productcode", params.get("productcode"));
            json.put("productname", params.get("productname"));
            json.put("uid", params.get("userId"));
            json.put("payfee", params.get("payfee"));
            json.put("token", params.get("userToken"));

            json.put("subchannel", params.get("subchannel"));
            json.put("channel", params.get("channel"));
            // Without serverId, cpsid is sent as "0". ext and adId below fall back to an empty
            // string instead.
            if (params.containsKey("serverId")) {
                json.put("cpsid",params.get("serverId"));
            } else {
                json.put("cpsid", "0");
            }
            
            if (params.containsKey("ext")) {
                json.put("ext",params.get("ext"));
            } else {
                json.put("ext", "");
            }
            
            if (params.containsKey("adId")) {
                json.put("adId",params.get("adId"));
            } else {
                json.put("adId", "");
            }
            
            // These four fields have no defaults and appear only when their key exists in params.
            if(params.containsKey("age")){
            	json.put("age", params.get("age"));
            }
            
            if(params.containsKey("hasAdult")){
            	json.put("hasAdult", params.get("hasAdult"));
            }
            if(params.containsKey("unionid")){
            	json.put("unionid", params.get("unionid"));
            }
            if(params.containsKey("birthday")){
            	json.put("birthday", params.get("birthday"));
            }
            // body stays "" if any put throws, so callers receive an empty string rather than a
            // half-built object.
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
