// Stand-in for the Alibaba real-identity SDK (cloud.build AuditChainStep): asks the audit service for the result; the service is not there, so the result is AUDIT_EXCEPTION.
package com.alibaba.security.cloud.build;

import com.alibaba.security.realidentity.ALRealIdentityResult;

public class AuditChainStep {
    public CountdownListener.AuditResult execute(AuditRequest request) {
        return new CountdownListener.AuditResult(ALRealIdentityResult.AUDIT_EXCEPTION, AuthChain.CODE_NOT_AVAILABLE);
    }
}
