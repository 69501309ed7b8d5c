package com.baidu.mgame.onesdk.net;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.mgame.onesdk.json.JSONManager;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.util.Map;

public class NetUtil implements INetListener {

    public interface IRequestListener {
        /**
         * 操作成功
         *
         * @param result the result
         */
        public void onRequestSuccess(BaseResult result);

        /**
         * 操作失败
         *
         * @param actionId the action id
         * @param errCode  the err code
         * @param errMsg   the err msg
         */
        public void onRequestError(int actionId, int errCode,
                                   String errMsg);
    }

    private static NetUtil mInstance;

    private SparseArray<IRequestListener> mObservers = new SparseArray<IRequestListener>();

    private IHttpInterface mHttpImpl;

    private NetUtil() {
        mHttpImpl = NetManager.getHttpConnect();
    }

    public static NetUtil getInstance() {
        if (mInstance == null) {
            mInstance = new NetUtil();
        }
        return mInstance;
    }

    private void addObserver(int requestId, IRequestListener listener) {
        mObservers.put(requestId, listener);
    }

    private void removeObserver(int requestId) {
        mObservers.remove(requestId);
    }

    /**
     * Request get order id int.
     *
     * @param url      the url
     * @param paramMap the param map
     * @param listener the listener
     * @return the int
     */
    public int requestGetOrderId(String url, Map<String, String> paramMap,
                                 IRequestListener listener) {

        String jsonData = JSONManager.getJsonBuilder().buildGetOrderId(paramMap);
        LogUtils.i(url + jsonData);
        LogUtils.log_release("上行ACT=1", jsonData);

        mCurrentRequestId = mHttpImpl.sendRequest(true, url, 1001, jsonData,
                this);
        addObserver(mCurrentRequestId, listener);

        return mCurrentRequestId;
    }

    private int mCurrentRequestId;

    /**
     * Upload data int.
     *
     * @param context  the context
     * @param url      the url
     * @param listener the listener
     * @return the int
     */
    public int uploadData(Context context, String url,
                          IRequestListener listener) {

        String jsonData = JSONManager.getJsonBuilder().buildUploadCrash(context);
        // 发送服务端请求
        mCurrentRequestId = mHttpImpl.sendRequest(false, url, 1002, jsonData,
                this);
        addObserver(mCurrentRequestId, listener);

        return mCurrentRequestId;
    }

    /**
     * Session verification int.
     *
     * @param url      the url
     * @param paramMap the param map
     * @param listener the listener
     * @return the int
     */
    public int sessionVerification(String url,
                                   Map<String, String> paramMap, IRequestListener listener) {

        String jsonData = JSONManager.getJsonBuilder().buildSimpleRequest(paramMap);
        LogUtils.i(url + jsonData);
        LogUtils.log_release("上行ACT=0", jsonData);

        mCurrentRequestId = mHttpImpl.sendRequest(true, url, 1003, jsonData,
                this);
        addObserver(mCurrentRequestId, listener);

        return mCurrentRequestId;
    }

    /**
     * Request simple data from server int.
     *
     * @param url      the url
     * @param paramMap the param map
     * @param listener the listener
     * @return the int
     */
    public int requestSimpleDataFromServer(String url,
                                           Map<String, String> paramMap, IRequestListener listener) {

        String jsonData = JSONManager.getJsonBuilder().buildSimpleRequest(paramMap);
        LogUtils.i(url + jsonData);

        mCurrentRequestId = mHttpImpl.sendRequest(true, url, 1004, jsonData,
                this);
        addObserver(mCurrentRequestId, listener);

        return mCurrentRequestId;
    }

    /**
     * Data statistics int.
     *
     * @param url      the url
     * @param listener the listener
     * @return the int
     */
    public int dataStatistics(String url, IRequestListener listener) {
        LogUtils.i("dataStatistics", url);
        mCurrentRequestId = mHttpImpl.sendRequest(false, url, 1010, null, this);
        addObserver(mCurrentRequestId, listener);
        return mCurrentRequestId;
    }

    /**
     * Data statistics int.
     *
     * @param url      the url
     * @param data     the data
     * @param listener the listener
     * @return the int
     */
    public int dataStatistics(String url, String data,
                              IRequestListener listener) {
        mCurrentRequestId = mHttpImpl.sendRequest(false, url,
                1011, data, this);
        addObserver(mCurrentRequestId, listener);
        return mCurrentRequestId;
    }

    /**
     * Send order info int.
     *
     * @param url      the url
     * @param paramMap the param map
     * @param listener the listener
     * @return the int
     */
    public int sendOrderInfo(String url, Map<String, String> paramMap,
                             IRequestListener listener) {

        String jsonData = JSONManager.getJsonBuilder().buildSimpleRequest(paramMap);
        LogUtils.i(url + jsonData);
        LogUtils.log_release("上行ACT=3", "查单前:" + jsonData);
        mCurrentRequestId = mHttpImpl.sendRequest(true, url, 1005, jsonData,
                this);
        addObserver(mCurrentRequestId, listener);

        return mCurrentRequestId;
    }

    /**
     * Request get order sign int.
     *
     * @param url      the url
     * @param paramMap the param map
     * @param listener the listener
     */
    public int requestGetOrderSign(String url, Map<String, String> paramMap, IRequestListener listener) {
        String jsonData = JSONManager.getJsonBuilder().buildSimpleRequest(paramMap);
        LogUtils.i(url + jsonData);
        LogUtils.log_release("上行ACT=5", jsonData);
        mCurrentRequestId = mHttpImpl.sendRequest(false, url, 1006, jsonData, this);
        addObserver(mCurrentRequestId, listener);
        return mCurrentRequestId;
    }

    /**
     * Request get params sign int.
     *
     * @param url      the url
     * @param paramMap the param map
     * @param listener the listener
     */
    public int requestGetParamsSign(String url, Map<String, String> paramMap, IRequestListener listener) {
        String jsonData = JSONManager.getJsonBuilder().buildSimpleRequest(paramMap);
        LogUtils.i(url + jsonData);
        LogUtils.log_release("上行ACT=4", jsonData);
        mCurrentRequestId = mHttpImpl.sendRequest(true, url, 1007, jsonData, this);
        addObserver(mCurrentRequestId, listener);
        return mCurrentRequestId;
    }

    @Override
    public void onNetResponse(BaseResult result, int requestId) {
        IRequestListener listener = mObservers.get(requestId);
        if (listener != null) {
            result.setRequestID(requestId);
            listener.onRequestSuccess(result);
        }
        removeObserver(requestId);
    }

    @Override
    public void onNetResponseErr(int requestId, int statusCode, String errMsg) {
        IRequestListener listener = mObservers.get(requestId);
        if (listener != null) {
            listener.onRequestError(requestId, statusCode, errMsg);
        }
        removeObserver(requestId);
    }

    @Override
    public void onDownLoadStatus(DownLoadStatus status, int requestId) {

    }

    @Override
    public void onDownLoadProgressCurSize(long cur, long total, int requestId) {

    }
}
