/*
 * Serializes string maps into JSON request bodies for network calls. A generic builder copies
 * every entry as is. The order builder renames caller keys to server field names and fills
 * defaults for some of them. The crash builder returns the stored upload log file's text
 * unchanged.
 */
package com.baidu.mgame.onesdk.json;

import android.content.Context;

import com.baidu.mgame.onesdk.crash.FileStorage;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONBuilder {

    public JSONBuilder() {
    }

    /**
     * Each entry is put independently. An entry whose put throws is printed and skipped, so the
     * remaining entries still reach the output.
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
     * Both calls go through FileStorage.getInstance(context); the body is whatever readFile
     * returns for the upload log file.
     */
    public String buildUploadCrash(Context context) {
        File file = FileStorage.getInstance(context).getUploadLogFile();
        return FileStorage.getInstance(context).readFile(file);
    }

    /**
     * Caller keys are renamed here, for example gameKey goes to appid and userToken goes to token.
     * A missing key gives get() null, and JSONObject.put with a null value leaves that field out
     * instead of writing null.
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
            // cpsid always appears. It is "0" when serverId is absent; a serverId mapped to null
            // still drops the field.
            if (params.containsKey("serverId")) {
                json.put("cpsid",params.get("serverId"));
            } else {
                json.put("cpsid", "0");
            }
            
            // ext and adId default to an empty string, so the server receives them even when the
            // caller omits them.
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
            
            // age, hasAdult, unionid and birthday are written only when the caller supplied them.
            // They have no defaults.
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
            // If any put above throws, this line is skipped and the method returns "" rather than
            // partial JSON.
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
