/*
 * Holds process-wide static push settings (the service class, FCM sender id, Mi app id and key, an
 * enable switch, an init flag and debug mode) and works out from them which channels may be used.
 * Callers set the values first. The is…Enabled checks then combine the stored values with device
 * checks from FcmHelper and RomUtils, so a channel is on only when its settings are non-empty and
 * the device check passes. For Huawei, markInitialized must have been called instead.
 */
package sg.bigo.sdk.push;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import sg.bigo.log.Logger;
import sg.bigo.sdk.push.fcm.FcmHelper;
import sg.bigo.svcapi.util.RomUtils;

/**
 * 系统推送SDK配置
 */
public final class PushConfig {
    public static final String TAG = "bigo-push";

    private static Class<? extends Service> serviceComponent;
    private static String senderId;
    private static String miAppId;
    private static String miAppKey;
    /**
     * Defaults to true and is changed only through setMiConfig.
     */
    private static boolean pushEnabled = true;
    private static boolean initialized = false;

    private static boolean debugMode = false;

    public static void setServiceComponent(Class<? extends Service> component) {
        serviceComponent = component;
    }

    public static Class<? extends Service> getServiceComponent() {
        // When unset this only logs an error and still returns null, so callers must handle null
        // themselves.
        if (serviceComponent == null) {
            Logger.error(TAG, "serviceComponent is not set!!!");
        }

        return serviceComponent;
    }

    public static void setSenderId(String id) {
        senderId = id;
    }

    static void setMiConfig(String appId, String appKey, boolean enablePush) {
        miAppId = appId;
        miAppKey = appKey;
        pushEnabled = enablePush;
    }

    /**
     * The argument is ignored: any call sets the flag, and nothing in this class clears it again.
     */
    static void markInitialized(boolean unused) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    static boolean isFcmEnabled(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so an unset sender id turns FCM off before
        // FcmHelper is consulted.
        return !TextUtils.isEmpty(getSenderId()) && FcmHelper.isFcmSupported(context);
    }

    static boolean isMiEnabled() {
        return !TextUtils.isEmpty(getMiAppId())
                && !TextUtils.isEmpty(getMiAppKey())
                && RomUtils.isMiui();
    }

    static boolean isPushEnabled() {
        return pushEnabled;
    }

    static boolean isHuaweiEnabled() {
        // Huawei needs no keys here; it depends only on markInitialized having been called and on
        // RomUtils.isEmui().
        return initialized && RomUtils.isEmui();
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    // region Getters

    private static String getSenderId() {
        return senderId;
    }

    public static String getMiAppId() {
        return miAppId;
    }

    public static String getMiAppKey() {
        return miAppKey;
    }

    // endregion
}
