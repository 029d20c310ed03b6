// Stand-in for the Alibaba real-identity SDK (cloud.build BuilderFactory): starts a StringBuilder with a text.
package com.alibaba.security.cloud.build;

public final class BuilderFactory {
    private BuilderFactory() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start == null ? "" : start);
    }
}
