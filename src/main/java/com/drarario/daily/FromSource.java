/*
 * Holds string constants naming where a request came from, plus a static RequestConfiguration.
 * setRequestConfiguration must be called before any call to getRequestConfiguration, which throws
 * NullPointerException while the configuration is unset.
 */
package com.drarario.daily;

public final class FromSource {
    static RequestConfiguration requestConfiguration;
    public static final String FROM_XIAOZU = "from_xiaozu";
    public static final String FROM_TOYFX = "from_toyfx";
    public static final String FROM_CAMERA = "from_camera";
    public static final String FROM_INFO = "from_info";
    public static final String FROM_MAJOR = "from_major";

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        FromSource.requestConfiguration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        if (requestConfiguration == null) {
            throw new NullPointerException("You must init mRequestConfiguration.");
        }
        return requestConfiguration;
    }
}
