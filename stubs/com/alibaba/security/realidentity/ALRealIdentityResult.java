// Stand-in for the Alibaba real-identity SDK ALRealIdentityResult: the outcome of an identity audit (audit code).
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_NOT(-1),
    AUDIT_IN_AUDIT(0),
    AUDIT_PASS(1),
    AUDIT_FAIL(2),
    AUDIT_EXCEPTION(3);

    public final int audit;

    ALRealIdentityResult(int audit) {
        this.audit = audit;
    }
}
