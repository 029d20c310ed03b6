// Stand-in for the Alibaba cloud real-identity SDK entry point: the verification service is not there, so every start reports AUDIT_EXCEPTION (not verified).
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.alibaba.security.realidentity.RealIdentityTrigger;

public final class CloudRealIdentityTrigger {
    private static final String TAG = "CloudRealIdentity";
    /** Code sent with AUDIT_EXCEPTION when the SDK is not available. */
    public static final String CODE_SDK_NOT_AVAILABLE = "-1";

    private static volatile ALBiometricsConfig sConfig;

    private CloudRealIdentityTrigger() {
    }

    public static void initialize(Context context, boolean debug, ALBiometricsConfig config) {
        sConfig = config;
        RealIdentityTrigger.getInstance().setContext(context);
    }

    public static void start(Context context, String verifyToken, final ALRealIdentityCallback callback) {
        Log.w(TAG, "real-identity SDK not available, identity not verified");
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuditResult(ALRealIdentityResult.AUDIT_EXCEPTION, CODE_SDK_NOT_AVAILABLE);
            }
        });
    }
}
