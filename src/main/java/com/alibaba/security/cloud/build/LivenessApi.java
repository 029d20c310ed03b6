/*
 * Bridge handler for the liveness topic. It parses the params into an AppContext, stores its token
 * in NetUtils and starts an AuthChain. LivenessCallback sends the chain's result back to the page.
 */
package com.alibaba.security.cloud.build;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 人脸活体检测
 *
 */
@JsApiTopic(topic = "liveness")
public class LivenessApi extends JsApi {

    @Override
    public boolean handleCall(String params, IWVWebView webView, WVCallBackContext callback) {
        //解析appContext
       
        if (TextUtils.isEmpty(params)) {
            WVResult result = new WVResult();
            result.addData("errorMsg", "INPUT_PARAM_ERROR");
            callback.error(result);
            return true;
        }

        AppContext appContext;
        // Empty params and JSON that fastjson cannot map to an AppContext both get an
        // INPUT_PARAM_ERROR reply, and the method still returns true.
        try {
            appContext = TextUtils.isEmpty(params) ? null : JSON.parseObject(params, AppContext.class);
        } catch (RuntimeException e) {
            appContext = null;
        }
        if (appContext == null) {
            WVResult result = new WVResult();
            result.addData("errorMsg", "INPUT_PARAM_ERROR");
            callback.error(result);
            return true;
        }
        
        // The token goes into a static field before the chain starts, so a later liveness call
        // replaces it for all users of NetUtils.
        NetUtils.token = appContext.getToken(); 

        AuthChain authChain = new AuthChain(context, true, new LivenessCallback(this, callback));
        authChain.start(appContext);

        return true;
    }
}
