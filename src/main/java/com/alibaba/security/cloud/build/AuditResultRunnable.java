/*
 * Runnable that runs one audit step on the request and forwards the step's result and code to the
 * chain callback's identity callback. The step executes synchronously on whichever thread runs
 * this runnable.
 */
package com.alibaba.security.cloud.build;

public class AuditResultRunnable implements java.lang.Runnable {
    public final AuthChain.ChainCallback auditCallback;
    public final AuditChainStep chain;
    public final AuditRequest request;

    public AuditResultRunnable(AuthChain.ChainCallback auditCallback, AuditChainStep chain, AuditRequest request) {
        this.auditCallback = auditCallback;
        this.chain = chain;
        this.request = request;
    }

    @Override
    public void run() {
        CountdownListener.AuditResult auditResult = chain.execute(request);
        auditCallback.realIdentityCallback.onAuditResult(auditResult.result, auditResult.code);
    }
}
