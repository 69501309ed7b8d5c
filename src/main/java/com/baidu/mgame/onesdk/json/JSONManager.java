/*
 * Creates the single JSONBuilder on the first call under the class lock; later calls return that
 * same instance.
 */
package com.baidu.mgame.onesdk.json;

/**
 * Hands out the one request-body builder.
 */
public final class JSONManager {

    private static JSONBuilder mJsonBuilder;

    public static synchronized JSONBuilder getJsonBuilder() {
        if (mJsonBuilder == null) {
            mJsonBuilder = new JSONBuilder();
        }
        return mJsonBuilder;
    }
}
