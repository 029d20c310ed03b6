/*
 * Resolves string resources with a built-in fallback. Each getString first asks the Context, and
 * it falls back to a fixed table of six notification-channel strings when the context is null, the
 * call throws or the call yields null. An ID missing from the table gives null.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.util.SparseArray;

import com.yy.huanju.util.Log;
import com.yy.huanjulib.R;

public class ResStub {
    private final static SparseArray<String> kNotificationResStrings = new SparseArray<String>();

    static {
        kNotificationResStrings.put(R.string.channel_message,   "message");
        kNotificationResStrings.put(R.string.channel_message_name,  "消息通知");

        kNotificationResStrings.put(R.string.channel_event, "event");
        kNotificationResStrings.put(R.string.channel_event_name,    "事件通知");

        kNotificationResStrings.put(R.string.channel_low_priority,  "low_priority");
        kNotificationResStrings.put(R.string.channel_low_priority_name, "常驻通知");
    }

    public static String getString(Context context, int resId) {
        String str = null;
        try {
            if (context != null) {
                str = context.getString(resId);
            }
        } catch (Exception e) {
            // The exception is only logged, so the fallback table below is still consulted.
            Log.w("mark", "ResStub->context.getString error", e);
        }
        if (str == null) {
            str = kNotificationResStrings.get(resId);
        }
        return str;
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        String str = null;
        try {
            if (context != null) {
                str = context.getString(resId, formatArgs);
            }
        } catch (Exception e) {
            Log.w("mark", "ResStub->context.getString error", e);
        }
        if (str == null) {
            String pattern = kNotificationResStrings.get(resId);
            // The table value serves as the format pattern for the same arguments, and with no
            // entry the result stays null.
            if (pattern != null) {
                str = String.format(pattern, formatArgs);
            }
        }
        return str;
    }
}
