// Stand-in for the Sina Weibo SDK (minified m: utility; a() makes a unique id for a shared object).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class m {
    private m() {
    }

    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
