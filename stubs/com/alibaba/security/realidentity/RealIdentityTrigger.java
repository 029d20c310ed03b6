// Stand-in for the Alibaba real-identity SDK (RealIdentityTrigger): the running verification: its environment, context and the app callback waiting for the result.
package com.alibaba.security.realidentity;

import android.content.Context;

public final class RealIdentityTrigger {
    private static final RealIdentityTrigger INSTANCE = new RealIdentityTrigger();

    /** The server environment; ONLINE unless set for testing. */
    public static volatile ALRealIdentityEnv curEnv = ALRealIdentityEnv.ONLINE;

    private volatile ALRealIdentityCallback mCallback;
    private volatile Context mContext;

    private RealIdentityTrigger() {
    }

    public static RealIdentityTrigger getInstance() {
        return INSTANCE;
    }

    public ALRealIdentityCallback getAlRealIdentityCallback() {
        return mCallback;
    }

    public void setAlRealIdentityCallback(ALRealIdentityCallback callback) {
        mCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }
}
