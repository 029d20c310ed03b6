package com.facebook.samples.config;

import com.facebook.common.logging.LoggingDelegate;
import com.yy.huanju.util.Log;

/**
 * 打印 Fresco 的日志
 */
final class ImagePipelineConfigFactory$2
        implements LoggingDelegate {
    /**
     * i logs at info, w at warn, e and wtf both at error; every tag gets the "fresco-" prefix.
     */
    public final void i(String tag, String msg) {
        Log.i("fresco-" + tag, msg);
    }

    public final void i(String tag, String msg, Throwable throwable) {
        Log.i("fresco-" + tag, msg, throwable);
    }

    public final void w(String tag, String msg) {
        Log.w("fresco-" + tag, msg);
    }

    public final void w(String tag, String msg, Throwable throwable) {
        Log.w("fresco-" + tag, msg, throwable);
    }

    public final void e(String tag, String msg) {
        Log.e("fresco-" + tag, msg);
    }

    public final void e(String tag, String msg, Throwable throwable) {
        Log.e("fresco-" + tag, msg, throwable);
    }

    public final void wtf(String tag, String msg) {
        Log.e("fresco-" + tag, msg);
    }

    public final void wtf(String tag, String msg, Throwable throwable) {
        Log.e("fresco-" + tag, msg, throwable);
    }

    /**
     * Levels follow android.util.Log priorities: 2 and 3 are dropped, 5 goes to warn, 6 to error,
     * and 4, 7 or any other value to info.
     */
    public final void log(int level, String tag, String msg) {
        if ((level != 2) && (level != 3))
            switch (level) {
                default:
                    Log.i("fresco-" + tag, msg);
                    return;
                case 6:
                    Log.e("fresco-" + tag, msg);
                    return;
                case 5:
                    Log.w("fresco-" + tag, msg);
                    return;
                case 4:
                    Log.i("fresco-" + tag, msg);
            }
    }

    public final void setMinimumLoggingLevel(int level) {
    }

    /**
     * Reports 5 as the minimum level, matching isLoggable(int), which accepts only 5 and above.
     */
    public final int getMinimumLoggingLevel() {
        return 5;
    }

    /**
     * These v and d overloads discard the message.
     */
    public final void v(String tag, String msg) {
    }

    public final void v(String tag, String msg, Throwable throwable) {
    }

    public final void d(String tag, String msg) {
    }

    public final void d(String tag, String msg, Throwable throwable) {
    }

    public final boolean isLoggable(int level) {
        return level >= 5;
    }
}
