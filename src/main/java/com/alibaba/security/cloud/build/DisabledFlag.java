/*
 * A FlagBase subclass whose isEnabled check always answers false.
 */
package com.alibaba.security.cloud.build;

public final class DisabledFlag extends FlagBase {
    @Override
    public final boolean isEnabled() {
        return false;
    }
}
