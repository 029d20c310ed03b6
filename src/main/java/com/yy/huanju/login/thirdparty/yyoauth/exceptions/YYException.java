/*
 * Unchecked base for the authorization exceptions, so callers need not declare them.
 */
package com.yy.huanju.login.thirdparty.yyoauth.exceptions;

/**
 * YY 授权过程中的异常基类。
 */
public class YYException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public YYException(String message) {
        super(message);
    }
}
