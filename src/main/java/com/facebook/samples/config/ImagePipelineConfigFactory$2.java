package com.facebook.samples.config;

import com.facebook.common.logging.LoggingDelegate;
import com.yy.huanju.util.Log;

/**
 * 打印 Fresco 的日志
 */
final class ImagePipelineConfigFactory$2
        implements LoggingDelegate {
    /**
     * c logs at info, d at warn, e and f both at error; every tag gets the "fresco-" prefix.
     */
    public final void c(String tag, String msg) {
        Log.i("fresco-" + tag, msg);
    }

    public final void c(String tag, String msg, Throwable throwable) {
        Log.i("fresco-" + tag, msg, throwable);
    }

    public final void d(String tag, String msg) {
        Log.w("fresco-" + tag, msg);
    }

    public final void d(String tag, String msg, Throwable throwable) {
        Log.w("fresco-" + tag, msg, throwable);
    }

    public final void e(String tag, String msg) {
        Log.e("fresco-" + tag, msg);
    }

    public final void e(String tag, String msg, Throwable throwable) {
        Log.e("fresco-" + tag, msg, throwable);
    }

    public final void f(String tag, String msg) {
        Log.e("fresco-" + tag, msg);
    }

    public final void f(String tag, String msg, Throwable throwable) {
        Log.e("fresco-" + tag, msg, throwable);
    }

    /**
     * Levels follow android.util.Log priorities: 2 and 3 are dropped, 5 goes to warn, 6 to error,
     * and 4, 7 or any other value to info.
     */
    public final void a(int level, String tag, String msg) {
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

    public final void a(int level) {
    }

    /**
     * Reports 5 as the minimum level, matching b(int), which accepts only 5 and above.
     */
    public final int b() {
        return 5;
    }

    /**
     * These a and b overloads discard the message.
     */
    public final void a(String tag, String msg) {
    }

    public final void a(String tag, String msg, Throwable throwable) {
    }

    public final void b(String tag, String msg) {
    }

    public final void b(String tag, String msg, Throwable throwable) {
    }

    public final boolean b(int level) {
        return level >= 5;
    }
}
