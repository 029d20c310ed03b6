// Stand-in for the Geetest gt3unbindsdk (minified Bind.ad): whether the success view shows the brand logo.
package com.geetest.gt3unbindsdk.Bind;

public class ad {
    public static boolean a() {
        return false;
    }
}
