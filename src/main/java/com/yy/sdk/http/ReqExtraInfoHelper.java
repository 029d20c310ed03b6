/*
 * Header names shared between classes; HttpStatisticInterceptor reads the host IP from the
 * response header named HEADER_HOST_IP.
 */
package com.yy.sdk.http;

public class ReqExtraInfoHelper {

    public static final String HEADER_REQ_SERVER_HOST = "HEADER_REQ_SERVER_HOST";
    public static final String HEADER_HOST_IP = "HEADER_HOST_IP";
}
