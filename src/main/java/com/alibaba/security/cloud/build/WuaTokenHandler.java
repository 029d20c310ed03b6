/*
 * Handler that turns the message posted by WuaTokenRunnable into a bridge reply. A non-empty
 * wuaToken in the message's map is sent as a success; anything else is sent as UNKNOWN_ERROR.
 */
package com.alibaba.security.cloud.build;

import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import java.util.Map;

public class WuaTokenHandler extends Handler {
    public final WVCallBackContext callback;
    
    /**
     * The implicit no-argument Handler constructor binds to the Looper of the creating thread.
     * Replies run on that thread, and creation needs a thread that has a Looper.
     */
    public WuaTokenHandler(WuaTokenSource wuaTokenSource, WVCallBackContext callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        WVResult result = new WVResult();
        // Messages with any other what value are ignored and produce no reply.
        if (msg.what == 11) {
            String wuaToken = null;
            Map<String, String> map = (Map<String, String>)msg.obj;
            if (map != null) {
                wuaToken = map.get("wuaToken");
            }
            if (!TextUtils.isEmpty(wuaToken)) {
                result.addData("wuaToken", wuaToken);
                result.setSuccess();
                callback.success(result);
            } else {
                result.addData("errorMsg", "UNKNOWN_ERROR");
                callback.error(result);

            }
        }
    }


}
