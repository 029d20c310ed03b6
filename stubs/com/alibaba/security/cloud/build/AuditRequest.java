// Stand-in for the Alibaba real-identity SDK (cloud.build AuditRequest): what an audit step is asked to check (the verify token).
package com.alibaba.security.cloud.build;

public class AuditRequest {
    public final String token;

    public AuditRequest(String token) {
        this.token = token;
    }
}
