// Stand-in for the Geetest gt3unbindsdk (minified Bind.m): dialog cancel listener; tells the app the captcha was cancelled.
package com.geetest.gt3unbindsdk.Bind;

import android.content.DialogInterface;

public class m implements DialogInterface.OnCancelListener {
    private final c_2 mUtils;

    public m(c_2 utils) {
        mUtils = utils;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mUtils.C != null) {
            mUtils.C.gt3CancelDialog();
        }
    }
}
