package com.baidu.mgame.onesdk.utils;

/**
 * Switches release logging (LogUtils.log_release), which is off until the caller turns it on.
 */
public class Identifier {

    private static boolean openLog;

    public static boolean isOpenLog() {
        return openLog;
    }

    public static void setOpenLog(boolean open) {
        openLog = open;
    }
}
