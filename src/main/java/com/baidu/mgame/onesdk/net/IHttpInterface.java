package com.baidu.mgame.onesdk.net;

public interface IHttpInterface {

    /**
     * Sends data to url and returns the new request's id at once. Null data is a GET; other data
     * is POSTed as JSON when isJson is true, else as form text. The outcome reaches the listener
     * later, on the main thread.
     */
    int sendRequest(boolean isJson, String url, int tag, String data, INetListener listener);
}
