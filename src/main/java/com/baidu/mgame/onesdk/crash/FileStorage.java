package com.baidu.mgame.onesdk.crash;

import android.content.Context;

import com.baidu.mgame.onesdk.utils.UtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The crash log waiting for upload, kept in the app's own files.
 */
public class FileStorage {

    private static final String UPLOAD_LOG_FILE = "upload_log.txt";

    private static FileStorage mInstance;

    private final File mDir;

    private FileStorage(Context context) {
        mDir = context.getApplicationContext().getFilesDir();
    }

    public static synchronized FileStorage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FileStorage(context);
        }
        return mInstance;
    }

    public File getUploadLogFile() {
        return new File(mDir, UPLOAD_LOG_FILE);
    }

    /**
     * Returns the file's text, or "" when it is missing or cannot be read.
     */
    public String readFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            return UtilTool.readText(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
