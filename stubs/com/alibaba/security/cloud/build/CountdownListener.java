// Stand-in for the Alibaba real-identity SDK (cloud.build CountdownListener): the audit wait; AuditResult is an audit outcome and its code.
package com.alibaba.security.cloud.build;

import com.alibaba.security.realidentity.ALRealIdentityResult;

public interface CountdownListener {

    final class AuditResult {
        public final ALRealIdentityResult result;
        public final String code;

        public AuditResult(ALRealIdentityResult result, String code) {
            this.result = result;
            this.code = code;
        }
    }

    void onFinish(AuditResult result);
}
