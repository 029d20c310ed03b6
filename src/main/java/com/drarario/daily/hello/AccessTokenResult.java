/*
 * Serializable token response whose fields Gson fills from the status_code, message and
 * access_token JSON keys.
 */
package com.drarario.daily.hello;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Token 请求结果响应
 */
public final class AccessTokenResult implements Serializable {
    @SerializedName("status_code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("access_token")
    public String token;
}
