package com.baidu.mgame.onesdk.utils;

import android.os.Environment;
import android.util.Log;

import com.baidu.mgame.onesdk.net.NConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

/**
 * 本地配置
 */
public class ConfigUtils {


    public static void initConfigFromLocalFile() {
        File confile = new File(Environment.getExternalStorageDirectory().getPath() + "/onesdk_config.json");
        if (confile.exists()) {
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(confile));
                String jsonString = reader.readLine();
                reader.close();

                Log.e("TAG",jsonString);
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
