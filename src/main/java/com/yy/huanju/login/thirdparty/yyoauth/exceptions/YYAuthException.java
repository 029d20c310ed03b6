/*
 * Unchecked exception carrying the error code and type from an authorization callback; the
 * description becomes the exception message through the superclass constructor.
 */
package com.yy.huanju.login.thirdparty.yyoauth.exceptions;

/**
 * 授权回调地址里带回了错误（error / error_code / error_description）。
 */
public class YYAuthException extends YYException {

    private static final long serialVersionUID = 1L;

    private final String mErrorCode;
    private final String mErrorType;

    public YYAuthException(String errorCode, String errorType, String errorDescription) {
        super(errorDescription);
        mErrorCode = errorCode;
        mErrorType = errorType;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorType() {
        return mErrorType;
    }
}
