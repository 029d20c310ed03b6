// Stand-in for the Geetest gt3unbindsdk (minified Bind.n): dialog key listener; back closes the captcha and tells the app.
package com.geetest.gt3unbindsdk.Bind;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class n implements DialogInterface.OnKeyListener {
    private final c_2 mUtils;

    public n(c_2 utils) {
        mUtils = utils;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            if (mUtils.C != null) {
                mUtils.C.gt3CloseDialog();
            }
            return true;
        }
        return false;
    }
}
