/*
 * Resolves each activation limit to one value. In test mode it uses a fixed value; otherwise it
 * uses the matching field of the cached extra option when one exists, or else a built-in default.
 * Each getter reads the cache again on every call, and any exception while reading keeps the
 * default.
 */
package com.drarario.daily.receiver.settings;

import com.drarario.daily.config.AppConfig;

public final class ExtraSettingLimits {

    private static final int defaultMaxCount = 4;
    private static final long defaultDuration = 180000;
    /**
     * 8 h is 28,800,000 ms and fits in an int; the 1 h value below is 3,600,000 ms.
     */
    private static final int defaultIntervalInited = 8 * 60 * 60 * 1000;
    private static final int defaultIntervalValid = 1 * 60 * 60 * 1000;

    /**
     * 10 s, used for both intervals in test mode.
     */
    private static final int debugInterval = 10 * 1000;

    public static int maxCount() {
        int maxCount = AppConfig.testMode ? 400 : defaultMaxCount;

        try {
            if (AppConfig.testMode) {
                return maxCount;
            }

            // getInstance may build the manager on first use, which loads the stored setting.
            if (!ExtraSettingManager.getInstance().hasExtraOption()) {
                return maxCount;
            }

            // The option is loaded a second time here; if that load yields null, the exception is
            // caught below and the default stays.
            maxCount = ExtraSettingManager.getExtraOption().maxCount;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxCount;
    }

    public static long duration() {
        long duration = defaultDuration;

        try {
            // duration has no separate test value, so test mode returns the 180000 ms default.
            if (AppConfig.testMode) {
                return duration;
            }

            if (!ExtraSettingManager.getInstance().hasExtraOption()) {
                return duration;
            }

            duration = ExtraSettingManager.getExtraOption().duration;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    public static long intervalInited() {
        long intervalInited = AppConfig.testMode ? debugInterval : defaultIntervalInited;

        try {
            if (AppConfig.testMode) {
                return intervalInited;
            }

            if (!ExtraSettingManager.getInstance().hasExtraOption()) {
                return intervalInited;
            }

            intervalInited = ExtraSettingManager.getExtraOption().intervalInited;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intervalInited;
    }

    public static long intervalValid() {
        long intervalValid = AppConfig.testMode ? debugInterval : defaultIntervalValid;

        try {
            if (AppConfig.testMode) {
                return intervalValid;
            }

            if (!ExtraSettingManager.getInstance().hasExtraOption()) {
                return intervalValid;
            }

            intervalValid = ExtraSettingManager.getExtraOption().intervalValid;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intervalValid;
    }
}
