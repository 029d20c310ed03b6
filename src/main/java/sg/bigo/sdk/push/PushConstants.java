/*
 * Compile-time constants for the push module: package names, the content-provider authority, build
 * flavor names, build info, and the broadcast action strings for FCM, Huawei and Xiaomi push
 * events.
 */
package sg.bigo.sdk.push;

public final class PushConstants {
    public static final String PACKAGE_NAME = "sg.bigo.sdk.push";
    public static final String APP_PACKAGE = "com.example.client";

    public static final String PUSH_PROVIDER_AUTHORITY = "com.example.client.content.provider.pushmsg";

    public static final String FLAVOR_HELLO = "flavorHello";

    public static final String FLAVOR_MI_HW_FCM = "flavorMiHwFcm";

    /**
     * PushManager keeps its own copies of these action strings and handlePushIntent matches
     * against those, so both sets must stay identical or matching intents fall through and return
     * false.
     */
    public static final String ACTION_FCM_PUSH_MESSAGE = "com.example.client.sdk.push.fcm.FCM_PUSH_MESSAGE";

    public static final String ACTION_FCM_REGISTERED = "com.example.client.sdk.push.fcm.FCM_REGISTERED";

    public static final String ACTION_FCM_UNREGISTERED = "com.example.client.sdk.push.fcm.FCM_UNREGISTERED";

    public static final String ACTION_HWPUSH_TOKEN = "com.example.client.sdk.push.hwpush.HWPUSH_TOKEN";

    public static final String ACTION_HWPUSH_MESSAGE = "com.example.client.sdk.push.hwpush.HWPUSH_MESSAGE";

    public static final String ACTION_MIPUSH_REGISTER = "com.example.client.sdk.push.mipush.MIPUSH_REGISTER";

    public static final String ACTION_MIPUSH_MESSAGE = "com.example.client.sdk.push.mipush.MIPUSH_MESSAGE";

    public static final boolean DEBUG_ENABLED = false;
    /**
     * PushManager.BUILD_TYPE takes its value from here.
     */
    public static final String BUILD_TYPE = "release";
    public static final String RELEASE_BUILD_TYPE = "release";
    /**
     * Equals FLAVOR_HELLO followed by FLAVOR_MI_HW_FCM with its first letter capitalized.
     */
    public static final String FLAVOR_COMBINATION = "flavorHelloFlavorMiHwFcm";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";



}
