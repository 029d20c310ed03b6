// Stand-in for the Alibaba real-identity SDK (cloud.build DeviceInfoHandler): hands the collected client info to DeviceInfoApi on the main thread.
package com.alibaba.security.cloud.build;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

public class DeviceInfoHandler extends Handler {
    public static final int MSG_DEVICE_INFO = 1;

    private final DeviceInfoApi mApi;

    public DeviceInfoHandler(DeviceInfoApi api) {
        super(Looper.getMainLooper());
        mApi = api;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_DEVICE_INFO) {
            DeviceInfoApi.sendResult(mApi, msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null);
        }
    }
}
