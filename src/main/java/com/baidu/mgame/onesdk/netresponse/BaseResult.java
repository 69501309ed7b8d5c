package com.baidu.mgame.onesdk.netresponse;

/**
 * A server answer: its errno and errmsg, and the content that the request's parser picked out.
 */
public class BaseResult {

    private int requestID;

    private int errno;

    private String errmsg;

    private String mContent;

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String content) {
        mContent = content;
    }
}
