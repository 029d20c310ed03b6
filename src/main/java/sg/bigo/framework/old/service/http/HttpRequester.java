package sg.bigo.framework.old.service.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.framework.old.service.http.request.HttpStateListener;

/** 网络请求器. */
public interface HttpRequester extends sg.bigo.core.service.ManagedService {

    /**
     * 同步 get请求的方式.
     * @param url 请求url
     * @param headers 请求头
     */
    Response get(String url, Map<String, String> headers) throws IOException;

    /**
     * 异步 get请求的方式.
     * @param url 请求url
     * @param headers 请求头
     * @param responseCallback 回调
     */
    void getAsync(String url, Map<String, String> headers, Callback responseCallback);

    /**
     * 异步 get请求的方式.
     * @param url 请求url
     * @param headers 请求头
     * @param stateListener 状态改变的回调
     */
    void getAsyncWithListener(String url, Map<String, String> headers, HttpStateListener stateListener);

    /**
     * 同步 post请求的方式.
     * @param url 请求url
     * @param body post请求body
     * @param headers 请求头
     */
    Response post(String url, RequestBody body, Map<String, String> headers) throws IOException;

    /**
     * 异步 post请求的方式.
     * @param url 请求url
     * @param body post请求body
     * @param headers 请求头
     * @param responseCallback 回调
     */
    void postAsync(String url, RequestBody body, Map<String, String> headers, Callback responseCallback);

    /**
     * 异步 post请求的方式.
     * @param url 请求url
     * @param body post请求body
     * @param headers 请求头
     * @param stateListener 状态改变的回调
     */
    void postAsyncWithListener(String url, RequestBody body, Map<String, String> headers, HttpStateListener stateListener);
}
