/*
 * Collects request parameters in insertion order and serializes them as a URL-encoded query
 * string.
 */
package com.yy.huanju.login.thirdparty.yyoauth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 授权请求的参数，按加入顺序编码成 URL 查询串。
 */
public class YYParameters {

    /**
     * Insertion-ordered map: putting an existing key again replaces its value but keeps its
     * original position.
     */
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * 编码为 "k1=v1&k2=v2"（键和值都做 UTF-8 URL 编码，null 值编码为空串）。
     */
    public String encodeUrl() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * URLEncoder encodes a space as '+', so put("a", "x y") encodes to "a=x+y". The catch returns
     * the raw text.
     */
    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
