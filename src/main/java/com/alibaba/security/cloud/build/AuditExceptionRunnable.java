/*
 * Runnable that reports AUDIT_EXCEPTION with the fixed code "-2" to the identity callback held by
 * the given chain callback, on whichever thread runs it.
 */
package com.alibaba.security.cloud.build;

import com.alibaba.security.realidentity.ALRealIdentityResult;

public class AuditExceptionRunnable implements  Runnable {
    public final AuthChain.ChainCallback auditCallback;

    public AuditExceptionRunnable(AuthChain.ChainCallback auditCallback) {
        this.auditCallback = auditCallback;
    }

    @Override
    public void run() {
        auditCallback.realIdentityCallback.onAuditResult(ALRealIdentityResult.AUDIT_EXCEPTION, "-2");
    }
}
