/*
 * Handles the "DeviceInfo" bridge method by building one JSON object of network, OS, device, app
 * and locale facts and resolving the observer with it. The call parameters are ignored. Locale and
 * package lookups run in a single try block. If any of them throws, the values read before the
 * failure are kept, the later ones keep their empty-string defaults, and the install duration
 * becomes 0. The call always ends in onResolve, never onReject.
 */
package sg.bigo.web.jsbridge.handlers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.NetworkUtils;
import sg.bigo.web.jsbridge.core.JsObserver;
import sg.bigo.web.jsbridge.core.MethodHandler;
import sg.bigo.web.utils.JsonUtil;

public final class DeviceInfoHandler implements MethodHandler {
    private static final String TAG = "JSNativeDeviceInfo";
    private static final String METHOD_NAME = "DeviceInfo";
    private static final String KEY_NETWORK_STATUS = "networkStatus";
    private static final String KEY_OS_NAME = "osName";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_APP_IDENTIFIER = "appIdentifier";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_APP_INSTALL_DURATION = "appInstallDuration";
    private static final String KEY_LOCALE_COUNTRY_CODE = "localeCountryCode";
    private static final String KEY_LOCALE_LANGUAGE_CODE = "localeLanguageCode";

    @Override
    public final String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    public final void handleMethodCall(JSONObject params, JsObserver jsObserver) {
        String appVersion = "";
        JSONObject result = new JSONObject();
        String packageName = AppInfo.getPackageName();
        String language = "";
        String appName = "";
        String country = "";
        long installDuration;
        try {
            Configuration configuration = AppContext.getContext().getResources().getConfiguration();
            // From API level 24 the first entry of the configuration's locale list is used; older
            // levels only offer the single locale field.
            Locale locale = Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
            country = locale.getCountry();
            language = locale.getLanguage();
            PackageManager packageManager = AppInfo.getPackageManager();
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 16384);
            appVersion = packageInfo.versionName;
            // Whole seconds since the first install, with the remainder dropped by integer
            // division; for example 90,500 ms gives 90.
            installDuration = (System.currentTimeMillis() - packageInfo.firstInstallTime) / 1000L;
        } catch (Exception unused) {
            installDuration = 0L;
        }
        // These fields come from Build and NetworkUtils outside the try block, so they are filled
        // in even when the package lookups fail.
        JsonUtil.putBoolean(result, KEY_NETWORK_STATUS, NetworkUtils.isNetworkConnected());
        JsonUtil.putValue(result, KEY_OS_NAME, "Android");
        JsonUtil.putValue(result, KEY_OS_VERSION, Build.VERSION.RELEASE);
        JsonUtil.putValue(result, KEY_DEVICE_NAME, Build.DEVICE);
        JsonUtil.putValue(result, KEY_DEVICE_MODEL, Build.MODEL);
        JsonUtil.putValue(result, KEY_APP_NAME, appName);
        JsonUtil.putValue(result, KEY_APP_IDENTIFIER, packageName);
        JsonUtil.putValue(result, KEY_APP_VERSION, appVersion);
        try {
            // Written with put instead of JsonUtil so the value stays a number. A failure only
            // drops this key and is logged, and the remaining fields are still added.
            result.put(KEY_APP_INSTALL_DURATION, installDuration);
        } catch (JSONException e) {
            Log.e("JSONUtil", "put json data failed,key: appInstallDuration,value: " + installDuration + ",errMsg: " + e.getMessage());
        }
        JsonUtil.putValue(result, KEY_LOCALE_COUNTRY_CODE, country);
        JsonUtil.putValue(result, KEY_LOCALE_LANGUAGE_CODE, language);
        jsObserver.onResolve(result);
    }
}
