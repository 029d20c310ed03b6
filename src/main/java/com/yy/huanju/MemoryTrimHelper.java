/*
 * Responds to system memory-trim callbacks by freeing image caches, but only while the app is
 * judged to be in the background. onTrimMemory checks foreground state and maps the system level
 * onto four internal levels. trim then reloads three settings from shared preferences and clears
 * the image and SVGA memory caches. At the highest level, with deep trim enabled, deepTrim also
 * checks whether free memory is low; if so, it recycles activity memory, clears Fresco's memory
 * caches and may schedule a delayed GC. All of this state is static and shared by every caller.
 */
package com.yy.huanju;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.image.HelloImageCacheCompat;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.svgaplayer.SVGACacheCompat;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * 应用在后台收到内存告警时，主动清理图片等内存缓存。
 */
class MemoryTrimHelper {
    private static final String TAG = "MemoryTrimHelper";

    /**
     * These internal levels are ordered by severity. convertTrimLevel produces them and trim acts
     * on them.
     */
    private static final int TRIM_LEVEL_NONE = 0;   // 不用响应内存清理
    private static final int TRIM_LEVEL_LOW = 1;     // 清理图片内存缓存
    private static final int TRIM_LEVEL_MIDDLE = 2; // 清理图片内存缓存
    private static final int TRIM_LEVEL_HIGH = 3;    // 清理图片内存缓存，并可深度清理


    /**
     * These values are defaults only until the first trim that acts, which overwrites all three
     * from shared preferences.
     */
    private static boolean sEnableDeepTrim = true;
    private static int sLowMemRatio = 10;
    private static boolean sEnableConfigRatio;

    public static void enableDeepTrim(boolean enable) {
        sEnableDeepTrim = enable;
    }

    public static void enableConfigRatio(boolean enable) {
        sEnableConfigRatio = enable;
    }

    public static void setLowMemRatio(int ratio) {
        sLowMemRatio = ratio;
    }

    /**
     * A foreground app returns before any level conversion or preference read, so no cache is
     * cleared while the app is judged visible.
     */
    public static void onTrimMemory(Context context, int level) {
        boolean foreground = isAppForeground(context);
        Log.i(TAG, String.format(Locale.ENGLISH, "Trimming in memory trim Helper: onTrimMemory level: %d, isForeground: %b", level, foreground));
        if (foreground) {
            return;
        }

        int trimLevel = convertTrimLevel(level);
        trim(context, trimLevel);
    }

    private static void trim(Context context, int trimLevel) {
        if (trimLevel == TRIM_LEVEL_NONE) {
            return;
        }

        // The preferences are re-read on every trim whose level is not NONE, so changed settings
        // take effect at the next callback.
        enableDeepTrim(SharePrefManager.getEnableMemDeepTrim(context));
        enableConfigRatio(SharePrefManager.getEnableMemRatio(context));
        setLowMemRatio(SharePrefManager.getLowMemRatio(context));

        Log.i(TAG, String.format(Locale.ENGLISH, "trim level: %d, enable deep trim: %b", trimLevel, sEnableDeepTrim));

        // LOW and MIDDLE behave the same: only the image and SVGA memory caches are cleared. HIGH
        // also runs deepTrim when deep trim is enabled.
        switch (trimLevel) {
            case TRIM_LEVEL_HIGH:
                trimImageMemoryCache();
                if (sEnableDeepTrim) {
                    deepTrim(context);
                }
                break;
            case TRIM_LEVEL_LOW:
            case TRIM_LEVEL_MIDDLE:
                trimImageMemoryCache();
                break;
            default:
                break;
        }
    }

    private static void deepTrim(Context context) {
        // A HIGH level alone is not enough: the deep steps run only when isLowMemory also returns
        // true.
        if (!isLowMemory(context)) {
            return;
        }

        Log.w(TAG, "Trimming in deep trim. " + "fresco cache size:" + getFrescoMemoryCacheSize());
        // destroy Activity & related
        BaseActivity.recycleActivityMemory();

        // clear image cache
        Fresco.getImagePipeline().clearMemoryCaches();

        // On API 21 and above, a GC is requested 2000 ms later through Daemon.otherHandler(). On
        // older versions no GC is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 延迟GC
            Daemon.otherHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Utils.triggerGC();
                }
            }, 2000);
        }
    }

    private static void trimImageMemoryCache() {
        HelloImageCacheCompat.getInstance().clearCache();
        SVGACacheCompat.Companion.getInstance().clearCache();
    }

    /**
     * Adds the bitmap cache size to the encoded cache size and divides by 1,048,576. For example,
     * 3,145,728 + 1,048,576 bytes gives 4.0.
     */
    private static float getFrescoMemoryCacheSize() {
        float MB = 1024 * 1024L;
        return (((long) Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().getSizeInBytes()
                + Fresco.getImagePipelineFactory().getEncodedCountingMemoryCache().getSizeInBytes())
                / MB);
    }

    /**
     * Any running activity counts as foreground. Otherwise, the process named after the package
     * must report one of three importance values. A missing ActivityManager or process list counts
     * as background.
     */
    private static boolean isAppForeground(Context context) {
        if (BaseActivity.getRunningActivityCount() > 0) {
            return true;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The process name must equal the package name exactly, so processes with other names
            // are ignored.
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(TAG, "importance. " + appProcess.importance);
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || appProcess.importance == 325) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isLowMemory(Context context) {
        // Returns false below API 16, so deep trim never runs on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                Log.e(TAG, "ignore deep trim. AM NPE.");
                return false;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            Log.i(TAG, String.format(Locale.ENGLISH, "memory info: %d|%d|%d|%d|%b, enable ratio: %b, ratio: %d",
                    Utils.getPSS() / 1024L,
                    memoryInfo.totalMem / 1024 / 1024,
                    memoryInfo.availMem / 1024 / 1024,
                    memoryInfo.threshold / 1024 / 1024,
                    memoryInfo.lowMemory,
                    sEnableConfigRatio,
                    sLowMemRatio
            ));

            // Reads four non-public MemoryInfo fields by reflection only to log them. Any failure
            // is logged, and the decision below still runs.
            try {
                Field foregroundAppThresholdField = memoryInfo.getClass().getDeclaredField("foregroundAppThreshold");
                Field visibleAppThreshold = memoryInfo.getClass().getDeclaredField("visibleAppThreshold");
                Field secondaryServerThreshold = memoryInfo.getClass().getDeclaredField("secondaryServerThreshold");
                Field hiddenAppThreshold = memoryInfo.getClass().getDeclaredField("hiddenAppThreshold");

                foregroundAppThresholdField.setAccessible(true);
                visibleAppThreshold.setAccessible(true);
                secondaryServerThreshold.setAccessible(true);
                hiddenAppThreshold.setAccessible(true);

                long foregroundAppThreshold = (Long) foregroundAppThresholdField.get(memoryInfo);
                long visibleAppThresholdVal = (Long) visibleAppThreshold.get(memoryInfo);
                long secondaryServerThresholdVal = (Long) secondaryServerThreshold.get(memoryInfo);
                long hiddenAppThresholdVal = (Long) hiddenAppThreshold.get(memoryInfo);

                Log.i(TAG, String.format(Locale.ENGLISH, "Threshold: %d|%d|%d|%d",
                        foregroundAppThreshold / 1024 / 1024,
                        visibleAppThresholdVal / 1024 / 1024,
                        secondaryServerThresholdVal / 1024 / 1024,
                        hiddenAppThresholdVal / 1024 / 1024
                ));
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }

            // A total or available memory of zero or less is treated as abnormal and gives false.
            if (memoryInfo.totalMem > 0 && memoryInfo.availMem > 0) {
                // With the ratio setting off and a positive system threshold, memory is low when
                // availMem is at or below that threshold. Otherwise the integer percentage free is
                // used. For example, 350 MB free of 4096 MB gives 350*100/4096 = 8, which is at or
                // below the default 10, so memory counts as low.
                if (!sEnableConfigRatio && memoryInfo.threshold > 0) {
                    return memoryInfo.availMem <= memoryInfo.threshold;
                } else {
                    return (memoryInfo.availMem * 100 / memoryInfo.totalMem) <= sLowMemRatio;
                }
            } else {
                Log.e(TAG, "ignore deep trim. abnormal memory info.");
            }
        } catch (Exception e) {
            // Any exception during the checks falls through to false, so deep trim is skipped.
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Levels below TRIM_MEMORY_UI_HIDDEN (20) map RUNNING_CRITICAL 15, RUNNING_LOW 10 and
     * RUNNING_MODERATE 5 to HIGH, MIDDLE and LOW. Other levels map COMPLETE 80, MODERATE 60 and
     * BACKGROUND 40 the same way. Every test uses >=, so a level between thresholds takes the
     * lower step: 70 gives MIDDLE, while 20, 30 or 3 give NONE.
     */
    private static int convertTrimLevel(int level) {
        if (level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                return TRIM_LEVEL_HIGH;
            } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                return TRIM_LEVEL_MIDDLE;
            } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
                return TRIM_LEVEL_LOW;
            }
        } else {
            if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                return TRIM_LEVEL_HIGH;
            } else if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                return TRIM_LEVEL_MIDDLE;
            } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                return TRIM_LEVEL_LOW;
            }
        }
        return TRIM_LEVEL_NONE;
    }
}
