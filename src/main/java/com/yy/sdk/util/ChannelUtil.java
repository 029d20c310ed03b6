/*
 * Holds the app's channel name in static fields. The name is read from HelloApp's adapter when one
 * is present and is otherwise set to a fixed default. initChannelName fills both the original and
 * the current name, and getChannelName re-runs it whenever it is given a non-null context.
 */
package com.yy.sdk.util;

import android.content.Context;

import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.util.Log;

public class ChannelUtil {

    private static final String defaultChannel = "channel_value";
    private static final String DEFAULT_CHANNEL_NAME = "official";

    private static String s_originalChannelName = null;
    private static String s_currentChannelName = null;

    private static Context mContext;

    // SharePrference channelName
    private static final String SP_NAME = "channel";
    private static final String SP_CHANNEL_KEY = "channelName";



    public static String getChannelName(Context context) {
        // With a null context, the last stored value is returned, which is null if initChannelName
        // has never run.
        initChannelNameIfNeeded(context, s_originalChannelName);
        return s_originalChannelName;
    }
    public static String getCurrentChannelName() {
        return s_currentChannelName;
    }



    public static void initChannelName(Context context) {
        mContext = context;
        // Both names start with the same value, and getCurrentChannelName returns null until this
        // runs.
        s_originalChannelName = s_currentChannelName = getChannelNameFromApkFile(context);
        Log.i("huanju-app", "init channel. original channel:" + s_originalChannelName
                + ", cur channel:" + ChannelUtil.getCurrentChannelName());
    }
    private static String getChannelNameFromApkFile(Context context) {
        // Without an adapter, the literal default is used rather than a name supplied by the
        // adapter.
        if (HelloApp.getInstance().getDrararioAdapter() == null) {
            return defaultChannel;
        }
        return HelloApp.getInstance().getDrararioAdapter().getChannelName();
    }

    private static void initChannelNameIfNeeded(Context context, String originalChannelName) {
        if (context == null) {
            return;
        }
        initChannelName(context);
    }


}
