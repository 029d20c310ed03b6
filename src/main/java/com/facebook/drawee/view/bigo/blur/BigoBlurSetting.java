/*
 * Immutable blur configuration built from a mutable Builder. BigoBlurHelper fills the builder from
 * XML attributes, build() snapshots its fields, and BigoBlurUtils reads the snapshot through
 * getters to choose downsampling, radius, iterations and whether to run the native blur. equals
 * and hashCode let a setting act, together with a URI, as part of a postprocessor cache key.
 */
package com.facebook.drawee.view.bigo.blur;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BigoBlurSetting {
    /**
     * These are the defaults a new Builder starts with: radius 6, three iterations, downsampling
     * by 4, and a 400 by 400 target for fit mode.
     */
    private static final int DEFAULT_BLUR_RADIUS = 6;
    private static final int DEFAULT_ITERATIONS = 3;
    private static final int DEFAULT_SCALE_SIZE = 4;
    private static final int DEFAULT_TARGET_SIZE = 400;
    final int mScaleSize;
    final int mode;
    final boolean enable;
    final boolean mEnableCache;
    /**
     * Optional per-setting strategy; when it is null, BigoBlurUtils falls back to the global
     * strategy factory.
     */
    public final BigoBlurStrategy strategy;
    /**
     * Divisor of the bitmap's smaller side, used to derive a radius; 0 turns that derivation off.
     */
    final int imageScale;
    final int mBlurRadius;

    final int mIterations;

    final int mTargetWidth;
    final int mTargetHeight;
    /**
     * Copies every builder field, so changing the builder after build() does not alter this
     * setting.
     */
    private BigoBlurSetting(Builder builder) {
        this.mBlurRadius = builder.mBlurRadius;
        this.mIterations = builder.mIterations;
        this.mTargetWidth = builder.mTargetWidth;
        this.mTargetHeight = builder.mTargetHeight;
        this.mScaleSize = builder.mScaleSize;
        this.mode = builder.mode;
        this.enable = builder.enable;
        this.mEnableCache = builder.mEnableCache;
        this.strategy = builder.strategy;
        this.imageScale = builder.imageScale;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Source-only int constants that mark setMode arguments; their values match the ones
     * BigoBlurHelper reads from the blurMode attribute.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BlurMode {
        int FAST = 1;
        int QUALITY = 2;
        int FIT = 3;
    }

    public final int getTargetHeight() {
        return mTargetHeight;
    }

    /**
     * A builder with no mode set leaves mode at 0, which is reported as "unknown".
     */
    public final String getModeName() {
        switch (mode) {
            case 1:
                return "fast";
            case 2:
                return "quality";
            case 3:
                return "fit";
            default:
                return "unknown";
        }
    }

    public final boolean isEnable() {
        return enable;
    }

    public final boolean isEnableCache() {
        return mEnableCache;
    }

    public final int getScaleSize() {
        return mScaleSize;
    }

    public final int getMode() {
        return mode;
    }

    public final int getIterations() {
        return mIterations;
    }

    public final int getBlurRadius() {
        return mBlurRadius;
    }

    public final int getTargetWidth() {
        return mTargetWidth;
    }

    public final int getImageScale() {
        return imageScale;
    }

    @Override
    public String toString() {
        // This text is appended to the URI string in BigoBlurCacheKey.toString.
        return "BigoBlurSetting{" +
                "mBlurRadius=" + mBlurRadius +
                ", mIterations=" + mIterations +
                ", mTargetWidth=" + mTargetWidth +
                ", mTargetHeight=" + mTargetHeight +
                ", mScaleSize=" + mScaleSize +
                ", mode=" + mode +
                ", mEnable=" + enable +
                ", mEnableCache=" + mEnableCache +
                '}';
    }

    @Override
    public int hashCode() {
        // Chains the same six fields that equals compares, multiplying by 31 at each step, so
        // equal settings hash alike; the int arithmetic may overflow and wrap, which Java allows.
        return (((((mBlurRadius + 527) * 31 + mIterations) * 31 + mScaleSize) * 31 + mode) * 31
                + (enable ? 1 : 0)) * 31 + (mEnableCache ? 1 : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!BigoBlurSetting.class.isInstance(other)) {
            return false;
        }
        BigoBlurSetting setting = (BigoBlurSetting) other;
        // Compares radius, iterations, scale size, mode and both flags.
        return mBlurRadius == setting.mBlurRadius && mIterations == setting.mIterations
                && mScaleSize == setting.mScaleSize && mode == setting.mode && enable == setting.enable
                && mEnableCache == setting.mEnableCache;
    }

    /**
     * Mutable builder whose public fields can be set directly or through chained setters. Mode
     * starts at 0, enable at false, image scale at 0 and caching at true.
     */
    public static class Builder {
        public int mBlurRadius = DEFAULT_BLUR_RADIUS;
        public int mode;
        public int mIterations = DEFAULT_ITERATIONS;
        public int mTargetWidth = DEFAULT_TARGET_SIZE;
        public int mScaleSize = DEFAULT_SCALE_SIZE;
        public int mTargetHeight = DEFAULT_TARGET_SIZE;
        public boolean enable;
        public BigoBlurStrategy strategy;

        public boolean mEnableCache = true;
        int imageScale;

        Builder() {
        }

        public final Builder setBlurRadius(int mBlurRadius) {
            this.mBlurRadius = mBlurRadius;
            return this;
        }

        public final Builder setIterations(int mIterations) {
            this.mIterations = mIterations;
            return this;
        }

        public final Builder setTargetWidth(int targetWidth) {
            this.mTargetWidth = targetWidth;
            return this;
        }

        public final Builder setTargetHeight(int targetHeight) {
            this.mTargetHeight = targetHeight;
            return this;
        }

        public final Builder setScaleSize(int scaleSize) {
            this.mScaleSize = scaleSize;
            return this;
        }

        public final Builder setMode(@BlurMode int blurMode) {
            this.mode = blurMode;
            return this;
        }

        public final Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public final Builder setEnableCache(boolean enableCache) {
            this.mEnableCache = enableCache;
            return this;
        }

        private Builder setStrategy(BigoBlurStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public final Builder setImageScale(int imageScale) {
            this.imageScale = imageScale;
            return this;
        }

        public final BigoBlurSetting build() {
            return new BigoBlurSetting(this);
        }

        /**
         * Returns an independent builder with every field copied; the strategy object itself is
         * shared, not cloned.
         */
        public final Builder copy() {
            Builder builder = BigoBlurSetting.newBuilder();
            builder.mBlurRadius = mBlurRadius;
            builder.mIterations = mIterations;
            builder.mTargetWidth = mTargetWidth;
            builder.mTargetHeight = mTargetHeight;
            builder.mScaleSize = mScaleSize;
            builder.mode = mode;
            builder.enable = enable;
            builder.mEnableCache = mEnableCache;
            builder.strategy = strategy;
            builder.imageScale = imageScale;
            return builder;
        }
    }
}
