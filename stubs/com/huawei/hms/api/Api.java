// Stand-in for the Huawei HMS Api: names an HMS API a client is built with.
package com.huawei.hms.api;

public class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
