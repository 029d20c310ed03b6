// Stand-in for the Geetest gt3unbindsdk (minified Bind.l): the per-attempt statistics record.
package com.geetest.gt3unbindsdk.Bind;

public class l {
    public final long startTime = System.currentTimeMillis();
}
