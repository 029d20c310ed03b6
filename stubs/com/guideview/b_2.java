// Stand-in for GuideView (com.guideview, minified b = Component): one piece of a guide overlay (anchor, fit position, offsets, view).
package com.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface b_2 {
    /** Anchor side relative to the highlighted target. */
    int a();

    /** Fit position along that side. */
    int b();

    /** X offset (dp). */
    int c();

    /** Y offset (dp). */
    int d();

    /** The view of this piece. */
    View a(LayoutInflater inflater);
}
