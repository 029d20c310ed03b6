/*
 * Turns a raw Volley failure into a VolleyError whose message can be shown to users, keeping the
 * original failure as its cause. toVolleyError checks the type in a fixed order: timeout, server
 * error, auth failure, network error, and otherwise a default. Only server errors read the
 * response, where extractErrorMessage may pull an error field out of a JSON body.
 */
package com.drarario.daily.api.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drarario.res.AppResources;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误处理类，将内部的错误类型转义为对外可读的错误
 */
public final class VolleyErrors {

    /**
     * 转换错误为可以读懂的错误
     * @param error error
     * @param context 上下文
     * @return 可读错误
     */
    public static VolleyError toVolleyError(Object error, Context context) {
        // error must be a Throwable, since every branch casts it to set the cause. For example, a
        // TimeoutError yields the localized timeout text with that TimeoutError as its cause.
        if (error instanceof TimeoutError) {
            return new VolleyError(context.getString(AppResources.StringIds.s_error_status_timeout), (Throwable) error);
        } else if (isServerError(error)) {
            return new VolleyError(extractErrorMessage(error, context), (Throwable) error);

        } else if (isAuthFailure(error)) {
            return new VolleyError(context.getString(AppResources.StringIds.s_error_status_authentication_failture), (Throwable) error);

        } else if (isNetworkError(error)) {
            return new VolleyError(context.getString(AppResources.StringIds.s_error_status_network_error), (Throwable) error);
        }
        return new VolleyError(context.getString(AppResources.StringIds.s_error_status_default_error), (Throwable) error);
    }

    /**
     * 是否为网络错误
     *
     * @param error error
     * @return 是否是网络错误
     */
    private static boolean isNetworkError(Object error) {
        return (error instanceof NetworkError)
                || (error instanceof NoConnectionError);
    }

    /**
     * 是否为认证错误
     *
     * @param error error
     * @return 是否是认证错误
     */
    private static boolean isAuthFailure(Object error) {
        return error instanceof AuthFailureError;
    }

    /**
     * 是否为服务端错误
     *
     * @param error error
     * @return 是否是服务端错误
     */
    private static boolean isServerError(Object error) {
        return error instanceof ServerError;
    }

    /**
     * 处理提取错误
     * 1、对于 401，404，422，服务器无法处理的错误，采用了返回 Json 的错误提示
     * 2、其他请求使用 statusCode 输出无法连接到服务器
     *
     * @param error error
     * @return 错误信息
     */
    private static String extractErrorMessage(Object error, Context context) {
        // The cast holds because this method is reached only after isServerError, and ServerError
        // is a VolleyError.
        VolleyError verror = (VolleyError) error;
        NetworkResponse resp = verror.networkResponse;

        // With no response at all, the default error text is returned from the last line.
        if (resp != null) {
            int statusCode = resp.statusCode;
            // 判断是否需要用户处理的请求
            if ((statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    || (statusCode == HttpURLConnection.HTTP_NOT_FOUND)
                    || (statusCode == 422)) {
                // For 401, 404 and 422, the body is parsed as a flat JSON object of string values.
                // For example, {"error":"bad token"} yields bad token, while a body without that
                // key, a null parse or a parse failure falls back to the exception's message.
                try {
                    // Decodes the body bytes with the platform default charset before handing them
                    // to Gson.
                    HashMap<String, String> json = new Gson()
                            .fromJson(new String(resp.data),
                                    new TypeToken<HashMap<String, String>>() {
                                    }.getType());

                    // json到 error的 转化
                    if (json == null) {
                        return verror.getMessage();
                    }
                    if (json.containsKey("error")) {
                        return json.get("error");
                    }
                } catch (Exception e) {
                    // Parse errors are printed and swallowed, so the caller still receives a
                    // message.
                    e.printStackTrace();
                }
                return verror.getMessage();
            } else {
                // Any other status code, e.g. 500, gives ServerNotReachable [500].
                return "ServerNotReachable [" + statusCode + "]"; // 无法连接到服务器
            }
        }
        return context.getString(AppResources.StringIds.s_error_status_default_error); //服务器无法连接
    }
}
