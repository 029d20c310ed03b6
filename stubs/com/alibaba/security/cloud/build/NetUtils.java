// Stand-in for the Alibaba real-identity SDK (cloud.build NetUtils): request helpers (JSON, parameter maps, URLs) and the current verify token; the security guard issuing wua tokens is not there, so none is fetched.
package com.alibaba.security.cloud.build;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class NetUtils {
    /** The verify token of the running liveness call. */
    public static volatile String token;

    /** Credentials used to sign API calls (none configured). */
    public static final RequestSigner.Config requestConfig = new RequestSigner.Config();

    private NetUtils() {
    }

    /** The wua security token: without the security guard the map is empty. */
    public static HashMap<String, String> fetchWuaToken() {
        return new HashMap<>();
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** The non-static, non-null fields of the object by name. */
    public static HashMap<String, Object> toMap(Object object) throws IllegalAccessException {
        HashMap<String, Object> map = new HashMap<>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                if (value != null && !map.containsKey(field.getName())) {
                    map.put(field.getName(), value);
                }
            }
        }
        return map;
    }

    /** Appends the parameters to the URL as a query string (values URL-encoded when asked). */
    public static String buildUrl(String url, Map<String, Object> params, boolean encode) {
        if (url == null) {
            return null;
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, Object> e : params.entrySet()) {
            String value = String.valueOf(e.getValue());
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (java.io.UnsupportedEncodingException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            sb.append(sep).append(e.getKey()).append('=').append(value);
            sep = '&';
        }
        return sb.toString();
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}
