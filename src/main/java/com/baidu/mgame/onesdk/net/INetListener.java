package com.baidu.mgame.onesdk.net;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

/**
 * Receives the outcome of an IHttpInterface request on the main thread.
 */
public interface INetListener {

    enum DownLoadStatus {
        PENDING, RUNNING, SUCCESSFUL, FAILED
    }

    void onNetResponse(BaseResult result, int requestId);

    void onNetResponseErr(int requestId, int statusCode, String errMsg);

    void onDownLoadStatus(DownLoadStatus status, int requestId);

    void onDownLoadProgressCurSize(long cur, long total, int requestId);
}
