// Stand-in for the Alibaba real-identity SDK ALRealIdentityCallback: receives the audit result and its code.
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String code);
}
