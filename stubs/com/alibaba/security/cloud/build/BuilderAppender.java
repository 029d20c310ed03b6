// Stand-in for the Alibaba real-identity SDK (cloud.build BuilderAppender): appends parts to a StringBuilder and returns the text.
package com.alibaba.security.cloud.build;

public final class BuilderAppender {
    private BuilderAppender() {
    }

    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
