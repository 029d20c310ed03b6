/*
 * Runnable that fetches the wua token map through NetUtils and posts it in a message with what 11,
 * the value WuaTokenHandler checks, so the reply is handled on the handler's thread.
 */
package com.alibaba.security.cloud.build;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * 获取wua并通过Handler回传
 *
 */
public class WuaTokenRunnable implements Runnable {

    public final Handler handler;

    public WuaTokenRunnable(WuaTokenSource wuaTokenSource, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        HashMap<String, String> result = NetUtils.fetchWuaToken();

        Message message = Message.obtain();
        message.what = 11;
        message.obj = result;
        handler.sendMessage(message);
    }
}
