// Stand-in for the Geetest gt3unbindsdk (minified Bind.p): the configuration's flow listener, bound to the utils it reports to.
package com.geetest.gt3unbindsdk.Bind;

public class p {
    final c_2 mUtils;

    public p(c_2 utils) {
        mUtils = utils;
    }
}
