// Stand-in for the Geetest gt3unbindsdk resource ids (minified com.geetest.a.a = R): the SDK's layouts and views are not shipped, so views are never found (ids unique per run).
package com.geetest.a;

import android.view.View;

public final class a_2 {
    private a_2() {
    }

    public static final class g {
        public static final int gt3_success_iv = View.generateViewId();
        public static final int gt3_success_view2 = View.generateViewId();
        public static final int gt3_success_lll = View.generateViewId();
    }

    public static final class i {
        /** No layout is shipped: 0 names no resource. */
        public static final int gt3_success_progressdialog = 0;
    }
}
