/*
 * Builds a JSON report of the device and app from the configured device info, Android settings,
 * display metrics and package data. When the config holds no device info the returned object is
 * empty; otherwise every key below is written in one pass. The process name is looked up through a
 * chain of ProcessNameUtil lookups, and the static ProcessNameUtil.processName field is shared as
 * a cache across calls.
 */
package sg.bigo.sdk.antisdk.common;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.util.ProcessNameUtil;

/**
 * Packs device and app information into a JSONObject.
 */
public class DeviceInfo2 {

    private static final String TAG = DeviceInfo2.class.getSimpleName();

    public static JSONObject buildDeviceInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // A null deviceInfo skips every field, including those that do not come from it, so
        // callers can get an empty object.
        sg.bigo.sdk.antisdk.config.DeviceInfo2 info = AntiSdk.getConfig().deviceInfo;
        if (info != null) {
            // Any getter that returns null leaves its key out, because JSONObject.put with a null
            // value removes the mapping instead of storing JSON null.
            jsonObject.put("city", info.getCity());
            jsonObject.put("isp", info.getIsp());
            jsonObject.put("lang", info.getLanguage());
            jsonObject.put("lng", info.getLng());
            jsonObject.put("lat", info.getLat());
            jsonObject.put("sessionId", info.getSessionId());
            jsonObject.put("province", info.getProvince());
            jsonObject.put("versionCode", info.getVersionCode());
            jsonObject.put("versionName", info.getVersionName());
            jsonObject.put("channel", info.getChannel());
            jsonObject.put("appId", info.getAppid());
            jsonObject.put("country", info.getCountry());
            jsonObject.put("deviceId", info.getDeviceId());
            jsonObject.put("clientIp", info.getClientIp());
            jsonObject.put("phone", info.getPhone());

            // ANDROID_ID can be null, so it is stored as an empty string to keep the key present.
            String aid = Settings.Secure.getString(AntiSdk.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            jsonObject.put("aid", aid == null ? "" : aid);

            DisplayMetrics displayMetrics = AntiSdk.getAppContext().getResources().getDisplayMetrics();
            // Width then height in pixels joined by an underscore, for example 1080 and 2340 give
            // "1080_2340".
            String resolution = String.format("%d_%d", displayMetrics.widthPixels, displayMetrics.heightPixels);
            jsonObject.put("resolution", resolution);

            byte[] sign = sg.bigo.sdk.antisdk.util.DeviceInfo2.getApkSha256(AntiSdk.getAppContext());
            // A missing or empty digest passes null, which removes the key; otherwise the bytes
            // are Base64 without line breaks, so the value stays on one line.
            jsonObject.put("appDigest", sign == null || sign.length <= 0 ? null : Base64.encodeToString(sign, Base64.NO_WRAP));
            jsonObject.put("installer", sg.bigo.sdk.antisdk.util.DeviceInfo2.getInstallerPackage(AntiSdk.getAppContext()));
            // Milliseconds since boot, including time spent in deep sleep.
            jsonObject.put("elapsedTime", SystemClock.elapsedRealtime());
            jsonObject.put("initTime", AntiSdk.getLastInitTime());
            jsonObject.put("installTime", sg.bigo.sdk.antisdk.util.DeviceInfo2.getFirstInstallTime(AntiSdk.getAppContext()));
            jsonObject.put("updateTime", sg.bigo.sdk.antisdk.util.DeviceInfo2.getLastUpdateTime(AntiSdk.getAppContext()));

            Context context = AntiSdk.getAppContext();
            String processName = "";
            // Use the cached name, otherwise try each lookup in turn and cache the result.
            if (!TextUtils.isEmpty(ProcessNameUtil.processName)) {
                processName = ProcessNameUtil.processName;
            } else if (!TextUtils.isEmpty(ProcessNameUtil.processName = ProcessNameUtil.fromCmdline())) {
                processName = ProcessNameUtil.processName;
            } else if (!TextUtils.isEmpty(ProcessNameUtil.processName = ProcessNameUtil.fromActivityThread())) {
                processName = ProcessNameUtil.processName;
            } else if (!TextUtils.isEmpty(ProcessNameUtil.processName = ProcessNameUtil.fromRunningProcesses())) {
                processName = ProcessNameUtil.processName;
            } else {
                // The last lookup is cached even when empty; an empty cache fails the first test
                // next time, so the whole chain runs again.
                processName = ProcessNameUtil.fromPackageManager(context);
                ProcessNameUtil.processName = processName;
            }
            jsonObject.put("processName", processName);
        }
        return jsonObject;
    }
}
