/*
 * Holds the prefix byte count used for cover decoding, starting at 10240, and grows it after each
 * failed probe. The public constructor ignores its argument.
 */
package com.facebook.imagepipeline.common;

public class WebPCoverOptions {
    private static final int d = 10 * 1024;
    private static final int e = 2;
    public final boolean a;
    public final boolean b;
    public int c;

    public WebPCoverOptions(boolean fixedSize) {
        this.c = d;
        this.a = true;
        this.b = true;
    }

    private WebPCoverOptions(int fixedSize) {
        this.c = fixedSize;
        this.a = true;
        this.b = false;
    }

    /** Takes the probed size if it is larger, otherwise doubles the current size. */
    public final void a(int probedSize) {
        if (!a) return;
        if (probedSize > c) {
            c = probedSize;
        } else {
            // Example: with c at 10240, a probe of -1 gives 20480. Repeated doubling can wrap c to
            // zero or below, and WebPCoverParser's c <= 0 check then stops all cover attempts.
            c *= e;
        }
    }
}
