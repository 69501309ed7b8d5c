/*
 * Applies optional overrides from a JSON file in the app's files folder to NConstants: "is_debug"
 * sets the debug flag and "server_path" is passed to refreshHost.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.mgame.onesdk.net.NConstants;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * 本地配置
 */
public class ConfigUtils {


    /**
     * Reads onesdk_config.json from the app's own files folder, which no other app can write.
     */
    public static void initConfigFromLocalFile(Context context) {
        File confile = new File(context.getFilesDir(), "onesdk_config.json");
        if (confile.exists()) {
            try {
                String jsonString = UtilTool.readText(new FileInputStream(confile));

                Log.e("TAG",jsonString);
                // Only keys that are present change anything; a read or parse error is caught and
                // printed, leaving the values NConstants already held, and a key applied before
                // the error stays applied.
                JSONObject json = new JSONObject(jsonString);
                if (json.has("is_debug")) {
                    NConstants.DEBUG = json.getBoolean("is_debug");
                }
                if (json.has("server_path")) {
                    NConstants.refreshHost(json.getString("server_path"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("TAG",confile.getAbsolutePath());
        }
    }
}
