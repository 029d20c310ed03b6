// Stand-in for the Alibaba real-identity SDK (cloud.build DeviceInfoRunnable): collects the client info for a verify token; the security guard that signs it is not there, so no info is produced.
package com.alibaba.security.cloud.build;

import android.os.Message;

public class DeviceInfoRunnable implements Runnable {
    private final String mVerifyToken;
    private final DeviceInfoHandler mHandler;

    public DeviceInfoRunnable(DeviceInfoApi api, String verifyToken, DeviceInfoHandler handler) {
        mVerifyToken = verifyToken;
        mHandler = handler;
    }

    @Override
    public void run() {
        Message message = Message.obtain(mHandler, DeviceInfoHandler.MSG_DEVICE_INFO, null);
        mHandler.sendMessage(message);
    }
}
