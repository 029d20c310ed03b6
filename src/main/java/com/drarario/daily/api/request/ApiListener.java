package com.drarario.daily.api.request;

import com.android.volley.Response;

/**
 * api监听（错误监听、返回监听）
 */
public interface ApiListener<T> extends Response.ErrorListener, Response.Listener<T> {
}
