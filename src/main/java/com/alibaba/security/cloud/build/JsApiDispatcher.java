/*
 * Routes bridge calls to JsApi classes. The action is matched against the topics in ApiRegistry,
 * and each call gets a new instance of the matching class. That instance is given the web view,
 * callback and context, then handles the params.
 */
package com.alibaba.security.cloud.build;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

/**
 * JS api 分发管理
 * 
 */
public class JsApiDispatcher extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        Context context = mContext;
        IWVWebView mWVWebView = mWebView;
        Class topicClass = null;
        // The first entry whose topic equals the action wins; a null action matches only a null
        // topic.
        for (ApiRegistry.Entry entry : ApiRegistry.entries) {
            if (TextUtils.equals(action, entry.topic)) {
                topicClass = entry.apiClass;
                break;
            }
        }

        if(topicClass != null){
            try {
                // The class needs an accessible no-argument constructor. Instantiation failures
                // are printed and the call returns false.
                JsApi api = (JsApi)topicClass.newInstance();
                api.webView = mWVWebView;
                api.callback = callbackContext;
                api.context = context;
                api.handleCall(params, mWVWebView, callbackContext);
                // True is returned whatever handleCall returns.
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }
}
