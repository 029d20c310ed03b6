/*
 * Creates a single YYVideoJniProxy when the class loads and hands that same instance to every
 * getJniProxy caller.
 */
package com.lorlator.mobile.video.a;

import com.lorlator.mobile.videosdk.YYVideoJniProxy;

public final class JniProxyHolder {
    private static final YYVideoJniProxy jniProxy;

    public static final int POOL_SIZE = 20;

    static {
        jniProxy = new YYVideoJniProxy();
    }

    public static YYVideoJniProxy getJniProxy() {
        return jniProxy;
    }
}
