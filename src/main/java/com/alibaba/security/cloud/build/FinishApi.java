/*
 * Bridge handler for the finish topic, which ends verification. It maps the page's status to an
 * audit result and hands that result once to the registered identity callback. It then closes the
 * host activity, deletes the file cache and acknowledges the call.
 */
package com.alibaba.security.cloud.build;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.alibaba.security.realidentity.RealIdentityTrigger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束认证并回调结果
 *
 */
@JsApiTopic(topic = "finish")
public class FinishApi extends JsApi {

    @Override
    public boolean handleCall(String params, IWVWebView webView, WVCallBackContext callback) {
        
        int status = -1;
        String code = null;
        // If status parses but code is missing, status keeps its parsed value and code stays null.
        // If status itself cannot be read, status stays -1.
        try {
            JSONObject jsonObject = new JSONObject(params);
            status = jsonObject.getInt("status");
            code = jsonObject.getString("code");
        } catch (JSONException e) {
            // malformed params keep status -1 and a null code
        }
        ALRealIdentityResult realIdentityResult;

        // Example mapping: status 1 gives AUDIT_PASS. A status of -1, or params that could not be
        // parsed, give AUDIT_NOT. Status 0, 2 or any other value gives AUDIT_FAIL.
        switch (status) {
            case -1:
                realIdentityResult = ALRealIdentityResult.AUDIT_NOT;
                break;
            case 1:
                realIdentityResult = ALRealIdentityResult.AUDIT_PASS;
                break;
            default:
                realIdentityResult = ALRealIdentityResult.AUDIT_FAIL;
                break;
        }
        ALRealIdentityCallback alRealIdentityCallback = RealIdentityTrigger.getInstance().getAlRealIdentityCallback();
        if (null != alRealIdentityCallback) {
            alRealIdentityCallback.onAuditResult(realIdentityResult, code);
            // The callback is cleared after use, so a repeated finish call reports nothing
            // further.
            RealIdentityTrigger.getInstance().setAlRealIdentityCallback(null);
        }
        
        if (null != context && context instanceof Activity) {
            ((Activity)context).finish();
        }
        
        String cacheDir = FileCache.getCacheDir();
        if (null != cacheDir) {
            FileCache.deleteFile(new File(cacheDir));
        }
        
        callback.success();
        
        return true;
    }

}
