/*
 * Invocation handler behind a dynamic proxy for HTTP service interfaces. It acts on calls whose
 * first two arguments are an HttpRequest and an HttpResponse. From the annotations on the
 * request's parameters it finds the api name, HTTP method, query and body. It then builds the URL
 * on the environment's base URL, adds headers from RequestSigner and enqueues the request on the
 * shared OkHttp client. The proxy call itself always returns null; the outcome reaches the
 * HttpResponse through HttpCallback.
 */
package com.alibaba.security.cloud.build;

import android.util.Log;

import com.alibaba.security.realidentity.ALRealIdentityEnv;
import com.alibaba.security.realidentity.RealIdentityTrigger;
import com.alibaba.security.realidentity.http.annotation.Api;
import com.alibaba.security.realidentity.http.annotation.Body;
import com.alibaba.security.realidentity.http.annotation.Query;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 动态代理的请求处理：解析注解并发起网络请求
 */
public class RetrofitInvokeHandler implements InvocationHandler {
    public HttpService service;
    public String baseUrl;

    public RetrofitInvokeHandler(HttpService service) {
        this.service = service;
        // The base URL is fixed at construction from the current environment: DAILY and PRE use
        // the pre-release gateway, every other environment uses the production host. With a null
        // service it stays null.
        if (null != service) {
            boolean isDaily = RealIdentityTrigger.curEnv == ALRealIdentityEnv.DAILY || RealIdentityTrigger.curEnv == ALRealIdentityEnv.PRE;

            baseUrl = isDaily ? "http://pre-gateway.example" : "https://green.cn-hangzhou.aliyuncs.com";
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (null == proxy || null == method) {
            return null;
        }
        
        // Calls without an HttpRequest and an HttpResponse as their first two arguments send
        // nothing and return null.
        if (null != args && args.length >= 2
                && args[0] instanceof HttpRequest && args[1] instanceof HttpResponse) {
            HttpRequest httpRequest = (HttpRequest) args[0];
            ParameterRequest[] parameterRequests = httpRequest.parameters;
            if (null == parameterRequests || null == httpRequest.responseType) {
                Log.e("RetrofitInvokeHandler", "RetrofitInvokeHandler httpRequest or  httpResponse is null");
                return null;
            }

            /**
             * START.解析method
             */
            String baseUrl = this.baseUrl;
            com.alibaba.security.realidentity.http.model.Method requestMethod = com.alibaba.security.realidentity.http.model.Method.POST;
            String apiName = "";

            RequestParams query = null;
            RequestParams body = null;
            // Parameters are scanned in order, and a later Api annotation overrides an earlier
            // one. With no Api annotation the call is a POST to the bare base URL. A parameter
            // marked Query is never also taken as the body.
            for (ParameterRequest parameterRequest : parameterRequests) {
                Api apiRequest = parameterRequest.element.getAnnotation(Api.class);
                if (null != apiRequest) {
                    apiName = apiRequest.name();
                    requestMethod = apiRequest.method();
                }
                Query queryRequest = parameterRequest.element.getAnnotation(Query.class);
                if (null != queryRequest) {
                    query = parameterRequest.value;
                    continue;
                }
                Body bodyRequest = parameterRequest.element.getAnnotation(Body.class);
                if (null != bodyRequest) {
                    body = parameterRequest.value;
                }
            }

            // The api name is appended with no separator, so any needed slash must be part of the
            // name.
            String url = baseUrl + apiName;
            String httpMethod = requestMethod.name();
            /**
             * END.解析method
             * */

            /**
             * START.解析body\query
             */
            String bodyJson = null;

            HashMap<String, Object> queryMap = null;
            try {
                if (null != body) {
                    bodyJson = NetUtils.toJson(body);
                }

                // Without a query, the URL is built from an empty map and queryMap stays null, so
                // signing sees no query.
                HashMap<String, Object> urlParams = new HashMap<>();
                if (null != query) {
                    urlParams = NetUtils.toMap(query);
                    queryMap = urlParams;
                }
                url = NetUtils.buildUrl(url, urlParams, true);
                if (null == url) {
                    throw new NullPointerException("url == null");
                }
                // websocket schemes are sent over plain http(s)
                if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                    url = NetUtils.newStringBuilder("http:").append(url.substring(3)).toString();
                } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                    url = NetUtils.newStringBuilder("https:").append(url.substring(4)).toString();
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                url = null;
            }
            /**
             * END.解析body\query
             */

            //统一处理异常
            if (null == url) {
                throw new IllegalStateException("url == null");
            }

            HttpResponse httpResponse = (HttpResponse) args[1];
            // The response object gets the expected type before the asynchronous call starts.
            httpResponse.responseType = httpRequest.responseType;

            if (null != service) {
                HttpServiceImpl serviceImpl = (HttpServiceImpl) service;
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                // Headers come from the same api name, method, body JSON and query map used for
                // the request. Each header value is turned into a string, and a null map adds no
                // headers.
                Map<String, Object> headers = RequestSigner.buildHeaders(NetUtils.requestConfig, apiName, httpMethod, bodyJson, queryMap);
                if (null != headers) {
                    for (Map.Entry<String, Object> entry : headers.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                requestBuilder.method(httpMethod, new JsonRequestBody(bodyJson));
                Request request = requestBuilder.build();
                HttpCallback httpCallback = new HttpCallback(serviceImpl, httpResponse);
                OkHttpProvider.getClient().newCall(request).enqueue(httpCallback);
            }
        }

        return null;
    }
}
