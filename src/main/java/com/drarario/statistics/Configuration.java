/*
 * Holds four on/off switches for the statistics component, fixed once built. Callers set them on a
 * Builder, whose fields all start false, then call build(), which copies them into a new
 * Configuration through the private constructor. Three switches have public getters,
 * mUnCatchExceptionEnable is read through its package-visible field, and toString prints all four,
 * one per line.
 */
package com.drarario.statistics;

import java.io.Serializable;

public final class Configuration implements Serializable {
    final boolean mReportDebug;
    final boolean mEnable;
    final boolean mUmengEnable;
    final boolean mUnCatchExceptionEnable;

    /**
     * Only Builder.build() reaches this constructor; it copies the booleans once, so later setter
     * calls on the same builder do not change this instance.
     */
    private Configuration(Builder builder) {
        mReportDebug = builder.onReportDebug;
        mEnable = builder.enable;
        mUmengEnable = builder.umengEnable;
        mUnCatchExceptionEnable = builder.uncaughtException;
    }

    public final boolean onReportDebug() {
        return mReportDebug;
    }

    public final boolean enable() {
        return mEnable;
    }

    public final boolean umengEnable() {
        return mUmengEnable;
    }

    @Override
    public final String toString() {
        // The text starts with a newline, so the first switch also sits on its own line after any
        // prefix.
        StringBuilder b = sg.bigo.common.text.ThreadLocalStringBuilder.getBuilder();
        b.append("\n");
        b.append("Enable = " + mEnable);
        b.append("\n");
        b.append("ReportDebug = " + mReportDebug);
        b.append("\n");
        b.append("UmengEnable = " + mUmengEnable);
        b.append("\n");
        b.append("UnCatchExceptionEnable = " + mUnCatchExceptionEnable);
        return b.toString();
    }

    /**
     * Every setter returns this so calls chain, and each build() makes a fresh Configuration from
     * the builder's current values.
     */
    public static class Builder implements Serializable {
        private boolean onReportDebug = false;
        private boolean enable = false;
        private boolean umengEnable = false;
        private boolean uncaughtException = false;

        public Builder setReportDebug(boolean reportDebug) {
            onReportDebug = reportDebug;
            return this;
        }

        public Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder setUmengEnable(boolean umengEnable) {
            this.umengEnable = umengEnable;
            return this;
        }

        public Builder setUncaughtExceptionReport(boolean uncaughtException) {
            this.uncaughtException = uncaughtException;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
