// Stand-in for the Alibaba real-identity SDK (ALRealIdentityEnv): the server environment the SDK talks to.
package com.alibaba.security.realidentity;

public enum ALRealIdentityEnv {
    ONLINE, PRE, DAILY
}
