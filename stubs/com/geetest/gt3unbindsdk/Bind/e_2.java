// Stand-in for the Geetest gt3unbindsdk (minified Bind.e): device data collection; without the SDK nothing is collected (c false).
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    /** Collected device records. */
    public static final List<String> a = new ArrayList<>();

    /** Whether device data may be collected. */
    public boolean c;

    private e_2() {
    }

    public static e_2 a(Context context) {
        return new e_2();
    }

    /** One device record: the collection time. */
    public static String c() {
        return String.valueOf(System.currentTimeMillis());
    }
}
