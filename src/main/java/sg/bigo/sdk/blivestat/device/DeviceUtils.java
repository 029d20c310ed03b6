/*
 * Static helpers that read device and app facts from Android system services and preferences, plus
 * small string and list utilities. Most return a fallback instead of throwing: 0 for MCC or
 * version code, "unknown" for version name, Locale.US for locale and false for connectivity.
 * getDeviceId hashes a stored id together with the package name, and appendEncryptParam adds
 * "encrypt=1" to a URL's query.
 */
package sg.bigo.sdk.blivestat.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import sg.bigo.svcapi.util.SystemInfoUtils;

public final class DeviceUtils {
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String DEVICE_ID_PREF_NAME = "deviceId";

    private static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * "phone" is Context.TELEPHONY_SERVICE, and TelephonyManager returns the operator as MCC plus
     * MNC digits. Only a NullPointerException is caught, for example when the service is missing,
     * and then "" is returned.
     */
    public static String getNetworkOperator2(Context context) {
        String networkOperator;
        try {
            networkOperator = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
        } catch (NullPointerException e) {
            e.printStackTrace();
            networkOperator = "";
        }
        return networkOperator;
    }

    /**
     * The MCC is the first three digits, so "310260" gives 310. It returns 0 for a null context, a
     * string shorter than three characters or non-numeric digits.
     */
    public static int getMcc(Context context) {
        int mcc = 0;
        if (context == null) {
            return 0;
        }
        String networkOperator = getNetworkOperator2(context);
        if (networkOperator != null && networkOperator.length() >= 3) {
            try {
                mcc = Integer.parseInt(new StringBuilder().append(networkOperator, 0, 3).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mcc;
    }

    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    private static long toSeconds(long unixTime) {
        return unixTime / 1000;
    }

    public static long currentTimeSeconds() {
        return toSeconds(currentMillis());
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * Falls back to Locale.US when the context, the resources or the configured locale is null.
     */
    public static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.US;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return Locale.US;
        }
        Locale locale = resources.getConfiguration().locale;
        return locale != null ? locale : Locale.US;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
    public static final String ENCRYPT_QUERY = "encrypt=1";

    /**
     * "connectivity" is Context.CONNECTIVITY_SERVICE. A network that is still connecting counts as
     * connected, and any exception counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                connected = activeNetworkInfo.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            // treated as not connected
        }
        return connected;
    }

    /**
     * The id comes from the "deviceId" preferences and is hashed together with the package name,
     * so the same stored id gives a different value in each app. A null or empty stored id is
     * returned unchanged.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        String string = context.getSharedPreferences("deviceId", 0).getString("deviceId", null);
        if (!TextUtils.isEmpty(string)) {
            string = SystemInfoUtils.md5OfString(string + context.getPackageName());
        }
        return string;
    }

    /**
     * Each entry has the form "(label,uid)". The method returns null for a null context and an
     * empty list when no packages are reported.
     */
    public static LinkedList<String> getInstalledApps(Context context) {
        if (context == null) {
            return null;
        }
        LinkedList<String> linkedList = new LinkedList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null && installedPackages.size() > 0) {
            int size = installedPackages.size();
            for (int i = 0; i < size; i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                linkedList.add("(" + packageInfo.applicationInfo.loadLabel(packageManager).toString() + "," + packageInfo.applicationInfo.uid + ")");
            }
        }
        return linkedList;
    }

    /**
     * Formats with the default locale and time zone, for example "2024-01-31".
     */
    public static String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * The range is clamped to [max(min(start, end), 0), min(end, size)). Every element, including the
     * last, is followed by ", ". Example: ["a","b","c"] with 0 and 5 gives "a, b, c, ".
     */
    public static String joinList(List<String> list, int start, int end) {
        if (list == null || list.size() <= 0) {
            return "";
        }
        int size = list.size();
        if (start > end) {
            start = end;
        }
        int max = Math.max(start, 0);
        if (end > size) {
            end = size;
        }
        StringBuilder sb = new StringBuilder();
        while (max < end) {
            sb.append(list.get(max));
            sb.append(", ");
            max++;
        }
        return sb.toString();
    }

    /**
     * A name containing ":" is treated as a secondary process, so "app:push" gives false. An empty
     * or null name also gives false.
     */
    public static boolean isMainProcess(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return !processName.contains(":");
    }

    /**
     * Returns the text after the last sep. The input comes back unchanged when sep is absent (the
     * index becomes 0) or when sep ends the string. For example, "a/b/c" with "/" gives "c", while
     * "abc/" stays "abc/".
     */
    public static String substringAfterLast(String str, String sep) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int lastIndexOf = str.lastIndexOf(sep) + 1;
        int length = str.length();
        if (lastIndexOf == -1 || lastIndexOf >= length) {
            return str;
        }
        return str.substring(lastIndexOf, length);
    }

    public static String appendEncryptParam(String originUrl, boolean enableEncrypt) {
        String originStr = originUrl;
        String url = originStr;
        if (enableEncrypt && !TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder(url);
            if (!url.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            if (!url.contains("encrypt=1")) {
                builder.append(ENCRYPT_QUERY);
            }
            if (builder.toString().endsWith("&")) {
                builder.delete(builder.toString().lastIndexOf("&"), builder.toString().length());
            }
            url = builder.toString();
        }
        return url;
    }
}
