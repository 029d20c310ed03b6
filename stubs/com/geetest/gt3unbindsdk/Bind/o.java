// Stand-in for the Geetest gt3unbindsdk (minified Bind.o): the dialog's close listener; tells the app the captcha dialog closed.
package com.geetest.gt3unbindsdk.Bind;

public class o {
    private final c_2 mUtils;

    public o(c_2 utils) {
        mUtils = utils;
    }

    public void a() {
        if (mUtils.C != null) {
            mUtils.C.gt3CloseDialog();
        }
    }
}
