/*
 * Holds the distribution channel name; reading it while it is null or empty stores a fixed
 * fallback value and returns that.
 */
package com.drarario.daily;

import android.text.TextUtils;

public final class ChannelHolder {
    public static String channel = "";

    public static void setChannel(String c) {
        channel = c;
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = "channel_value";
        }
        return channel;
    }
}
