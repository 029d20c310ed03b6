/*
 * Static helpers for app-level values: file paths under the app's private files directory, the
 * version code and a packed version key, the install channel, a separately stored "current
 * channel" and locale strings. The version code and channel are cached in static fields after the
 * first successful read, so later calls skip the PackageManager. A failed read leaves the cache
 * empty and is retried on the next call.
 */
package sg.bigo.sdk.network.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.AppConfig;

public final class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Zero means "not read yet"; a failed lookup also leaves zero, so the next call queries the
     * PackageManager again.
     */
    private static int versionCode;

    /**
     * Written by both setChannel and readChannelFromManifest; once it is non-null the manifest is
     * no longer read, so a value passed to setChannel also wins for apps other than 18.
     */
    public static String channel;
    public static String currentChannel;

    public static File getFile(Context ctx, String name) {
        // A null or empty subDir puts the file directly in getFilesDir(); otherwise, for example,
        // subDir "net" and name "a.dat" give files/net/a.dat. Neither branch creates the
        // directory.
        if (!TextUtils.isEmpty(AppConfig.getInstance().subDir)) {
            File dir = new File(ctx.getFilesDir(), AppConfig.getInstance().subDir);
            return new File(dir, name);
        } else {
            return new File(ctx.getFilesDir(), name);
        }
    }

    public static int getVersionCode(Context ctx) {
        if (versionCode != 0)
            return versionCode;

        try {
            String pkgName = ctx.getApplicationInfo().packageName;
            versionCode = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager
                    .GET_CONFIGURATIONS).versionCode;

        } catch (Exception e) {
            // On failure the method returns 0, and the cache stays 0.
            Logger.warn(TAG, "get app version code failed", e);
        }

        return versionCode;
    }

    public static int getVersionKey(Context ctx) {
        // The version code sits in the low 16 bits and platformFlags is shifted above it. For
        // example, code 1234 with flags 2 gives 2<<16 | 1234 = 132306.
        return ((short) getVersionCode(ctx) & 0xFFFF) | (AppConfig.getInstance().platformFlags << 16);
    }

    public static void setChannel(String channel) {
        Logger.warn(TAG, "setChannel = " + channel);
        AppUtil.channel = channel;
    }

    // App 18 uses the channel set explicitly; others read it from the manifest
    public static String getChannel(Context ctx) {
        // May return null when setChannel was never called.
        if (AppConfig.getInstance().appId == 18) {
            return channel;
        }

        // This local shadows the static field of the same name.
        String channel = readChannelFromManifest(ctx);

        Logger.info(TAG, "getChannel = " + channel);
        return channel;
    }

    private static String readChannelFromManifest(Context ctx) {
        if (channel != null)
            return channel;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager
                    .GET_META_DATA);
            // A missing meta-data bundle or a non-String value throws here; the catch below turns
            // that into "" without caching it.
            channel = (String) ai.metaData.get("CHANNEL");
            if (TextUtils.isEmpty(channel)) {
                // Fallback key, read only when CHANNEL is absent or empty.
                channel = (String) ai.metaData.get("APP_CHANNEL");
            }

            // Can return null if neither key is present; the field then stays null and the
            // manifest is read again next time.
            return channel;
        } catch (Exception e) {
            Logger.warn(TAG, "get app channel failed", e);
        }
        return "";
    }

    /**
     * Kept apart from channel; getChannel never reads it.
     */
    public static void setCurrentChannel(String currentChannel) {
        Logger.info(TAG, "setCurrentChannel = " + currentChannel);
        AppUtil.currentChannel = currentChannel;
    }

    public static String getCurrentChannel() {
        Logger.info(TAG, "getCurrentChannel = " + currentChannel);
        return currentChannel;
    }

    private static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            // For example, French in France gives "fr_FR"; a null default locale falls back to
            // "en_US".
            return locale.getLanguage() + "_" + locale.getCountry();
        }
        return Locale.US.getLanguage() + "_" +  Locale.US.getCountry();

    }

    public static String getLanguageTag()
    {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            // Chinese with a country starting "TW" is the only case that keeps the country, for
            // example "zh_TW"; zh_CN gives just "zh".
            if (TextUtils.equals(locale.getLanguage(),"zh") && locale.getCountry().startsWith("TW"))
                return "zh_TW";
            return locale.getLanguage();
        }
        return Locale.US.getLanguage();
    }
}
