// Stand-in for the Geetest gt3unbindsdk (minified Bind.t): closes the dialog once the success mark has played.
package com.geetest.gt3unbindsdk.Bind;

public class t {
    private final GT3GtDialogBind mDialog;

    public t(GT3GtDialogBind dialog) {
        mDialog = dialog;
    }

    public void a() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
