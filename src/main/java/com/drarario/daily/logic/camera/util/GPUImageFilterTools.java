/*
 * Maps each FilterType to a freshly built GPUImage filter and lets callers tune it. createFilter
 * returns custom filter classes for three types, lookup-table filters built from drawables for the
 * seven numbered types, and a pass-through GPUImageFilter otherwise. FilterAdjuster searches a
 * filter, including nested groups, for a 3x3 texture-sampling filter. When it finds one, it maps a
 * 0..100 percentage onto that filter's line size; any other filter cannot be adjusted.
 */
package com.drarario.daily.logic.camera.util;

import android.content.Context;

import com.drarario.daily.logic.camera.filter.DualFilterGroup;
import com.drarario.daily.logic.camera.filter.LookupFilterGroup;
import com.drarario.daily.logic.camera.filter.SingleFilterGroup;
import com.drarario.daily.logic.camera.filter.ThresholdEdgeFilter;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 滤镜类型与 GPUImage 滤镜之间的对应，以及滤镜参数的调节。
 */
public final class GPUImageFilterTools {

    public enum FilterType {
        NORMAL,
        FS_RIMAN,
        FS_F1_HAIZEI,
        FS_F2_SISHEN,
        FS_YINHUN,
        FS_F7_FATE,
        FS_F3_NAMEI,
        FS_F6_LL,
        FS_F4_LINGBO,
        FS_F5_CHUYIN,
        FS_XHC
    }

    private GPUImageFilterTools() {
    }

    /**
     * 按类型新建一个滤镜；每次调用都返回新的实例。
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        // Switching on a null type throws NullPointerException, so callers must pass a value;
        // NORMAL, and any constant without its own case, falls through to the plain filter.
        switch (type) {
            case FS_RIMAN:
                // 日漫：亮度边缘 + 网点
                return new ThresholdEdgeFilter();
            case FS_YINHUN:
                return new SingleFilterGroup();
            case FS_XHC:
                return new DualFilterGroup();
            // The seven numbered types share one path and differ only in the drawable name handed
            // to createLookupFilter.
            case FS_F1_HAIZEI:
                return createLookupFilter(context, "lookup_f1_haizei");
            case FS_F2_SISHEN:
                return createLookupFilter(context, "lookup_f2_sishen");
            case FS_F3_NAMEI:
                return createLookupFilter(context, "lookup_f3_namei");
            case FS_F4_LINGBO:
                return createLookupFilter(context, "lookup_f4_lingbo");
            case FS_F5_CHUYIN:
                return createLookupFilter(context, "lookup_f5_chuyin");
            case FS_F6_LL:
                return createLookupFilter(context, "lookup_f6_ll");
            case FS_F7_FATE:
                return createLookupFilter(context, "lookup_f7_fate");
            case NORMAL:
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * 查色表图片放在 drawable 里，按名字取；取不到时用原图滤镜。
     */
    private static GPUImageFilter createLookupFilter(Context context, String drawableName) {
        // getIdentifier looks the name up at run time and returns 0 when the app package has no
        // drawable by that name.
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (resId == 0) {
            return new GPUImageFilter();
        }
        return new LookupFilterGroup(resId);
    }

    /**
     * 给可调节的滤镜找一个调节器；不可调节时 adjuster 为 null。
     */
    public static class FilterAdjuster {
        /**
         * Null when the filter holds no sampling filter; canAdjust and adjust both check this.
         */
        public final Adjuster<? extends GPUImageFilter> adjuster;

        public FilterAdjuster(GPUImageFilter filter) {
            // For a group, only the first sampling filter found is tuned.
            GPUImage3x3TextureSamplingFilter samplingFilter = findSamplingFilter(filter);
            if (samplingFilter != null) {
                adjuster = new LineSizeAdjuster().filter(samplingFilter);
            } else {
                adjuster = null;
            }
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * Searches depth-first in list order: for a group holding A, then a subgroup with sampling
         * filter B, then sampling filter C, it returns B.
         */
        private static GPUImage3x3TextureSamplingFilter findSamplingFilter(GPUImageFilter filter) {
            if (filter instanceof GPUImage3x3TextureSamplingFilter) {
                return (GPUImage3x3TextureSamplingFilter) filter;
            }
            if (filter instanceof GPUImageFilterGroup) {
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
                // A group with a null filter list counts as having no match.
                if (filters != null) {
                    for (GPUImageFilter child : filters) {
                        GPUImage3x3TextureSamplingFilter found = findSamplingFilter(child);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
            return null;
        }

        public abstract static class Adjuster<T extends GPUImageFilter> {
            private T filter;

            protected Adjuster<T> filter(GPUImageFilter filter) {
                // Unchecked cast: the caller must pass a filter of type T, or the mismatch only
                // shows up later when getFilter's result is used.
                this.filter = (T) filter;
                return this;
            }

            public T getFilter() {
                return filter;
            }

            /** percentage 取 0..100 */
            public abstract void adjust(int percentage);

            protected float range(int percentage, float start, float end) {
                // Linear interpolation without clamping: 40 over 0..5 gives 5 × 40 / 100 = 2.0,
                // while 150 would give 7.5.
                return (end - start) * percentage / 100.0f + start;
            }
        }

        /** 边缘采样的线宽，0..100 对应 0..5 */
        private static class LineSizeAdjuster extends Adjuster<GPUImage3x3TextureSamplingFilter> {
            @Override
            public void adjust(int percentage) {
                // For example, 50 percent sets a line size of 2.5.
                getFilter().setLineSize(range(percentage, 0.0f, 5.0f));
            }
        }
    }
}
