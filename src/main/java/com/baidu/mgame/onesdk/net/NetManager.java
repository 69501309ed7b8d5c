/*
 * Lazily creates one HttpConnect under the class lock; every caller then shares its counter and
 * thread pool.
 */
package com.baidu.mgame.onesdk.net;

public class NetManager {

    private static IHttpInterface mHttpConnect;

    public static synchronized IHttpInterface getHttpConnect() {
        if (mHttpConnect == null) {
            mHttpConnect = new HttpConnect();
        }
        return mHttpConnect;
    }
}
