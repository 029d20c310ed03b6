// Stand-in for the Geetest gt3unbindsdk (minified w): the per-attempt session id.
package com.geetest.gt3unbindsdk;

import java.util.UUID;

public final class w {
    private static String sSessionId;

    private w() {
    }

    public static synchronized void a() {
        sSessionId = UUID.randomUUID().toString();
    }

    public static synchronized String b() {
        return sSessionId;
    }
}
