/*
 * Reacts to every broadcast it receives, whatever its action, by calling YYService.check with the
 * receiving context.
 */
package com.yy.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class YYReceiver extends BroadcastReceiver {
    private static final String TAG = "huanju-biz";

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        // 检测 YYService 是否已经启动了
        YYService.check(context);
    }

}
