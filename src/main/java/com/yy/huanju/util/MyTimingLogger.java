/*
 * Records elapsed-realtime timestamps with labels, then logs the gap between each consecutive pair
 * and the total since construction.
 */
package com.yy.huanju.util;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * 分段计时：addSplit 记下一个时间点，dumpToLog 按 tag 输出每段耗时与总耗时。
 */
public class MyTimingLogger {

    private final String mTag;
    private String mLabel;
    private final ArrayList<Long> mSplits = new ArrayList<>();
    private final ArrayList<String> mSplitLabels = new ArrayList<>();

    public MyTimingLogger(String tag, String label) {
        mTag = tag;
        reset(label);
    }

    private void reset(String label) {
        mLabel = label;
        mSplits.clear();
        mSplitLabels.clear();
        // The unlabelled first split is the baseline, so mSplits is never empty and dumpToLog can
        // read index 0.
        addSplit(null);
    }

    public void addSplit(String splitLabel) {
        mSplits.add(SystemClock.elapsedRealtime());
        mSplitLabels.add(splitLabel);
    }

    public void dumpToLog() {
        Log.i(mTag, mLabel + ": begin");
        final long first = mSplits.get(0);
        long now = first;
        // Splits at 100, 130 and 180 ms log 30 ms and 50 ms, then an end total of 80 ms; with no
        // splits added, the total is 0.
        for (int i = 1; i < mSplits.size(); i++) {
            now = mSplits.get(i);
            final long prev = mSplits.get(i - 1);
            Log.i(mTag, mLabel + ":      " + (now - prev) + " ms, " + mSplitLabels.get(i));
        }
        Log.i(mTag, mLabel + ": end, " + (now - first) + " ms");
    }
}
