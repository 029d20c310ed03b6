// Stand-in for the Alibaba real-identity SDK (cloud.build AuthChain): the liveness capture and audit steps; the capture is not there, so start reports AUDIT_EXCEPTION through AuditExceptionRunnable (not verified).
package com.alibaba.security.cloud.build;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.realidentity.ALRealIdentityCallback;

public class AuthChain {
    /** Code sent with AUDIT_EXCEPTION when the audit service is not available. */
    public static final String CODE_NOT_AVAILABLE = "-1";

    /** Carries the app callback through the chain's steps. */
    public static class ChainCallback {
        public final ALRealIdentityCallback realIdentityCallback;

        public ChainCallback(ALRealIdentityCallback realIdentityCallback) {
            this.realIdentityCallback = realIdentityCallback;
        }
    }

    private final ChainCallback mCallback;

    public AuthChain(Context context, boolean needFailResultPage, ALRealIdentityCallback callback) {
        mCallback = new ChainCallback(callback);
    }

    /** The liveness capture is not there: the chain ends at once with AUDIT_EXCEPTION. */
    public void start(AppContext appContext) {
        new Handler(Looper.getMainLooper()).post(new AuditExceptionRunnable(mCallback));
    }
}
