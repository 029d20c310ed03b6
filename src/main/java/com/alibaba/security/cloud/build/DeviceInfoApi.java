/*
 * Bridge handler for the deviceInfo topic. It reads a verify token from the JSON params and
 * gathers device info on a new background thread through DeviceInfoRunnable and DeviceInfoHandler.
 * The page then receives that info, or a NO_INFO error, through sendResult.
 */
package com.alibaba.security.cloud.build;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 * 
 */
@JsApiTopic(topic = "deviceInfo")
public class DeviceInfoApi extends JsApi  {
    public static final String TAG = "D";

    /**
     * Static entry point that forwards to the instance sendResult, so that code holding only the
     * api reference can deliver its reply.
     */
    public static void sendResult(DeviceInfoApi api, JSONObject result) {
        api.sendResult(result);
    }

    @Override
    public boolean handleCall(String params, IWVWebView webView, WVCallBackContext callback) {
        JSONObject inputObj = null;
        try {
            inputObj = new JSONObject(params);
        } catch (JSONException e) {
            // malformed params are reported as NO_INFO below
        }

        if (inputObj == null) {
            sendResult(null);
            return false;
        }

        // A missing verifyToken becomes an empty string instead of failing the call.
        String verifyToken = inputObj.optString("verifyToken", "");

        DeviceInfoHandler deviceInfoHandler = new DeviceInfoHandler(this);
        
        Runnable runnable = new DeviceInfoRunnable(this, verifyToken, deviceInfoHandler);
        Thread thread = new Thread(runnable);
        thread.start();
        
        // The call returns true at once; the reply is not sent from this method.
        return true;
    }

    public final void sendResult(JSONObject result) {
        WVResult wvResult = new WVResult();
        // A null or empty result becomes an error reply with NO_INFO. callback is the field the
        // dispatcher sets before handleCall runs.
        if (result == null || TextUtils.isEmpty(result.toString())) {
            wvResult.addData("errorMsg", "NO_INFO");
            Log.e(TAG, "clientInfo:NO_INFO");
            callback.error(wvResult);
        } else {
            wvResult.setSuccess();
            wvResult.addData("clientInfo", result);

            callback.success(wvResult);
        }
    }

}
