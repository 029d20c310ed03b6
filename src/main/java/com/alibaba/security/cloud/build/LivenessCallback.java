/*
 * Turns an audit result into a reply on the bridge callback, always with an errorCode field. A
 * pass is a success with errorCode 0. The code "4" is also a success, and every other case is an
 * error reply.
 */
package com.alibaba.security.cloud.build;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

import org.json.JSONObject;

public class LivenessCallback implements ALRealIdentityCallback {

    public final WVCallBackContext callback;

    public LivenessCallback( LivenessApi livenessApi, WVCallBackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onAuditResult(ALRealIdentityResult resultCode, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (resultCode == ALRealIdentityResult.AUDIT_PASS) {
                WVResult result = new WVResult();
                jsonObject.put("errorCode", 0);
                result.setData(jsonObject);
                callback.success(result);
            } else {
                // Results that are not a pass but carry code "4" are still reported as success,
                // with errorCode holding the string "4".
                if (TextUtils.equals(code, String.valueOf(4))) {
                    WVResult result = new WVResult();
                    jsonObject.put("errorCode", code);
                    result.setData(jsonObject);
                    callback.success(result);
                } else { 
                    WVResult result = new WVResult();
                    // A null or empty code becomes errorCode -1; any other code string is passed
                    // through as is, e.g. "3" is sent as "3".
                    jsonObject.put("errorCode", TextUtils.isEmpty(code) ? -1 : code);
                    result.setData(jsonObject);
                    callback.error(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WVResult result = new WVResult();
            result.setData(jsonObject);
            callback.error(result);
        }
    }
}
