/*
 * Carries the result of one report request. Only the success flag has a getter; status code and
 * message are exposed through toString.
 */
package com.yy.sdk.analytics.model;

/**
 * 一次上报请求的结果。
 */
public class NetReply {
    private boolean mSuccess;
    private int mStatusCode;
    private String mMsg;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    @Override
    public String toString() {
        return "NetReply{success=" + mSuccess + ", statusCode=" + mStatusCode + ", msg=" + mMsg + '}';
    }
}
