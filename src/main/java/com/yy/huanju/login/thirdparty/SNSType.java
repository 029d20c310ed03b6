/*
 * Third-party account types; each constant's name also names its preferences file in SNS.
 */
package com.yy.huanju.login.thirdparty;

/**
 * 第三方账号平台。
 */
public enum SNSType {
    SNSQQ
}
