// Stand-in for the old WeChat SDK (libammsdk) : creates the IWXAPI; here an API for a WeChat app that is not installed (nothing is sent, no result comes back).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.w(TAG, "WeChat SDK not available, registerApp refused: " + id);
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w(TAG, "WeChat SDK not available, request not sent: " + (req == null ? null : req.getType()));
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // No intent from WeChat can be read without the SDK: nothing is dispatched.
                return false;
            }
        };
    }
}
