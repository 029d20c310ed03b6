/*
 * Unchecked exception for an authorization page that failed to load, keeping the numeric error
 * code and the failing URL alongside the message.
 */
package com.yy.huanju.login.thirdparty.yyoauth.exceptions;

/**
 * 授权网页加载失败。
 */
public class YYDialogException extends YYException {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;
    private final String mFailingUrl;

    public YYDialogException(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getFailingUrl() {
        return mFailingUrl;
    }
}
