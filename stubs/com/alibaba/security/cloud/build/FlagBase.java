// Stand-in for the Alibaba real-identity SDK (cloud.build FlagBase): a feature flag.
package com.alibaba.security.cloud.build;

public abstract class FlagBase {
    public abstract boolean isEnabled();
}
