/*
 * Gates Firebase Cloud Messaging on Google Play services and switches the instance-ID, messaging
 * and registration services on or off to match. enableFcmPush stores the sender id in PushConfig
 * and enables those services only when the caller asks for push and isFcmSupported passes.
 * registerFcm then starts RegistrationIntentService, which fetches the token and filters it
 * through isValidToken. fetchAdvertisingId fills SystemInfoUtils' advertising id once and skips
 * Play services on later calls.
 */
package sg.bigo.sdk.push.fcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashSet;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class FcmHelper {

    /**
     * 无效的 FCM token 集合.
     **/
    private static final HashSet<String> INVALID_TOKENS = new HashSet<>();

    static {
        // Tokens here are rejected by exact, case-sensitive equals lookup, which is why "null" and
        // "NULL" are both listed.
        INVALID_TOKENS.add("AP");
        INVALID_TOKENS.add("MESSENGER");
        INVALID_TOKENS.add("null");
        INVALID_TOKENS.add("NULL");
        INVALID_TOKENS.add("com.drarario.xiaozu");
    }

    /**
     * 是否启用 FCM 推送服务.
     **/
    public static boolean enableFcmPush(Context context, boolean enable, String googleServicesJsonFileObjectId) {
        // Support is checked before the enable flag, so the log and the return value report device
        // capability even when push is being turned off.
        boolean isSupport = isFcmSupported(context);
        Log2.info("bigo-push", "enableFcmPush:" + enable + ",support:" + isSupport);

        // On this path a false return means the device is unsupported, while true with
        // enable=false means supported but switched off; PushConfig's sender id is left unchanged.
        if (!enable || !isSupport) {
            SystemInfoUtils.setComponentEnabled(context, MyFirebaseInstanceIDService.class, false);
            SystemInfoUtils.setComponentEnabled(context, MyFirebaseMessagingService.class, false);
            SystemInfoUtils.setComponentEnabled(context, RegistrationIntentService.class, false);
            return isSupport;
        }

        // Only reached when enable is true and Play services are available, so this branch always
        // returns true.
        PushConfig.setSenderId(googleServicesJsonFileObjectId);
        SystemInfoUtils.setComponentEnabled(context, MyFirebaseInstanceIDService.class, true);
        SystemInfoUtils.setComponentEnabled(context, MyFirebaseMessagingService.class, true);
        SystemInfoUtils.setComponentEnabled(context, RegistrationIntentService.class, true);
        return true;
    }

    private static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any code other than SUCCESS counts as unsupported, including states
        // GoogleApiAvailability reports as user-repairable; no repair dialog is shown.
        if (resultCode != ConnectionResult.SUCCESS) {
            Logger.error("bigo-push", "FCM is not supported on this device.");
            return false;
        }
        return true;
    }

    /**
     * 当前设备是否支持fcm功能.
     **/
    public static boolean isFcmSupported(Context context) {
        // Any exception from the availability check is logged and mapped to false, so callers get
        // a plain boolean.
        try {
            return isPlayServicesAvailable(context);
        } catch (Exception e) {
            Logger.error("bigo-push", "Device not support fcm", e);
            return false;
        }
    }

    public static boolean isValidToken(String token) {
        // For example, null and "" fail here, "NULL" fails the set lookup, and any other non-empty
        // string is accepted.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (INVALID_TOKENS.contains(token)) {
            return false;
        }
        return true;
    }

    /**
     * register to get FCM push token
     */
    public static void registerFcm(Context context) {
        // Unsupported devices return silently; on supported ones the token is delivered later by
        // RegistrationIntentService, not by this method.
        if(!isFcmSupported(context)){
            return;
        }

        try {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            // A startService failure, such as a background-start restriction on newer Android
            // versions, is only logged; the info line below is written either way.
            context.startService(intent);
        } catch (Exception e) {
            Log2.error("bigo-push", "registerFCM failed", e);
        }
        Log2.info("bigo-push", "registerFCM, start RegistrationIntentService");
    }

    /**
     * fetch Gaid synchronously
     */
    public static void fetchAdvertisingId(final Context context) {
        // already fetched, ignore
        if (!TextUtils.isEmpty(SystemInfoUtils.getAdvertisingId())) {
            // Once a non-empty id is stored, later calls return here without touching Play
            // services.
            return;
        }

        try {
            // getAdvertisingIdInfo blocks on a Play services call and refuses to run on the main
            // thread, so callers must invoke this from a background thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                String id = adInfo.getId();
                SystemInfoUtils.setAdvertisingId(id);
            }
        } catch (IOException e) {
            Logger.warn("mark", "read advertising id failed", e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.warn("mark", "read advertising id failed", e);
        } catch (GooglePlayServicesRepairableException e) {
            Logger.warn("mark", "read advertising id failed", e);
        } catch (Exception e) {
            Logger.error("mark", "read advertising id failed", e);
        } catch (Throwable t) {
            // Catching Throwable also covers linkage errors when the ads library is absent; every
            // failure leaves the stored id empty, so the next call retries.
            Logger.error("mark", "### read advertising id failed", t);
        }
    }

    /**
     * Called after the server accepted or dropped this device's token. FCM renews the token on its
     * own and reports it through MyFirebaseInstanceIDService, so there is nothing to do here.
     */
    public static void refreshFcmToken() {
    }

}
